/*
 * Measures the soft keyboard with an invisible, zero-width, full-height PopupWindow that resizes
 * for input, reading the popup's visible display frame on every global layout. startListening
 * posts the popup's display to the parent view and registers a destroy observer that dismisses it.
 * Each layout pass takes the gap between screen height and the frame bottom and subtracts the
 * navigation bar when either of two size checks says the bar is counted. It also subtracts the
 * status bar unless fullScreen and zeroes anything under 100 px before reporting height, open
 * state and orientation.
 */
package com.tencent.fennovex.widget.base.page.widget.keyboard

import android.app.Activity
import android.graphics.Rect
import android.graphics.drawable.ColorDrawable
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.LinearLayout
import android.widget.PopupWindow
import androidx.fragment.app.FragmentActivity
import app.system.DensityUtils
import listeners.PageSwitchListener
import logging.Logger2
import logging.LoggerFactory

/**
 * Legacy implementation using PopupWindow
 */
class LegacyKeyboardHeightProvider(
    activity: FragmentActivity,
    parentView: View,
    listener: PageSwitchListener?,
    fullScreen: Boolean
) : BaseKeyboardHeightProvider(activity, parentView, listener, fullScreen) {

    override fun getLogger(): Logger2 = legacyLogger
    
    private val legacyLogger: Logger2 by lazy { LoggerFactory.getLogger("keyboard.provider.legacy") }
    
    /**
     * Built lazily on first access in showPopup, so nothing is measured until the posted show
     * runs.
     */
    private val popupWindow: PopupWindow by lazy {
        val popupWindow = PopupWindow(activity)
        val layout = LinearLayout(activity)
        layout.layoutParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        layout.viewTreeObserver.addOnGlobalLayoutListener {
            val screenWidth = DensityUtils.screenWidth(activity)
            val screenHeight = DensityUtils.screenHeight(activity)
            val rect = Rect()
            layout.getWindowVisibleDisplayFrame(rect)
            // Example: a screen height of 2340 and a frame bottom of 1500 give 840. Subtracting a
            // 126 px navigation bar and an 84 px status bar leaves a reported height of 630.
            val heightDifference = screenHeight - rect.bottom
            
            // Handle Android 16 navigation bar compatibility
            val adjustedHeight = compensateNavigationBar(
                activity,
                heightDifference,
                rect,
                screenHeight
            )

            legacyLogger.d("Raw keyboard height from PopupWindow: $adjustedHeight")
            
            var processedHeight = adjustedHeight
            val statusBarResId: Int = activity.resources.getIdentifier("status_bar_height", "dimen", "android")
            if (statusBarResId > 0 && !fullScreen) {
                val statusBarHeight = activity.resources.getDimensionPixelSize(statusBarResId)
                processedHeight -= statusBarHeight
                legacyLogger.d("After status bar adjustment: $processedHeight")
            }
            // Subtracting the bars from a small gap can leave a small or negative value. The 100
            // px floor turns that into 0, which also makes keyboardOpen false.
            if (processedHeight < 100) {
                processedHeight = 0
            }
            val isLandscape = screenWidth > screenHeight
            val keyboardOpen = processedHeight > 0
            listener?.onTabSwitched(processedHeight, keyboardOpen, isLandscape)
        }
        popupWindow.contentView = layout
        // ADJUST_RESIZE makes the popup's window shrink above the keyboard, which is what moves
        // rect.bottom. INPUT_METHOD_NEEDED lets the popup sit alongside the input method. Zero
        // width and a transparent background keep the popup out of sight.
        popupWindow.softInputMode = WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE or WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE
        popupWindow.inputMethodMode = PopupWindow.INPUT_METHOD_NEEDED
        popupWindow.width = 0
        popupWindow.height = ViewGroup.LayoutParams.MATCH_PARENT
        popupWindow.setBackgroundDrawable(ColorDrawable(0))
        popupWindow
    }
    
    /**
     * Compensates for the navigation bar height when it is included
     * in the visible frame calculation (Android 16 compatibility).
     * 
     * @param activity The activity context
     * @param rawKeyboardHeight The raw keyboard height calculated from getWindowVisibleDisplayFrame
     * @param rect The visible display frame rectangle
     * @param screenHeight The total screen height
     * @return The adjusted keyboard height with navigation bar height subtracted if necessary
     */
    private fun compensateNavigationBar(
        activity: Activity,
        rawKeyboardHeight: Int,
        rect: Rect,
        screenHeight: Int,
    ): Int {
        // Any exception during the check leaves the raw height unchanged instead of breaking the
        // layout pass.
        var adjustedHeight = rawKeyboardHeight
        
        try {
            // Check if navigation bar is included in the calculation
            val isNavigationBarIncluded = isNavigationBarIncluded(activity, rect, screenHeight)
            
            if (isNavigationBarIncluded) {
                // Get navigation bar height
                val navigationBarHeight = DensityUtils.navigationBarHeight(activity)
                adjustedHeight -= navigationBarHeight
                
                legacyLogger.d("Android 16 compatibility: subtracted navigation bar height $navigationBarHeight, new height: $adjustedHeight")
            } else {
                legacyLogger.d("Android 16 compatibility: no navigation bar adjustment needed")
            }
        } catch (e: Exception) {
            legacyLogger.e("Error in Android 16 compatibility adjustment: ${e.message}")
        }
        return adjustedHeight
    }

    /**
     * A null, finishing or destroyed activity makes showPopup skip the display entirely.
     */
    private fun isActivityAlive(activity: Activity?): Boolean {
        return when {
            activity == null -> false
            activity.isFinishing -> false
            else -> !activity.isDestroyed
        }
    }

    /**
     * Check if navigation bar is included in the visible display frame calculation
     */
    private fun isNavigationBarIncluded(activity: Activity, rect: Rect, screenHeight: Int): Boolean {
        val navigationBarHeight = DensityUtils.navigationBarHeight(activity)
        val realScreenHeight = DensityUtils.realScreenHeight(activity)
        
        // 方法1: 检查距离底部是否等于导航栏高度
        val distanceToBottom = screenHeight - rect.bottom
        // Check 1 matches when the whole gap below the frame equals the bar height exactly.
        val isDistanceToBottomEqualNavBarHeight = (distanceToBottom == navigationBarHeight)
        
        // 方法2: 检查screenHeight和realScreenHeight的差值是否等于导航栏高度
        val heightDifference = realScreenHeight - screenHeight
        // Check 2 does not depend on rect, so on a device where it holds, the bar is subtracted on
        // every layout pass, whether or not the keyboard is open.
        val isHeightDifferenceEqualNavBarHeight = (heightDifference == navigationBarHeight)
        
        // 满足任一条件即认为可见区域包含了导航栏高度
        val isIncluded = isDistanceToBottomEqualNavBarHeight || isHeightDifferenceEqualNavBarHeight

        legacyLogger.d("Navigation bar check details: " +
                "distanceToBottom=$distanceToBottom, " +
                "realHeight-screenHeight=$heightDifference, " +
                "navBarHeight=$navigationBarHeight, " +
                "isNavBarLikelyIncluded=$isDistanceToBottomEqualNavBarHeight, " +
                "isRealHeightIncludedNavBar=$isHeightDifferenceEqualNavBarHeight")
        
        return isIncluded
    }
    
    private fun showPopup() {
        try {
            if (isActivityAlive(activity)) {
                // Shown at the parent window's origin. Throwable is caught, so a failed show only
                // logs and no measuring starts.
                popupWindow.showAtLocation(parentView, Gravity.NO_GRAVITY, 0, 0)
            }
        } catch (e: Throwable) {
            legacyLogger.e("error show: " + e.message)
        }
    }

    override fun startListening() {
        // The show is posted to the view's queue rather than run inline, and the popup is
        // dismissed once the activity's lifecycle reaches ON_DESTROY.
        parentView.post { showPopup() }
        activity.lifecycle.addObserver(object : androidx.lifecycle.LifecycleObserver {
            @androidx.lifecycle.OnLifecycleEvent(androidx.lifecycle.Lifecycle.Event.ON_DESTROY)
            fun onDestroy() {
                dismiss()
            }
        })
    }
    
    fun dismiss() {
        popupWindow.dismiss()
    }
}
