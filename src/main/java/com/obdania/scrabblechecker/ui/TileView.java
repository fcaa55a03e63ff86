/*
 * Shows one Tile as a square tile with its uppercase letter, score and modifier label, and a
 * background color chosen by the tile's state. The view registers as the tile's state listener, so
 * every state change refreshes the score, label and color through onStateChanged. Tapping the tile
 * rotates its state. init builds the layout and the state-to-color and state-to-label maps before
 * the first refresh. setTile binds a new tile later and unregisters from the old one.
 */
package com.obdania.scrabblechecker.ui;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obdania.scrabblechecker.R;
import com.obdania.scrabblechecker.model.Tile;
import com.parse.ParseAnalytics;

import java.util.HashMap;
import java.util.Map;

public class TileView extends RelativeLayout implements View.OnClickListener, Tile.IStateChangeListener {

    /**
     * Set in init, so it is non-null from then on; every handler reads it without a check.
     */
    private Tile mTile;

    /**
     * Filled in init for NORMAL, DOUBLE_LETTER and TRIPLE_LETTER only.
     */
    private Map<Tile.State, Integer> mColorMap;
    private Map<Tile.State, String> mModifierMap;

    private TextView mLetterView;
    private TextView mModifierView;
    private TextView mScoreView;

    public TileView(Context context, Tile t) {
        super(context, null, R.attr.tile_style);
        init(t);
    }

    public TileView(Context context, AttributeSet attrs) {
        super(context, attrs, R.attr.tile_style);
        // Tiles inflated from XML start bound to the letter 'a' until setTile rebinds them.
        init(Tile.getTile('a'));
    }

    public void setTile(Tile t) {
        // Detaching means the old tile's later state changes no longer repaint this view.
        if (mTile != null) {
            mTile.removeStateChangeListener(this);
        }

        mTile = t;
        mTile.setStateChangeListener(this);

        // Repaints at once, because the new tile may already be in a modifier state.
        onStateChanged(mTile.getState());

        mLetterView.setText(Character.toString(Character.toUpperCase(mTile.getLetter())));
        mScoreView.setText(Integer.toString(mTile.getScore()));
    }

    @Override
    public void onStateChanged(Tile.State newState) {
        // The background drawable is mutated before recoloring, so this tile's color change leaves
        // other views that share the resource untouched.
        mScoreView.setText(Integer.toString(mTile.getScore()));
        mModifierView.setText(mModifierMap.get(newState));
        ((GradientDrawable) getBackground().mutate()).setColor(mColorMap.get(newState));
    }

    @Override
    public void onClick(View view) {
        // This only advances the tile's state; the repaint comes back through the onStateChanged
        // callback, and then a "rotateModifier" analytics event is sent in the background.
        mTile.rotateState();
        ParseAnalytics.trackEventInBackground("rotateModifier");
    }

    private void init(Tile t) {
        LayoutInflater.from(getContext()).inflate(R.layout.tile, this, true);
        int size = (int) getResources().getDimension(R.dimen.tile_size);
        // AbsListView.LayoutParams give a fixed square size when the tile is placed in an
        // adapter-backed list or grid.
        setLayoutParams(new AbsListView.LayoutParams(size, size));

        mTile = t;
        mTile.setStateChangeListener(this);

        mLetterView = findViewById(R.id.letter);
        mScoreView = findViewById(R.id.score);
        mModifierView = findViewById(R.id.modifier);

        mLetterView.setText(Character.toString(Character.toUpperCase(t.getLetter())));

        setOnClickListener(this);

        mColorMap = new HashMap<>();
        mColorMap.put(Tile.State.NORMAL, getResources().getColor(R.color.color_tile_normal));
        mColorMap.put(Tile.State.DOUBLE_LETTER, getResources().getColor(R.color.color_tile_double_letter));
        mColorMap.put(Tile.State.TRIPLE_LETTER, getResources().getColor(R.color.color_tile_triple_letter));

        mModifierMap = new HashMap<>();
        mModifierMap.put(Tile.State.NORMAL, getResources().getString(R.string.modifer_normal));
        mModifierMap.put(Tile.State.DOUBLE_LETTER, getResources().getString(R.string.modifer_double_letter));
        mModifierMap.put(Tile.State.TRIPLE_LETTER, getResources().getString(R.string.modifer_triple_letter));

        // Must come last, since it reads both maps and the child views set up above.
        onStateChanged(mTile.getState());
    }

}
