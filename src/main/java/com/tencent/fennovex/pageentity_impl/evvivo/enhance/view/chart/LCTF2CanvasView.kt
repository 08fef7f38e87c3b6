/*
 * Adds Hippy's gesture plumbing to F2's canvas view. Hippy stores a NativeGestureDispatcher
 * through the HippyViewBase accessors, and each touch event is handled first by the canvas and
 * then offered to that dispatcher.
 */
package com.tencent.fennovex.pageentity_impl.evvivo.enhance.view.chart

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import com.antgroup.antv.f2.F2CanvasView
import com.tencent.mtt.hippy.uimanager.HippyViewBase
import com.tencent.mtt.hippy.uimanager.NativeGestureDispatcher

/**
 * LCTF2Chart基于F2CanvasView的实现
 * 继承自F2CanvasView
 */
class LCTF2CanvasView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : F2CanvasView(context, attrs), HippyViewBase {
    
    private var gestureDispatcher: NativeGestureDispatcher? = null
    
    override fun getGestureDispatcher(): NativeGestureDispatcher? {
        return gestureDispatcher
    }
    
    override fun setGestureDispatcher(dispatcher: NativeGestureDispatcher?) {
        this.gestureDispatcher = dispatcher
    }
    
    /**
     * Reports the event as consumed if either the canvas or the dispatcher consumed it. The
     * dispatcher still receives the event when the canvas has already returned true.
     */
    override fun onTouchEvent(event: MotionEvent?): Boolean {
        var result = super.onTouchEvent(event)
        gestureDispatcher?.let {
            result = result or it.handleTouchEvent(event)
        }
        return result
    }
}
