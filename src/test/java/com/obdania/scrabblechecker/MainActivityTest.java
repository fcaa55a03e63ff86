/*
 * Drives MainActivity under Robolectric against a local HTTP server that records the Parse
 * requests, and checks the word field, the result and score views, tile multipliers and the
 * tracking calls. Each test gets a fresh activity whose word-list load waits on a paused
 * background executor, so a test chooses when the list arrives by calling loadWordList. check
 * types a word, clicks the button and drains the main looper. awaitParse then polls the recorded
 * requests.
 */
package com.obdania.scrabblechecker;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.drawable.GradientDrawable;
import android.os.Looper;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.obdania.scrabblechecker.ui.TileView;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.net.InetSocketAddress;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	/**
	 * The server's handler thread writes to this list while awaitParse reads it on the test
	 * thread; a copy-on-write list lets that loop iterate while appends happen.
	 */
	private final List<String> mParseRequests = new CopyOnWriteArrayList<>();
	private HttpServer mParseServer;
	private PausedExecutorService mBackground;
	private MainActivity mActivity;

	@Before
	public void setUp() throws Exception {
		// Takes the place of the Parse server named in the settings, and records what it is sent.
		mParseServer = HttpServer.create(new InetSocketAddress("localhost", 1337), 0);
		mParseServer.createContext("/", exchange -> {
			// Each request is stored as its path, one space, then the body, which is the form
			// awaitParse matches against.
			mParseRequests.add(exchange.getRequestURI().getPath() + " "
					+ new String(exchange.getRequestBody().readAllBytes(), UTF_8));
			// Every call gets an empty JSON object with status 200, so the SDK sees each event and
			// save as successful.
			byte[] body = "{}".getBytes(UTF_8);
			exchange.sendResponseHeaders(200, body.length);
			exchange.getResponseBody().write(body);
			exchange.close();
		});
		mParseServer.start();
		// The word list loads in the background when the test runs mBackground.
		mBackground = new PausedExecutorService();
		// This must come before setupActivity, so the load task the activity starts during setup
		// is queued on mBackground instead of running at once.
		ShadowPausedAsyncTask.overrideExecutor(mBackground);
		mActivity = Robolectric.setupActivity(MainActivity.class);
	}

	@After
	public void tearDown() {
		// Frees the fixed port, since the next test's setUp binds it again.
		mParseServer.stop(0);
	}

	@Test
	public void startShowsToolbarWordFieldAndButtonAndTracksAppOpened() throws Exception {
		Toolbar toolbar = mActivity.findViewById(R.id.toolbar);
		assertNotNull(toolbar.getLogo());
		assertEquals(mActivity.getString(R.string.app_name), mActivity.getSupportActionBar().getTitle());
		assertEquals(mActivity.getString(R.string.app_name), toolbar.getTitle());
		assertTrue(mActivity.findViewById(R.id.check_word).isShown());
		assertTrue(mActivity.findViewById(R.id.check_button).isShown());
		assertFalse(mActivity.findViewById(R.id.score_holder).isShown());
		awaitParse("/parse/events/AppOpened");
	}

	@Test
	public void checkBeforeTheWordListLoadsIsIgnored() {
		// No runAll has happened yet, so the list is absent and the click must leave the score
		// hidden.
		check("cat");
		assertFalse(mActivity.findViewById(R.id.score_holder).isShown());
		loadWordList();
		check("cat");
		assertTrue(mActivity.findViewById(R.id.score_holder).isShown());
	}

	@Test
	public void checkButtonShowsResultTilesAndScoreAndTracksTheCheck() throws Exception {
		loadWordList();
		// Mixed case should show uppercase tiles but be tracked as lowercase. The total is C 3 + A
		// 1 + T 1 = 5.
		check("CaT");
		assertEquals(mActivity.getString(R.string.result_yes), text(R.id.check_result));
		assertTrue(mActivity.findViewById(R.id.score_holder).isShown());
		assertTrue(mActivity.findViewById(R.id.letter_holder_container).isShown());
		assertEquals("5", text(R.id.score));
		assertEquals(3, tiles().getChildCount());
		assertEquals("C", text(tile(0), R.id.letter));
		assertEquals("3", text(tile(0), R.id.score));
		assertEquals("A", text(tile(1), R.id.letter));
		assertEquals("1", text(tile(1), R.id.score));
		awaitParse("/parse/events/checkWord", "\"valid\":\"true\"");
		awaitParse("/parse/classes/CheckWord", "\"word\":\"cat\"", "\"valid\":\"true\"");

		check("catz");
		assertEquals(mActivity.getString(R.string.result_no), text(R.id.check_result));
		assertEquals(4, tiles().getChildCount());
	}

	@Test
	public void keyboardGoChecksLikeTheButton() {
		loadWordList();
		EditText word = mActivity.findViewById(R.id.check_word);
		word.setText("dog");
		word.onEditorAction(EditorInfo.IME_ACTION_GO);
		idle();
		assertEquals(mActivity.getString(R.string.result_yes), text(R.id.check_result));
		assertEquals("5", text(R.id.score));
	}

	@Test
	public void wordFieldKeepsLettersOnly() {
		EditText word = mActivity.findViewById(R.id.check_word);
		// Digits, the space and punctuation are dropped both by setText and by append, while
		// letter case is kept: "c4a t!" plus "-S" gives "catS".
		word.setText("c4a t!");
		word.append("-S");
		assertEquals("catS", word.getText().toString());
	}

	@Test
	public void overlongWordShowsToastAndEmptyWordDoesNothing() {
		loadWordList();
		check("");
		assertNull(ShadowToast.getLatestToast());
		// Builds 51 'a' characters by replacing the NULs of a fresh char array; a word this long
		// should be refused with a toast and no score.
		check(new String(new char[51]).replace('\0', 'a'));
		assertEquals(mActivity.getString(R.string.exceeded_max_length),
				ShadowToast.getTextOfLatestToast());
		assertFalse(mActivity.findViewById(R.id.score_holder).isShown());
		assertFalse(mActivity.findViewById(R.id.letter_holder_container).isShown());
	}

	@Test
	public void tappingATileCyclesItsMultiplierAndTheTotal() throws Exception {
		loadWordList();
		check("cat");
		TileView c = tile(0);
		String[] labels = {
				mActivity.getString(R.string.modifer_double_letter),
				mActivity.getString(R.string.modifer_triple_letter),
				mActivity.getString(R.string.modifer_normal)};
		int[] colors = {R.color.color_tile_double_letter, R.color.color_tile_triple_letter,
				R.color.color_tile_normal};
		// Each tap moves C (3) through double, triple and back to normal, giving 6, 9 and 3, so
		// the total of 5 becomes 8, 11 and 5 while A and T stay at 1.
		String[] scores = {"6", "9", "3"};
		String[] totals = {"8", "11", "5"};
		for (int i = 0; i < 3; i++) {
			c.performClick();
			assertEquals(labels[i], text(c, R.id.modifier));
			assertEquals(mActivity.getColor(colors[i]),
					((GradientDrawable) c.getBackground()).getColor().getDefaultColor());
			assertEquals(mActivity.getColor(R.color.color_tile_normal),
					((GradientDrawable) tile(1).getBackground()).getColor().getDefaultColor());
			assertEquals(scores[i], text(c, R.id.score));
			assertEquals(totals[i], text(R.id.score));
		}
		awaitParse("/parse/events/rotateModifier");
	}

	@Test
	public void tilesOfANewCheckStartAtNormal() {
		loadWordList();
		check("cat");
		// This raises C to double, so the total would read 8 if the second check kept the old tile
		// state.
		tile(0).performClick();
		check("cat");
		assertEquals("5", text(R.id.score));
		assertEquals("3", text(tile(0), R.id.score));
		assertEquals(mActivity.getString(R.string.modifer_normal), text(tile(0), R.id.modifier));
	}

	private void loadWordList() {
		// Runs the queued load, then idle delivers its result on the main thread.
		mBackground.runAll();
		idle();
	}

	private void check(String word) {
		((EditText) mActivity.findViewById(R.id.check_word)).setText(word);
		mActivity.findViewById(R.id.check_button).performClick();
		idle();
	}

	private void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	private GridView tiles() {
		return mActivity.findViewById(R.id.letter_holder);
	}

	private TileView tile(int position) {
		return (TileView) tiles().getChildAt(position);
	}

	private String text(int id) {
		// Searches from the content root. Tiles reuse R.id.score, so the total must be the first
		// view with that id in traversal order.
		return text(mActivity.findViewById(android.R.id.content), id);
	}

	private static String text(View parent, int id) {
		return ((TextView) parent.findViewById(id)).getText().toString();
	}

	/** Waits for the Parse SDK to send a request to path whose body holds each of parts. */
	private void awaitParse(String path, String... parts) throws InterruptedException {
		// The Parse SDK sends from its own threads, so this polls up to 100 times with 100 ms
		// sleeps, about ten seconds.
		for (int i = 0; i < 100; i++) {
			for (String request : mParseRequests) {
				// The trailing space keeps a path from matching requests to longer paths that
				// begin with it, and &= requires every part to appear.
				boolean found = request.startsWith(path + " ");
				for (String part : parts) {
					found &= request.contains(part);
				}
				if (found) {
					return;
				}
			}
			Thread.sleep(100);
		}
		throw new AssertionError(path + " with " + String.join(", ", parts) + " not sent; sent: "
				+ mParseRequests);
	}
}
