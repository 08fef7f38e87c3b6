/*
 * Collects optional lambdas for a floating view in Kotlin DSL style, kept in the builder property
 * once build has run. Each onX function stores one lambda in its matching action property. Outside
 * code can read that property but can set it only through the function. A second call replaces the
 * first lambda, and any action never set stays null.
 */
package floating

import android.view.MotionEvent
import android.view.View

class FloatingBuilder {

    /**
     * Reading this property before build has run throws UninitializedPropertyAccessException.
     */
    lateinit var builder: FloatingCallbacks

    /**
     * 创建builder对象时，会默认创建[FloatingCallbacks]并调用[block]将当前实例传入
     */
    fun build(block: FloatingCallbacks.() -> Unit) {
        builder = FloatingCallbacks().apply(block)
    }

    /**
     * Declared inner, so each instance belongs to one FloatingBuilder.
     */
    inner class FloatingCallbacks {

        var resultAction: ((Boolean, String, View?) -> Unit)? = null
            private set

        var showAction: ((View) -> Unit)? = null
            private set

        var clickAction: ((View) -> Unit)? = null
            private set

        var dismissAction: (() -> Unit)? = null
            private set

        var touchAction: ((View, MotionEvent) -> Unit)? = null
            private set

        var dragAction: ((View, MotionEvent) -> Unit)? = null
            private set

        var longClickAction: ((View) -> Unit)? = null
            private set

        fun onResult(action: (Boolean, String, View?) -> Unit) {
            resultAction = action
        }

        fun onDismiss(action: () -> Unit) {
            dismissAction = action
        }

        fun onDrag(action: (View, MotionEvent) -> Unit) {
            dragAction = action
        }

        var dragEndAction: ((View) -> Unit)? = null
            private set

        fun onDragEnd(action: (View) -> Unit) {
            dragEndAction = action
        }

        fun onLongClick(action: (View) -> Unit) {
            longClickAction = action
        }

        fun onClick(action: (View) -> Unit) {
            clickAction = action
        }

        fun onShow(action: (View) -> Unit) {
            showAction = action
        }

        fun onTouch(action: (View, MotionEvent) -> Unit) {
            touchAction = action
        }

    }

}
