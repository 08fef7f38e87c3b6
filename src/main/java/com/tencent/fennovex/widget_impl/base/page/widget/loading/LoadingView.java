/*
 * A full-size overlay that appears only after a delay. showWithDelay makes it INVISIBLE, can
 * install a touch listener that consumes every touch, and posts showNow on the main-thread
 * handler. hide cancels that pending post and sets GONE, so a hide that arrives before the delay
 * ends means the overlay never becomes visible.
 */
package com.tencent.fennovex.widget_impl.base.page.widget.loading;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class LoadingView extends FrameLayout {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private Runnable showRunnable;
    private OnTouchListener touchListener;
    private boolean blocking;

    private void init() {
        setBackgroundColor(0x33FF0000);
        // Kept as one Runnable instance because Handler.removeCallbacks matches by identity; a
        // fresh method reference made on each call could not be cancelled.
        showRunnable = this::showNow;
        touchListener = LoadingView::consumeTouch;
    }

    private void showNow() {
        setVisibility(VISIBLE);
    }

    private static boolean consumeTouch(View view, MotionEvent motionEvent) {
        // 用来吞掉点击事件，防止点穿
        return true;
    }

    private void setBlocking(boolean blocking) {
        this.blocking = blocking;
    }

    public void setMessage(String message) {
    }

    public void hide() {
        // Removing the pending post first matters: otherwise a delayed showNow could still run
        // after this and make the overlay visible again.
        handler.removeCallbacks(showRunnable);
        setVisibility(GONE);
    }

    public void showWithDelay(boolean blocking, int delayMs) {
        setBlocking(blocking);
        // A non-blocking call clears the listener, so an earlier blocking call does not keep
        // consuming touches.
        setOnTouchListener(blocking ? touchListener : null);

        setVisibility(INVISIBLE);
        // Cancelling any earlier post restarts the delay. For example, with delayMs 500, calls at
        // 0 ms and 300 ms show the overlay at 800 ms.
        handler.removeCallbacks(showRunnable);
        handler.postDelayed(showRunnable, delayMs);
    }

    public LoadingView(@NonNull Context context) {
        super(context);
        init();
    }

    public LoadingView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public LoadingView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }
}
