/*
 * Shows a list of image URLs as a horizontal gallery that moves one page at a time. onCreateView
 * inflates a layout, binds its container and builds a RecyclerView with a horizontal
 * LinearLayoutManager and an ImageAdapter. It fills the list from the "urls" argument and scrolls
 * to the "current" URL, then adds the list to the container and attaches a PagerSnapHelper.
 * Arguments must be set before the view is created.
 */
package com.tencent.fennovex.sdk_impl.previewimage;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.PagerSnapHelper;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SnapHelper;

import butterknife.BindView;
import butterknife.ButterKnife;

import app.jsbridge2.LayoutIds;
import app.jsbridge2.ViewIds;
import app.jsbridge.ui.ImageAdapter;

import java.util.ArrayList;

public class ImageGlideFragment extends Fragment {
    public RecyclerView recyclerView;
    public LinearLayoutManager layoutManager;
    public SnapHelper snapHelper;
    public ImageAdapter adapter;

    @BindView(ViewIds.containerId)
    public ViewGroup mPagerWrap;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = LayoutInflater.from(getContext()).inflate(LayoutIds.dialogLayout, null);
        // This must run before mPagerWrap is used below, because only the binding assigns that
        // field.
        ButterKnife.bind(this, view);
        recyclerView = new RecyclerView(getContext());
        layoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false);
        recyclerView.setLayoutManager(layoutManager);
        adapter = new ImageAdapter();
        recyclerView.setAdapter(adapter);

        final Object urlsArg = getArguments().get("urls");

        final String current = getArguments().getString("current");
        if (urlsArg != null) {
            // The unchecked cast expects a list of strings; when "urls" is absent, the adapter
            // gets no items.
            final ArrayList<String> urls = (ArrayList<String>)urlsArg;
            adapter.setItems(urls);
            if (!TextUtils.isEmpty(current)) {
                // This finds the first entry equal to current, so current "b" in [a, b, c] scrolls
                // to position 1.
                final int index = urls.indexOf(current);
                recyclerView.smoothScrollToPosition(index);
            }
        }
        mPagerWrap.addView(recyclerView);
        // Snapping makes each swipe settle on exactly one image, like a pager.
        snapHelper = new PagerSnapHelper();
        snapHelper.attachToRecyclerView(recyclerView);
        return view;
    }

}
