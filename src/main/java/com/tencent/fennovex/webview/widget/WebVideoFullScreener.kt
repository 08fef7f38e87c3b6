/*
 * Shows a web page's fullscreen video view as its own application window over the activity and
 * removes it again. `showCustomView` adds the view through the activity's WindowManager and fades
 * it in. When the "h5VideoLandscape" flag is on, it also hides the system bars and requests
 * landscape. `hideCustomView` restores an unspecified orientation, fades the view out and removes
 * the window after a short delay. `mCustomView` holds the view being shown.
 */
package com.tencent.fennovex.webview.widget

import android.app.Activity
import android.content.Context
import android.content.pm.ActivityInfo
import android.view.View
import android.view.ViewManager
import android.view.WindowManager
import app.util5.ViewAnimator
import com.tencent.fennovex.config_impl.IConfigService
import com.tencent.smtt.export.external.interfaces.IX5WebChromeClient
import logging.Logger3
import res.ResourceIds
import router2.ServiceLocator
import app.system.MainThreadExecutor

// 网页视频的横竖屏互转
class WebVideoFullScreener(val activity: Activity) {

    private var mCustomView: View? = null

    private val _windowManager: WindowManager by lazy {
        activity.getSystemService(Context.WINDOW_SERVICE) as WindowManager
    }
    /**
     * Read once per instance, on first use.
     */
    private val landscape: Boolean by lazy {
        ServiceLocator.getService(IConfigService::class.java)
            .getBoolean("h5VideoLandscape", false)
    }

    fun hideCustomView() {
        Logger3.log("onHideCustomView")
        // Calling hide when nothing is shown does nothing.
        if (mCustomView != null) {
            if (landscape) {
                activity.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED
            }
            // The view stays attached until the removal runs 100 ms later, while mCustomView is
            // cleared at once.
            val hidingView = mCustomView!!
            mCustomView = null
            ViewAnimator.animateOut(hidingView, 250)
            MainThreadExecutor.postDelayed(Runnable {
                _windowManager.removeViewImmediate(hidingView)
            }, 100)
        }
    }

    fun showCustomView(view: View, callback: IX5WebChromeClient.CustomViewCallback?) {
        Logger3.log("onShowCustomView： $view")

        view.setBackgroundResource(ResourceIds.videoBackground)
        val decor: ViewManager = _windowManager

        mCustomView = view
        val type = WindowManager.LayoutParams.TYPE_APPLICATION

        // The LayoutParams built from only a type fill the screen, so the video covers the
        // activity.
        decor.addView(view, WindowManager.LayoutParams(type))
        if (landscape) {
            view.systemUiVisibility =
                View.SYSTEM_UI_FLAG_LOW_PROFILE or View.SYSTEM_UI_FLAG_HIDE_NAVIGATION or View.SYSTEM_UI_FLAG_FULLSCREEN or View.SYSTEM_UI_FLAG_LAYOUT_STABLE or View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION or View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
            activity.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
        }
        ViewAnimator.animateIn(view, 500)
        ViewAnimator.animateFromTo(view, 500, 0f, 1f)
    }

    companion object
}
