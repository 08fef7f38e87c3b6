/*
 * Overlay that appears only after a delay. showDelayed makes it invisible and schedules show on
 * the main thread, and hide cancels that pending show and removes the view from layout. In
 * blocking mode, a touch listener consumes every touch on the view.
 */
package com.tencent.fennovex.widget.base.page.widget.loading;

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
    private View.OnTouchListener touchListener;
    private Runnable showTask;
    private boolean blocking;

    private void init() {
        setBackgroundColor(0x33FF0000);
        // Kept as one instance so removeCallbacks can match the same Runnable that postDelayed
        // queued.
        showTask = this::show;
        touchListener = (v, event) -> consumeTouch(v, event);

    }

    private void setBlocking(boolean blocking) {
        this.blocking = blocking;
    }

    public void hide() {
        // Without this, a show queued earlier would make the view visible again after hide.
        handler.removeCallbacks(showTask);
        setVisibility(GONE);
    }

    public void setMessage(String message) {
    }

    private void show() {
        setVisibility(VISIBLE);
    }

    public void showDelayed(boolean blocking, int delay) {
        setBlocking(blocking);
        setOnTouchListener(blocking ? touchListener : null);
        // INVISIBLE keeps the view's layout space while the delay runs.
        setVisibility(INVISIBLE);

        // Dropping any pending show restarts the timer: two calls with 500 each show the view 500
        // ms after the second call.
        handler.removeCallbacks(showTask);
        handler.postDelayed(showTask, delay);
    }

    private static boolean consumeTouch(View v, MotionEvent event) {
        return true;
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
