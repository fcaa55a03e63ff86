/*
 * Checks whether a typed word is in a word list and shows the word as lettered tiles with its
 * total score. onCreate starts a background read of the raw word list and wires up the views.
 * Typing is filtered down to letters that score. The button or the keyboard's Go action runs
 * CheckWordListener, which binary-searches the list, shows the result and tiles, records the check
 * with Parse and hides the keyboard.
 */
package com.obdania.scrabblechecker;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.GridLayoutAnimationController;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.Toast;

import com.obdania.scrabblechecker.adapter.TileAdapter;
import com.parse.ParseAnalytics;
import com.parse.ParseObject;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MainActivity extends AppCompatActivity implements TileAdapter.IScoreChangeListener {

	/**
	 * Longer input is refused with a toast before any search or tile layout is done.
	 */
	private static final int MAX_WORD_LENGTH = 50;

	/**
	 * Stays null until ReadWordListTask finishes, and until then clicks on the check button do
	 * nothing. Entries must be lowercase and sorted in String natural order for binarySearch to
	 * answer correctly.
	 */
	private List<String> mWordList;

	// Views
	private EditText mCheckWord;
	private Button mCheckButton;
	private TextView mCheckResult;

	// Tile Views
	private ViewGroup mScoreHolder;
	private TextView mScore;
	private GridView mLetterHolder;
	private ViewGroup mLetterHolderContainer;

	// Logic
	private TileAdapter mTileAdapter;

	// Ads
	private ViewGroup mAdContainer;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);

		ParseAnalytics.trackAppOpenedInBackground(getIntent());

		Toolbar toolbar = findViewById(R.id.toolbar);
		if (toolbar != null) {
			toolbar.setLogo(R.drawable.ic_launcher);
			setSupportActionBar(toolbar);
		}

		// Read the word list
		new ReadWordListTask().execute(R.raw.word_list);

		retrieveViews();
		initViews();
	}

	@Override
	public void onScoreChanged(int score) {
		// TileAdapter calls this whenever a tile's multiplier state changes, passing the full
		// recomputed sum.
		mScore.setText(Integer.toString(score));
	}

	private void retrieveViews() {
		mCheckWord = findViewById(R.id.check_word);
		mCheckButton = findViewById(R.id.check_button);
		mCheckResult = findViewById(R.id.check_result);
		mScoreHolder = findViewById(R.id.score_holder);
		mScore = findViewById(R.id.score);
		mLetterHolder = findViewById(R.id.letter_holder);
		mLetterHolderContainer = findViewById(R.id.letter_holder_container);
	}

	private void initViews() {
		mCheckWord.addTextChangedListener(new CheckWordWatcher());
		mCheckWord.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				boolean handled = false;
				if (actionId == EditorInfo.IME_ACTION_GO) {
					mCheckButton.performClick();
					handled = true;
				}
				return handled;
			}
		});

		mCheckButton.setOnClickListener(new CheckWordListener());
		// Registering this activity as the listener is what keeps mScore current when a tile
		// changes state.
		mTileAdapter = new TileAdapter(this);
		mTileAdapter.setScoreChangeListener(this);
		mLetterHolder.setAdapter(mTileAdapter);

		// Setup the animation for the letters
		Animation letterFadeIn = AnimationUtils.loadAnimation(this, R.anim.abc_fade_in);
		letterFadeIn.setDuration(500);
		// Each cell starts a quarter of the 500 ms fade (125 ms) after its neighbour per column
		// and per row, with rows taking priority, so the tiles appear one after another.
		GridLayoutAnimationController controller =
				new GridLayoutAnimationController(letterFadeIn, 0.25f, 0.25f);
		controller.setDirectionPriority(GridLayoutAnimationController.PRIORITY_ROW);
		mLetterHolder.setLayoutAnimation(controller);
	}

	private void showWord(String word) {
		// clear() returns the previous tiles to Tile's pool so they are reused here. For "quiz"
		// four tiles are added and the score shows 10+1+1+10 = 22.
		mTileAdapter.clear();
		for (int i = 0; i < word.length(); i++) {
			mTileAdapter.add(word.charAt(i));
		}
		mScore.setText(Integer.toString(mTileAdapter.getScore()));
		setCardVisibility(mLetterHolderContainer, View.VISIBLE);
		mLetterHolder.startLayoutAnimation();
	}

	@SuppressWarnings("ResourceType")
	private void setCardVisibility(final ViewGroup card, final int visibility) {
		// Skipping when the card already has the requested visibility avoids replaying the fade on
		// every check.
		if (card.getVisibility() != visibility) {
			switch (visibility) {
				case View.VISIBLE:
					card.setVisibility(View.VISIBLE);
					Animation fadeIn = AnimationUtils.loadAnimation(this, R.anim.abc_fade_in);
					card.startAnimation(fadeIn);
					break;

				// When hiding, visibility changes only in onAnimationEnd, so the card stays drawn
				// while it fades out. Any value other than these three matches no case and leaves
				// the card as it is.
				case View.INVISIBLE:
				case View.GONE:
					Animation fadeOut = AnimationUtils.loadAnimation(this, R.anim.abc_fade_out);
					fadeOut.setAnimationListener(new Animation.AnimationListener() {
						@Override
						public void onAnimationStart(Animation animation) { }
						@Override
						public void onAnimationEnd(Animation animation) {
							card.setVisibility(visibility);
						}
						@Override
						public void onAnimationRepeat(Animation animation) { }
					});
					card.startAnimation(fadeOut);
					break;
			}
		}
	}

	private class ReadWordListTask extends AsyncTask<Integer, Integer, List<String>> {
		@Override
		protected List<String> doInBackground(Integer... params) {
			// Each line of the raw resource becomes one entry as read, with no trimming or
			// sorting. On IOException the lines read so far are still returned.
			List<String> words = new ArrayList<>();
			try (BufferedReader in = new BufferedReader(new InputStreamReader(
					getResources().openRawResource(params[0])))) {
				String word;
				while ((word = in.readLine()) != null) {
					words.add(word);
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
			return words;
		}

		@Override
		protected void onPostExecute(List<String> strings) {
			// Runs on the main thread, where the click handler reads mWordList.
			mWordList = strings;
		}
	}

	private class CheckWordWatcher implements TextWatcher {
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			// Do nothing
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {

		}

		@Override
		public void afterTextChanged(Editable s) {
			// Keeps only characters that ScoreMap scores above zero, so digits, spaces and
			// punctuation are dropped as they are typed.
			StringBuilder builder = new StringBuilder();
			for (int i = 0, len = s.length(); i < len; i++) {
				char c = s.charAt(i);
				if (ScoreMap.getScore(c) > 0) {
					builder.append(c);
				}
			}

			String letters = builder.toString();
			// Editing s calls afterTextChanged again, and that second pass finds nothing to
			// remove, so this comparison ends the recursion. For example, "ab1c" becomes "abc".
			if (!letters.equals(s.toString())) {
				s.clear();
				s.append(letters);
			}
		}
	}

	private class CheckWordListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			if (mWordList != null) {
				String word = mCheckWord.getText().toString().toLowerCase();
				if (word.length() > 0) { // Ensure word is non-empty
					if (word.length() > MAX_WORD_LENGTH) {
						Toast.makeText(MainActivity.this, getString(R.string.exceeded_max_length),
								Toast.LENGTH_SHORT).show();
					} else {
						// Binary search (O log N) is much faster here than
						// Collection.contains() (O N).
						int index = Collections.binarySearch(mWordList, word);
						// A non-negative index is an exact match. Otherwise binarySearch returns a
						// negative insertion point.
						if (index >= 0) {
							mCheckResult.setText(getResources().getString(R.string.result_yes));
						} else {
							mCheckResult.setText(getResources().getString(R.string.result_no));
						}

						setCardVisibility(mScoreHolder, View.VISIBLE);
						showWord(word);

						// Record analytics about the word check.
						Map<String, String> dimensions = new HashMap<>();
						dimensions.put("valid", Boolean.toString(index >= 0));
						ParseAnalytics.trackEventInBackground("checkWord", dimensions);

						// saveEventually lets Parse store the record later if it cannot be saved
						// now, so the check does not wait on it.
						ParseObject obj = new ParseObject("CheckWord");
						obj.put("word", word);
						obj.put("valid", Boolean.toString(index >= 0));
						obj.saveEventually();

						// Hide the keyboard
						InputMethodManager imm = (InputMethodManager)
								getSystemService(Context.INPUT_METHOD_SERVICE);
						imm.hideSoftInputFromWindow(mCheckWord.getWindowToken(), 0);
					}
				}
			}
		}
	}
}
