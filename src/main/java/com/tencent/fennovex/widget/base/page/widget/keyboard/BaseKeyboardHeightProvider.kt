/*
 * Shared base for keyboard height detectors. Subclasses hold the activity, the view to attach to,
 * an optional listener for height reports and a fullScreen flag. They supply their own logger and
 * begin work when startListening is called. The two helpers return the system status bar height
 * and a width-greater-than-height landscape test.
 */
package com.tencent.fennovex.widget.base.page.widget.keyboard

import android.app.Activity
import android.view.View
import androidx.fragment.app.FragmentActivity
import app.system.DensityUtils
import listeners.PageSwitchListener
import logging.Logger2
import logging.LoggerFactory

abstract class BaseKeyboardHeightProvider(
    protected val activity: FragmentActivity,
    protected val parentView: View,
    protected val listener: PageSwitchListener?,
    protected val fullScreen: Boolean
) {
    private val baseLogger: Logger2 by lazy { LoggerFactory.getLogger("keyboard.provider.base") }
    
    /**
     * Get the appropriate logger for this provider implementation
     */
    abstract fun getLogger(): Logger2

    protected fun getStatusBarHeight(activity: Activity): Int {
        var statusBarHeight = 0
        // Returns 0 when the platform dimension is not found or the lookup throws, so callers can
        // subtract the result unconditionally.
        try {
            val resourceId = activity.resources.getIdentifier("status_bar_height", "dimen", "android")
            if (resourceId > 0) {
                statusBarHeight = activity.resources.getDimensionPixelSize(resourceId)
            }
        } catch (e: Exception) {
            getLogger().e("Failed to get status bar height: ${e.message}")
        }
        return statusBarHeight
    }

    protected fun isLandscape(): Boolean {
        return DensityUtils.screenWidth(activity) > DensityUtils.screenHeight(activity)
    }

    /**
     * Start listening for keyboard height changes
     */
    abstract fun startListening()
}
