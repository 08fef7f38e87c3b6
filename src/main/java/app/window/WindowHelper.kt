/*
 * Adjusts an activity's window: it checks that the activity is still usable, chooses the status
 * bar icon style, toggles immersive full screen and colors the status bar. Each flag setter
 * assigns systemUiVisibility outright, so it replaces flags set by an earlier call.
 */
package app.window

import android.app.Activity
import android.graphics.Color
import android.view.View
import android.view.Window
import android.view.WindowManager

object WindowHelper {
    /**
     * 判断activity是否仍然存活（未销毁且不处于finish状态）
     */
    @JvmStatic
    fun isActivityAlive(activity: Activity?): Boolean {
        if (activity == null) {
            return false
        }
        if (activity.isFinishing) {
            return false
        }
        return activity.isDestroyed.not()
    }

    // 内容延伸到状态栏下方，可选浅色状态栏（深色图标）
    @JvmStatic
    fun setLightStatusBar(activity: Activity, lightStatusBar: Boolean) {
        val decorView = activity.window.decorView
        if (lightStatusBar) {
            // Both branches lay content under the status bar; the light one adds dark icons in
            // place of stable layout.
            decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
        } else {
            decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_LAYOUT_STABLE
        }
    }

    // 全屏显示相关
    @JvmStatic
    fun applySystemUiFlags(showStatusBar: Boolean, showNavigationBar: Boolean, window: Window) {
        // Content always lays out under both bars with sticky immersive behavior; hidden bars only
        // add the hide flags.
        var flags = View.SYSTEM_UI_FLAG_LAYOUT_STABLE or View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY

        if (!showStatusBar) {
            // 隐藏状态栏
            flags = flags or View.SYSTEM_UI_FLAG_FULLSCREEN
        }
        if (!showNavigationBar) {
            flags = flags or View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
        }

        window.decorView.systemUiVisibility = flags
        setStatusBarColor(Color.TRANSPARENT, window)
    }

    /**
     * 设置状态栏背景色
     */
    @JvmStatic
    fun setStatusBarColor(color: Int, window: Window) {
        // Without this flag the window ignores statusBarColor.
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
        window.statusBarColor = color
    }
}
