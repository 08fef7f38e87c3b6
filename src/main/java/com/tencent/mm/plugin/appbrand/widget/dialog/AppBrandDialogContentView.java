/*
 * AppBrandDialogContentView is a FrameLayout that keeps a copy of the most recent pointer-down
 * touch event and can shrink its own size. On large screens or in landscape, ViewSizeUtil adjusts
 * the size before the children are measured. The touch copy is set on a first or extra pointer
 * going down and cleared when any pointer lifts or the gesture is cancelled. Callers read it
 * through getLastPointerDownTouchEvent.
 */
package com.tencent.mm.plugin.appbrand.widget.dialog;

import android.content.Context;
import android.content.res.Configuration;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.tencent.luggage.wxa.screen.ScreenUtil;

public class AppBrandDialogContentView extends FrameLayout {

    /**
     * Width then height, reused on each measure pass as the in/out array for
     * ViewSizeUtil.adjustDialogSize.
     */
    private final int[] measuredSize = new int[]{0, 0};

    @Nullable
    private MotionEvent lastPointerDownTouchEvent = null;

    public AppBrandDialogContentView(@NonNull Context context) {
        super(context);
    }

    public AppBrandDialogContentView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public AppBrandDialogContentView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (ev != null) {
            switch (ev.getActionMasked()) {
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL: {
                    lastPointerDownTouchEvent = null;
                    break;
                }
                case MotionEvent.ACTION_DOWN: {
                    // A copy is taken because the dispatched event object is not kept by the view
                    // after dispatch.
                    lastPointerDownTouchEvent = MotionEvent.obtain(ev);
                    break;
                }
                case MotionEvent.ACTION_POINTER_DOWN: {
                    lastPointerDownTouchEvent = MotionEvent.obtain(ev);
                    break;
                }
                case MotionEvent.ACTION_POINTER_UP: {
                    // Any pointer lifting clears the record, even while other pointers stay down.
                    lastPointerDownTouchEvent = null;
                    break;
                }
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    @Nullable
    public MotionEvent getLastPointerDownTouchEvent() {
        // Null when no pointer-down has been seen since the last up, pointer-up or cancel.
        return lastPointerDownTouchEvent;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        Context context = getContext();
        // On large screens or in landscape the measured size is adjusted before measuring children
        if (ScreenUtil.isLargeScreen(context) || context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            // Only the sizes are put in the array; the spec modes are kept aside and reused below.
            measuredSize[0] = MeasureSpec.getSize(widthMeasureSpec);
            measuredSize[1] = MeasureSpec.getSize(heightMeasureSpec);
            ViewSizeUtil.adjustDialogSize(getContext(), measuredSize, getContext().getResources().getDisplayMetrics());
            setMeasuredDimension(measuredSize[0], measuredSize[1]);
            // Children are measured with the adjusted sizes but the caller's modes, so an EXACTLY
            // width of 2000 that comes back as 1200 becomes EXACTLY 1200.
            super.onMeasure(
                    MeasureSpec.makeMeasureSpec(measuredSize[0], MeasureSpec.getMode(widthMeasureSpec)),
                    MeasureSpec.makeMeasureSpec(measuredSize[1], MeasureSpec.getMode(heightMeasureSpec))
            );
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }

    }

}
