/*
 * Backs the letter grid with pooled Tile objects and listens to each one. It turns any tile state
 * change into a recomputed word score for its single IScoreChangeListener. Tiles are returned to
 * the pool on clear or remove.
 */
package com.obdania.scrabblechecker.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import com.obdania.scrabblechecker.R;
import com.obdania.scrabblechecker.model.Tile;
import com.obdania.scrabblechecker.ui.TileView;

import java.util.ArrayList;
import java.util.List;

public class TileAdapter extends ArrayAdapter<Tile> implements Tile.IStateChangeListener {

	public interface IScoreChangeListener {
		void onScoreChanged(int score);
	}

	private IScoreChangeListener mListener;

	public TileAdapter(Context context, int resource, List<Tile> objects) {
		super(context, R.layout.tile, objects);
	}

	public TileAdapter(Context context) {
		super(context, R.layout.tile, new ArrayList<Tile>());
	}

	public void add(char c) {
		Tile tile = Tile.getTile(c);
		tile.setStateChangeListener(this);
		add(tile);
	}

	public int getScore() {
		int sum = 0;
		// Sums each tile's base value times its multiplier. For example, "quiz" with a
		// double-letter q gives 20+1+1+10 = 32.
		for (int i = 0; i < getCount(); i++) {
			sum += getItem(i).getScore();
		}
		return sum;
	}

	public void setScoreChangeListener(IScoreChangeListener listener) {
		mListener = listener;
	}

	@Override
	public void clear() {
		// Each tile goes back to the pool before the list drops it. Tile.init clears its listeners
		// when it is reused.
		for (int i = 0; i < getCount(); i++) {
			getItem(i).free();
		}
		super.clear();
	}

	@Override
	public void add(Tile object) {
		object.setStateChangeListener(this);
		super.add(object);
	}

	@Override
	public void remove(Tile object) {
		object.free();
		super.remove(object);
	}

	@Override
	public void onStateChanged(Tile.State state) {
		if (mListener != null) {
			mListener.onScoreChanged(getScore());
		}
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Tile tile = getItem(position);
		// A recycled convertView is cast to TileView and rebound to the new tile instead of being
		// rebuilt.
		if (convertView != null) {
			((TileView) convertView).setTile(tile);
		} else {
			convertView = new TileView(getContext(), tile);
		}
		return convertView;
	}
}
