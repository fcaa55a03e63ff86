package com.obdania.scrabblechecker.model;

import com.obdania.scrabblechecker.ScoreMap;

import java.util.ArrayList;
import java.util.List;
import java.util.Stack;

public class Tile {

	/**
	 * Shared pool of freed tiles that getTile reuses.
	 */
	private static final Stack<Tile> sPool = new Stack<>();

	public interface IStateChangeListener {
		void onStateChanged(State state);
	}

	public enum State {

		NORMAL(1), DOUBLE_LETTER(2), TRIPLE_LETTER(3);

		private int mMultiplier;

		State(int multiplier) {
			mMultiplier = multiplier;
		}

		public int getMultiplier() {
			return mMultiplier;
		}
	}

	private char mLetter;
	private int mScore;
	private State mState;
	private final List<IStateChangeListener> mListeners = new ArrayList<>();

	/**
	 * Obtains a tile from the pool, if there's one available, otherwise it will instantiate a
	 * new one.
	 *
	 * @param letter The letter of this tile.
	 */
	public static Tile getTile(char letter) {
		Tile tile;
		if (sPool.size() > 0) {
			tile = sPool.pop();
			// A reused tile is reset to NORMAL with no listeners, so callers must register theirs
			// again.
			tile.init(letter);
		} else {
			tile = new Tile(letter);
		}
		return tile;
	}

	private Tile(char letter) {
		init(letter);
	}

	public char getLetter() {
		return mLetter;
	}

	public int getScore() {
		// Letter value times multiplier, e.g. q on TRIPLE_LETTER scores 10 * 3 = 30.
		return mScore * mState.getMultiplier();
	}

	public State getState() {
		return mState;
	}

	public void setState(State state) {
		mState = state;
		for (IStateChangeListener listener : mListeners) {
			listener.onStateChanged(state);
		}
	}

	public void rotateState() {
		// Cycles NORMAL, DOUBLE_LETTER, TRIPLE_LETTER and back to NORMAL, notifying listeners at
		// each step.
		switch (mState) {
			case NORMAL:
				setState(State.DOUBLE_LETTER);
				break;

			case DOUBLE_LETTER:
				setState(State.TRIPLE_LETTER);
				break;

			case TRIPLE_LETTER:
				setState(State.NORMAL);
				break;
		}
	}

	/**
	 * Sets a listener for state change events.
	 *
	 * @param listener The listener for state change events that occur on this Tile.
	 */
	public void setStateChangeListener(IStateChangeListener listener) {
		// A listener is added at most once, so registering it again still gives one callback per
		// change.
		if (!mListeners.contains(listener)) {
			mListeners.add(listener);
		}
	}

	/**
	 * Removes the given listener from the Tile, if it exists.
	 *
	 * @param listener The listener to remove.
	 */
	public void removeStateChangeListener(IStateChangeListener listener) {
		mListeners.remove(listener);
	}

	/**
	 * Call free() after you're done using a Tile to free up the Tile and prepare it for
	 * re-use from the Tile pool. Do not reference the Tile after calling this method, or
	 * weird states may occur.
	 */
	public void free() {
		// The tile keeps its letter, state and listeners until getTile reinitializes it.
		sPool.push(this);
	}

	private void init(char letter) {
		mLetter = Character.toLowerCase(letter);
		mScore = ScoreMap.getScore(mLetter);
		mState = State.NORMAL;
		mListeners.clear();
	}
}
