/*
 * Shows a 3x3 thumbnail of a gesture pattern. A GridView's adapter always reports 9 cells and
 * picks a selected or unselected image for each one from a Boolean list. Both constructors set
 * their defaults and then call initView, which inflates the layout, assigns the image resources,
 * fills the list with 9 false flags and attaches the adapter. Only resetCells writes to
 * selectedCells, so every cell shows the unselected image.
 */
package com.tencent.fennovex.password.gesturelock;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import app.res.ImageResIds;
import app.res.LayoutIds;
import app.res.ViewIds;

import java.util.ArrayList;
import java.util.List;

public class LockPatternThumbnailView extends LinearLayout {
    private final Context context;
    private GridView gridView;
    private ThumbnailAdapter adapter;
    /**
     * Index i holds the flag for grid position i, from 0 to 8. It is a raw List, so getView casts
     * each entry to Boolean.
     */
    private List selectedCells;
    /**
     * Holds a drawable resource id, which getView passes to setImageResource.
     */
    private int selectedColor;
    private int unselectedColor;

    private void resetCells() {
        if (selectedCells == null) {
            selectedCells = new ArrayList(9);
        }
        // An empty list gets 9 false entries appended. The other branch overwrites in place,
        // keeping the size at 9, and expects at least 9 entries to exist.
        if (selectedCells.size() == 0) {
            for (int i = 0; i < 9; i++) {
                selectedCells.add(false);
            }
        } else {
            for (int i = 0; i < 9; i++) {
                selectedCells.set(i, false);
            }
        }
        // The adapter is created only once, so calling resetCells again keeps the adapter already
        // attached to the grid.
        if (this.adapter == null) {
            this.adapter = new ThumbnailAdapter();
        }
    }

    private class ThumbnailAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            // Fixed at 9 whatever the list size, so selectedCells must hold at least 9 entries or
            // getView fails on the index.
            return 9;
        }

        @Override
        public Object getItem(int position) {
            return selectedCells.get(position);
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view = null;
            // Recycled views are reused, and only the image is reset, based on the flag for that
            // position.
            if (convertView == null) {
                view = LayoutInflater.from(context).inflate(LayoutIds.thumbnail_cell_layout, null);
            } else {
                view = convertView;
            }
            ImageView imageView = view.findViewById(ViewIds.cellImageView);
            if ((Boolean) selectedCells.get(position)) {
                imageView.setImageResource(selectedColor);
            } else {
                imageView.setImageResource(unselectedColor);
            }
            return view;
        }
    }

    private void initView() {
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        LayoutInflater.from(context).inflate(LayoutIds.thumbnail_layout, this, true);
        gridView = findViewById(ViewIds.gridView);
        // The image ids are set before resetCells and setAdapter, so the first getView already has
        // them.
        this.unselectedColor = ImageResIds.unselected_cell_image;
        this.selectedColor = ImageResIds.selected_cell_image;
        this.resetCells();
        gridView.setAdapter(this.adapter);
    }

    public LockPatternThumbnailView(Context context) {
        super(context);
        // adapter starts null and selectedCells starts empty, so initView's resetCells takes the
        // add branch and creates the adapter.
        this.adapter = null;
        this.selectedCells = new ArrayList(9);
        this.selectedColor = 0;
        this.unselectedColor = 0;
        this.context = context;
        this.initView();
    }

    public LockPatternThumbnailView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Same defaults as the one-argument constructor; this form is used when the view is
        // inflated from XML attributes.
        this.adapter = null;
        this.selectedCells = new ArrayList(9);
        this.selectedColor = 0;
        this.unselectedColor = 0;
        this.context = context;
        this.initView();
    }

}
