/*
 * A Hippy-managed FrameLayout that, when attached, takes itself out of its laid-out spot and
 * re-adds itself beside the HippyRootView. If the root's parent is not a FrameLayout, it is added
 * inside the root instead. onLayout copies the bounds Hippy computes into margins on its own
 * LayoutParams, and onSizeChanged copies the size. When the view is re-added, it therefore keeps
 * that position and size. The mid value identifies an instance, so a view that arrives later
 * replaces an earlier one with the same mid. Gravity set through alignTop or alignBottom decides
 * which vertical margin onLayout leaves alone.
 */
package com.tencent.fennovex.pageentity_impl.evvivo.enhance.view.fixedview;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;

import com.tencent.mtt.hippy.HippyRootView;
import com.tencent.mtt.hippy.uimanager.HippyViewBase;
import com.tencent.mtt.hippy.uimanager.NativeGestureDispatcher;

import log.Logger2;

public class FixedView extends FrameLayout implements HippyViewBase {
    /**
     * Starts at -1, and is compared with other FixedViews' mid during reattachment to drop
     * duplicates.
     */
    int mid;
    private NativeGestureDispatcher mNativeGestureDispatcher;
    /**
     * Reused as the params for re-adding; later layout and size passes keep updating its fields.
     */
    FrameLayout.LayoutParams mParam;

    @Override
    public NativeGestureDispatcher getGestureDispatcher() {
        return this.mNativeGestureDispatcher;
    }

    public FixedView(@NonNull Context context) {
        super(context);
        this.mid = -1;
        this.mParam = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        Logger2.log("FixedView: " + this.mid + " onAttachedToWindow. count: " + getChildCount());
        // Assumes the parent is a ViewGroup at attach time.
        ViewGroup ancestor = (ViewGroup) getParent();
        int size = ancestor.getChildCount();
        // Removing and re-adding fires this method again; finding a HippyRootView among the
        // siblings shows the move already happened and stops the loop.
        for (int i = 0; i < size; i++) {
            if ((ancestor.getChildAt(i) instanceof HippyRootView)) {
                Logger2.log("FixedView already in the right place ");
                return;
            }
        }
        ancestor.removeView(this);
        // Move up to the Evvivo root and attach next to it so the view stays fixed
        while (!(ancestor instanceof HippyRootView)) {
            // Precondition: a HippyRootView must sit somewhere above this view.
            ancestor = (ViewGroup) ancestor.getParent();
        }
        if ((ancestor.getParent() instanceof FrameLayout)) {
            ancestor = (FrameLayout) ancestor.getParent();
        }
        int count = ancestor.getChildCount();
        // Any FixedView with the same mid already at the target spot is removed, so the newest one
        // wins.
        for (int i = 0; i < count; i++) {
            View child = ancestor.getChildAt(i);
            if ((child instanceof FixedView) && ((FixedView) child).mid == this.mid) {
                Logger2.log("FixedView already exists ，mid: " + this.mid);
                ancestor.removeView(child);
            }
        }
        ((FrameLayout) ancestor).addView(this, this.mParam);
        Logger2.log("FixedView add to the right place ");
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        Logger2.log("FixedView onLayout changed: " + changed + " left: " + left + "   top: " + top + "   right: " + right + " bottom: " + bottom);
        // Gravity.BOTTOM is 80 and Gravity.TOP is 48. With bottom gravity, bottomMargin is kept
        // and topMargin is set; with top gravity it is the reverse; with neither, both are set.
        this.mParam.leftMargin = left;
        this.mParam.rightMargin = right;
        int i = this.mParam.gravity;
        if (i != 80) {
            this.mParam.bottomMargin = bottom;
        }
        if (i != 48) {
            this.mParam.topMargin = top;
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Takes the parent's spec sizes as final whatever the mode, without measuring children.
        setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), MeasureSpec.getSize(heightMeasureSpec));
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        Logger2.log("FixedView onSizeChanged w: " + w + "  h: " + h + " oldw: " + oldw + "  oldh: " + oldh);
        // Copied into the params so the re-added view keeps the size Hippy assigned.
        this.mParam.width = w;
        this.mParam.height = h;
        invalidate();
    }

    @Override
    @SuppressLint({"ClickableViewAccessibility"})
    public boolean onTouchEvent(MotionEvent ev) {
        NativeGestureDispatcher dispatcher;
        // Super runs first, and the dispatcher's result is OR-ed in, so the event counts as
        // handled if either side handles it.
        boolean r = super.onTouchEvent(ev);
        if (!(this.mNativeGestureDispatcher == null || (dispatcher = this.mNativeGestureDispatcher) == null)) {
            r |= dispatcher.handleTouchEvent(ev);
        }
        return r;
    }

    public void alignBottom() {
        // Overwrites any earlier gravity; whichever align call comes last wins.
        this.mParam.gravity = Gravity.BOTTOM;
    }

    public void setMid(int value) {
        this.mid = value;
    }

    public void alignTop() {
        this.mParam.gravity = Gravity.TOP;
    }

    @Override
    public void setGestureDispatcher(NativeGestureDispatcher dispatcher) {
        this.mNativeGestureDispatcher = dispatcher;
    }
}
