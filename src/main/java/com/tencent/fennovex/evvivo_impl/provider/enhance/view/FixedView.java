/*
 * When attached, the view leaves its Evvivo-assigned parent and re-adds itself next to
 * HippyRootView, normally in that view's FrameLayout parent. One shared layoutParams object
 * carries the position and size it later receives. onLayout stores the given edges as margins and
 * onSizeChanged stores width and height. The next re-add uses those params. Touch events go both
 * to the normal view handling and to the Evvivo gesture dispatcher.
 */
package com.tencent.fennovex.evvivo_impl.provider.enhance.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;

import com.tencent.mtt.hippy.HippyRootView;
import com.tencent.mtt.hippy.uimanager.HippyViewBase;
import com.tencent.mtt.hippy.uimanager.NativeGestureDispatcher;

/**
 * Evvivo view that moves itself into the FrameLayout holding HippyRootView. It keeps the position
 * Evvivo gave it as margins.
 */
public class FixedView extends FrameLayout implements HippyViewBase {

    /**
     * Identity used to find duplicates: on re-attach, any FixedView already in the target
     * container with the same mid is removed first.
     */
    public int mid = -1;
    public NativeGestureDispatcher gestureDispatcher;

    /**
     * Passed to addView when the view is re-added, so its margins and size decide where the view
     * ends up.
     */
    public FrameLayout.LayoutParams layoutParams;

    public FixedView(@NonNull Context context) {
        super(context);
        layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
    }

    @Override
    public NativeGestureDispatcher getGestureDispatcher() {
        return gestureDispatcher;
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        Log.d("FixedView", "FixedView: " + mid + " onAttachedToWindow. count: " + getChildCount());
        ViewGroup parent = (ViewGroup) getParent();
        int count = parent.getChildCount();
        //判断自己在不在HippyRootView下
        for (int i = 0; i < count; i++) {
            View view = parent.getChildAt(i);
            if (view instanceof HippyRootView) {
                Log.d("FixedView", "FixedView already in the right place ");
                return;
            }
        }
        //从Parent移除自身
        parent.removeView(this);
        //从底向上寻找HippyRootView
        while (!(parent instanceof HippyRootView)) {
            parent = (ViewGroup) parent.getParent();
        }
        // The view becomes a sibling of HippyRootView in its FrameLayout parent, when it has one.
        if (parent.getParent() instanceof FrameLayout) {
            parent = (FrameLayout) parent.getParent();
        }
        count = parent.getChildCount();
        //移除已经存在的同类型且mid相同的FixedView
        for (int i = 0; i < count; i++) {
            View con = parent.getChildAt(i);
            if (con instanceof FixedView) {
                if (((FixedView) con).mid == this.mid) {
                    Log.d("FixedView", "FixedView already exists ，mid: " + mid);
                    parent.removeView(con);
                }
            }
        }
        //重新添加自身到正常树中
        ((FrameLayout) parent).addView(this, layoutParams);
        Log.d("FixedView", "FixedView add to the right place ");
    }

    @Override
    public void onLayout(boolean changed, int left, int top, int right, int bottom) {
        Log.d("FixedView", "FixedView onLayout "
                + "changed: " + changed
                + " left: " + left + "   top: " + top
                + "   right: " +  right + " bottom: " + bottom);
        // Evvivo's layout edges are kept as margins in layoutParams, which addView uses when the
        // view is moved. super.onLayout is not called, so children are not laid out here.
        layoutParams.leftMargin = left;
        layoutParams.rightMargin = right;
        //底部对齐的需要根据高度来确认位置
        if (layoutParams.gravity != Gravity.BOTTOM) {
            layoutParams.bottomMargin = bottom;
        }
        //顶部对齐的需要根据高度来确认位置
        if (layoutParams.gravity != Gravity.TOP) {
            layoutParams.topMargin = top;
        }
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Takes the spec sizes as they are, whatever the mode, and does not measure children.
        setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), MeasureSpec.getSize(heightMeasureSpec));
    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        Log.d("FixedView", "FixedView onSizeChanged w: " + w + "  h: " + h + " oldw: " + oldw + "  oldh: " + oldh);
        // For example, a size change to 200x80 makes the params 200x80, so the next re-add keeps
        // that size.
        layoutParams.width = w;
        layoutParams.height = h;
        invalidate();
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // OR-ed, so the event counts as consumed when either the view or Evvivo's dispatcher takes
        // it.
        boolean ret = super.onTouchEvent(event);
        if (gestureDispatcher != null) {
            ret |= gestureDispatcher.handleTouchEvent(event);
        }
        return ret;
    }

    @Override
    public void setGestureDispatcher(NativeGestureDispatcher nativeGestureDispatcher) {
        gestureDispatcher = nativeGestureDispatcher;
    }


    /**
     * Call this before the view attaches, because onAttachedToWindow matches duplicates by mid.
     */
    public void setMid(int mid) {
        this.mid = mid;
    }
}
