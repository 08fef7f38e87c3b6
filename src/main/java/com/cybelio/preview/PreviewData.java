package com.cybelio.preview;

import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.core.util.Consumer;

import callbacks.LongClickListener;

/**
 * One preview request: the pager settings, the view that it opens from and the listeners, handed
 * from PhotoPreviewer to PhotoPreviewActivity.
 */
class PreviewData {
    final ViewerConfig config = new ViewerConfig();
    final Options options = new Options();
    LongClickListener longClickListener;
    /** Fixed view to open from; else viewFinder gives one per position. */
    View view;
    ViewFinder viewFinder;
    /** True until the opening transition has run once. */
    boolean pendingEnter;
    long enterDelay;
    /** Shown in the opening transition until the page's own image arrives through drawableCallback. */
    Drawable drawable;
    Consumer<Drawable> drawableCallback;
    ViewerAttacher.ViewerListener viewerListener;
    ViewerAttacher.StateListener stateListener;

    static class Options {
        int defaultPosition;
        /** Opening and closing time; null picks one by the target's kind. */
        Long customDuration;
        /** null: plain; 0: round image; other: rounded corners of the given size. */
        Integer mode;
        float size;
        boolean hideTarget = true;
        long fadeDuration = 200;
        boolean swipeDownToClose;
        int indicatorTextColor = android.graphics.Color.WHITE;
        int indicatorSelectedColor = android.graphics.Color.WHITE;
        int indicatorNormalColor = android.graphics.Color.GRAY;
    }

    interface ViewFinder {
        View findView(int position);
    }
}
