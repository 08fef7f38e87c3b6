/*
 * Measures the soft keyboard's height using an invisible popup window that spans the full height
 * of the activity and resizes with the keyboard. Each time the popup lays out, the code compares
 * the screen height with the bottom of the visible frame. It reports that gap, along with whether
 * a navigation bar exists, to the listener. The popup is shown once the parent view has been laid
 * out, and it is dismissed when the activity is destroyed.
 */
package com.tencent.fennovex.widget_impl.base.page.widget.keyboard

import android.app.Activity
import android.graphics.Rect
import android.graphics.drawable.ColorDrawable
import android.util.Log
import android.view.Gravity
import android.view.View
import android.view.WindowManager
import android.widget.LinearLayout
import android.widget.PopupWindow
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent
import app.device2.NavBarState

/**
 * 键盘高度提供者
 */
class KeyboardHeightProvider(
    private val activity: FragmentActivity,
    parentView: View,
    private val listener: HeightListener?,
    private val isFullscreen: Boolean
) : PopupWindow(activity) {
    private val popupView: LinearLayout = LinearLayout(activity).apply {
        val layoutParams = LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.MATCH_PARENT,
            LinearLayout.LayoutParams.MATCH_PARENT
        )
        setLayoutParams(layoutParams)
        // Runs on every layout pass of the popup, so the listener can receive repeated calls with
        // unchanged values, not only real changes.
        viewTreeObserver.addOnGlobalLayoutListener {
            val realHeight = NavBarState.getRealDisplayMetrics(activity).heightPixels
            // 不包括导航栏区域的屏幕高度
            val height = NavBarState.getScreenHeight(activity)
            // APP实际可见区域高度, 包括：status bar，不包括：navigation bar，键盘
            val rect = Rect()
            getWindowVisibleDisplayFrame(rect)

            // Example: height 2200, rect.bottom 1400 and a status bar of 80 give 2200 - 1400 - 80
            // = 720 pixels.
            var heightDifferInt = height - rect.bottom
            val resourceId = activity.resources.getIdentifier(
                "status_bar_height",
                "dimen",
                "android"
            )
            // In fullscreen mode no status bar is subtracted; the status bar dimension is also
            // skipped if the system resource lookup returns 0.
            if (resourceId > 0 && !isFullscreen) {
                heightDifferInt -= activity.resources.getDimensionPixelSize(resourceId)
            }
            // Gaps below 100 pixels, including negative ones, are reported as 0, which makes
            // isVisible false.
            if (heightDifferInt < 100) {
                heightDifferInt = 0
            }

            // A real display height larger than the usable screen height is taken to mean a
            // navigation bar is present.
            val hasNavigationBar = realHeight > height
            val isVisible = heightDifferInt > 0
            listener?.onHeightChanged(heightDifferInt, isVisible, hasNavigationBar)
        }
    }

    init {
        contentView = popupView
        // ADJUST_RESIZE makes the popup's window shrink when the keyboard opens, which is what
        // moves rect.bottom.
        softInputMode =
            WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE or WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE
        inputMethodMode = INPUT_METHOD_NEEDED
        // Zero width keeps the popup from covering the content; full height lets it track the
        // keyboard edge.
        setWidth(0)
        height = WindowManager.LayoutParams.MATCH_PARENT
        setBackgroundDrawable(ColorDrawable(0))
        // Posted so that showAtLocation runs after parentView is attached and has a window token.
        parentView.post { showIfAttached(parentView) }
        activity.lifecycle.addObserver(
            object : LifecycleObserver {
                // Dismissing on ON_DESTROY removes the popup window before its activity goes away.
                @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
                fun onDestroy() {
                    Log.d("KeyboardHeightProvider", "KeyboardHeightProvider onDestroy")
                    dismiss()
                }
            }
        )
    }

    private fun showIfAttached(parentView: View) {
        if (activity.isActivityAlive()) {
            this.showAtLocation(parentView, Gravity.NO_GRAVITY, 0, 0)
        }
    }

    /**
     * Returns false for a null activity as well as for one that is finishing or destroyed.
     */
    private fun Activity?.isActivityAlive(): Boolean {
        return this?.isFinishing == false && this?.isDestroyed == false
    }

    interface HeightListener {
        /**
         * 当键盘可见性或者高度发生变化时调用
         *
         * @param height         键盘高度，单位为像素（pixels）
         * @param isKeyboardShow 键盘是否显示中，true表示显示中
         * @param hasNavigationBar 是否有底部导航条，true表示有
         */
        fun onHeightChanged(height: Int, isKeyboardShow: Boolean, hasNavigationBar: Boolean)
    }
}
