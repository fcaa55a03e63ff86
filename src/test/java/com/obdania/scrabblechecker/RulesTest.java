/*
 * Checks letter scoring through ScoreMap, plus the Tile pool's multiplier rotation, listener
 * notification and reuse of freed tiles.
 */
package com.obdania.scrabblechecker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import com.obdania.scrabblechecker.model.Tile;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

public class RulesTest {

	@Test
	public void lettersScoreTheirTileValueInEitherCaseAndOtherCharactersZero() {
		int[] values = {1, 3, 3, 2, 1, 4, 2, 4, 1, 8, 5, 1, 3, 1, 1, 3, 10, 1, 1, 1, 1, 4, 4, 8, 4, 10};
		for (char c = 'a'; c <= 'z'; c++) {
			// values is indexed by offset from 'a'; for 'c', c - 'a' = 2 gives 3.
			assertEquals(Character.toString(c), values[c - 'a'], ScoreMap.getScore(c));
			assertEquals(values[c - 'a'], ScoreMap.getScore(Character.toUpperCase(c)));
		}
		for (char c : "09 -'!é".toCharArray()) {
			assertEquals(0, ScoreMap.getScore(c));
		}
	}

	@Test
	public void rotatingCyclesTheMultiplierAndNotifiesEachListenerOnce() {
		Tile q = Tile.getTile('Q');
		List<Tile.State> changes = new ArrayList<>();
		Tile.IStateChangeListener listener = changes::add;
		q.setStateChangeListener(listener);
		// Registering the same listener twice must still give one notification per rotation.
		q.setStateChangeListener(listener);
		// Q is worth 10, so double, triple and normal give 20, 30 and 10.
		int[] scores = {20, 30, 10};
		for (int score : scores) {
			q.rotateState();
			assertEquals(score, q.getScore());
		}
		assertEquals(List.of(Tile.State.DOUBLE_LETTER, Tile.State.TRIPLE_LETTER, Tile.State.NORMAL),
				changes);
	}

	@Test
	public void aFreedTileIsReusedAsANewNormalTileWithoutListeners() {
		Tile tile = Tile.getTile('z');
		List<Tile.State> changes = new ArrayList<>();
		tile.setStateChangeListener(changes::add);
		tile.rotateState();
		tile.free();
		// After free, the next getTile returns the same object, reset to its new letter, NORMAL
		// state and b's value of 3.
		assertSame(tile, Tile.getTile('b'));
		assertEquals('b', tile.getLetter());
		assertEquals(Tile.State.NORMAL, tile.getState());
		assertEquals(3, tile.getScore());
		tile.rotateState();
		// Still one entry, because the listener from before free is no longer called.
		assertEquals(1, changes.size());
	}
}
