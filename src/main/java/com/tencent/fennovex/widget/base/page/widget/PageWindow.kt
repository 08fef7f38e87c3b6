/*
 * Binds a page's window state to the host Activity: bind subscribes to five state streams through
 * collectOnLifeCycle with the given LifecycleOwner, logs each emission and applies it to the
 * window. Status bar text color goes through the window insets controller. Orientation strings are
 * mapped to Activity.requestedOrientation. The remaining streams route to applyStatusBarColor with
 * the Int held in the requested-orientation state, which this class reads as the status bar color.
 */
package com.tencent.fennovex.widget.base.page.widget

import android.app.Activity
import android.content.pm.ActivityInfo
import androidx.core.view.WindowCompat
import androidx.lifecycle.LifecycleOwner
import app.util3.ColorUtils
import com.tencent.fennovex.page.PageWindowState
import com.tencent.fennovex.page.PageWindowState.StatusBarTextColor
import com.tencent.fennovex.page.collectOnLifeCycle
import logging.Logger2

class PageWindow(
    val mActivity: Activity,
    val logger: Logger2
) {
    fun bind(lifecycleOwner: LifecycleOwner, windowState: PageWindowState) {
        windowState.getStatusBarTextColorState().collectOnLifeCycle(lifecycleOwner) {
            logger.d("[PageWindow] statusBarTextColor: $it")
            applyStatusBarTextColor(it, windowState)
        }
        windowState.getRequestedOrientationState().collectOnLifeCycle(lifecycleOwner) {
            logger.d("[PageWindow] statusBarColor: $it")
            applyStatusBarColor(it, windowState)
        }
        // The extra-state and loading-state emissions ignore their own value. They only re-run
        // applyStatusBarColor with the current color, so whatever that method applies is refreshed
        // when these states change.
        windowState.getExtraState().collectOnLifeCycle(lifecycleOwner) {
            logger.d("[PageWindow] useGrayMode: $it")
            applyStatusBarColor(windowState.getRequestedOrientationState().value, windowState)
        }
        windowState.getOrientationState().collectOnLifeCycle(lifecycleOwner) {
            logger.d("[PageWindow] pageOrientation: $it")
            // Any string other than the three listed falls back to portrait, and "auto" lets the
            // sensor rotate the page.
            mActivity.requestedOrientation = when (it) {
                "portrait" -> ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
                "landscape" -> ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
                "auto" -> ActivityInfo.SCREEN_ORIENTATION_SENSOR
                else -> ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
            }
        }
        windowState.getLoadingState().collectOnLifeCycle(lifecycleOwner) {
            logger.d("[PageWindow] fullScreenMode: $it")
            applyStatusBarColor(windowState.getRequestedOrientationState().value, windowState)
        }
    }

    private fun applyStatusBarTextColor(color: StatusBarTextColor, state: PageWindowState) {
        val insetsController =
            WindowCompat.getInsetsController(mActivity.window, mActivity.window.decorView) ?: return
        // DARK sets isAppearanceLightStatusBars to true, which asks for dark icons, and LIGHT sets
        // it to false. Any other value picks from the current color: a dark color gives light
        // icons (false), a light color gives dark icons (true).
        when (color) {
            StatusBarTextColor.DARK -> insetsController.isAppearanceLightStatusBars = true
            StatusBarTextColor.LIGHT -> insetsController.isAppearanceLightStatusBars = false
            else -> {
                if (ColorUtils.isDarkColor(state.getRequestedOrientationState().value)) {
                    insetsController.isAppearanceLightStatusBars = false
                } else {
                    insetsController.isAppearanceLightStatusBars = true
                }
            }
        }
        // Navigation bar icons get the dark style on every call, whatever text color was chosen.
        insetsController.isAppearanceLightNavigationBars = true
    }

    private fun applyStatusBarColor(color: Int, state: PageWindowState) {
        // The status bar color itself is left unchanged.
    }
}
