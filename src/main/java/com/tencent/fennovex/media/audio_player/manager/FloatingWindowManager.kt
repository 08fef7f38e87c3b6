/*
 * Keeps one app-wide floating audio widget under a fixed tag, plus the drag position to restore it
 * at. `show` either reuses an existing float for the tag or builds a new one. Without overlay
 * permission the float is tied to the current activity, so `show` registers an activity-resume
 * callback that rebuilds it through `show` on every resume, plus a foreground listener. With
 * permission those callbacks are removed. `dismiss` removes the float and clears `shown`;
 * `destroy` also unregisters the callbacks and forgets the position.
 */
package com.tencent.fennovex.media.audio_player.manager

import android.app.Activity
import android.view.Gravity
import android.view.WindowManager
import app.common2.AppContext
import com.tencent.fennovex.media.audio_player.manager.VisibilityListener
import appstate.VisibilityMonitor
import com.lzf.easyfloat.EasyFloat
import com.lzf.easyfloat.enums.ShowPattern
import com.lzf.easyfloat.enums.SidePattern
import com.tencent.fennovex.media.audio_player.widget.AudioFloatingWidget
import floatanim.FloatingAnimation
import floatpermission.FloatPermission
import lifecycle.ActivityResumeCallback
import lifecycle.ActivityTracker
import log.Logger
import viewutil.ViewRemover
import widgethelper.WidgetHelper

/**
 * 音频悬浮窗管理器
 *
 * 管理 EasyFloat 悬浮窗的显示行为
 */
class FloatingWindowManager private constructor() {

    companion object {
        @Volatile
        private var instance: FloatingWindowManager? = null

        fun getOrCreateInstance(): FloatingWindowManager {
            return instance ?: synchronized(this) {
                instance ?: FloatingWindowManager().also {
                    instance = it
                }
            }
        }

        /**
         * 获取悬浮窗显示模式
         *
         * @return 有悬浮窗权限返回 ALL_TIME，否则返回 CURRENT_ACTIVITY
         */
        fun getShowPattern() =
            if (FloatPermission.hasPermission(AppContext.getApplication())) {
                ShowPattern.ALL_TIME
            } else {
                ShowPattern.CURRENT_ACTIVITY
            }
    }

    private val tag: String = "audio_floating_widget"
    /**
     * Holds x and y from the last accepted drag end or from `setSavedPosition`; it is applied to a
     * new float only when non-null.
     */
    private var savedPosition: IntArray? = null
    private var activityCallback: ActivityResumeCallback? = null
    private var visibilityCallback: VisibilityListener? = null
    /**
     * Set after each build and cleared only by `dismiss`, not by `hide`, so only the first build
     * after a dismiss gets the entrance animation.
     */
    private var shown = false
    /**
     * Read from display metrics on every access, so a build after rotation uses the current size.
     */
    private val screenHeight
        get() = AppContext.getApplication().resources.displayMetrics.heightPixels
    private val screenWidth
        get() = AppContext.getApplication().resources.displayMetrics.widthPixels

    fun getSavedPosition(): IntArray? {
        return savedPosition
    }

    fun setSavedPosition(position: IntArray?) {
        savedPosition = position
    }

    private fun registerCallbacks(widget: AudioFloatingWidget) {
        // The null checks make repeated `show` calls in activity-bound mode add no duplicate
        // callbacks.
        if (activityCallback == null) {
            activityCallback = object : ActivityResumeCallback() {
                override fun onActivityResumed(activity: Activity) {
                    // Any exception here is discarded so the rebuild below is still queued.
                    try {
                        EasyFloat.d()
                    } catch (e: Exception) {
                    }
                    widget.post {
                        WidgetHelper.prepare(widget)
                        // Re-entering `show` finds the callbacks already set, so
                        // `registerCallbacks` adds nothing.
                        this@FloatingWindowManager.show(widget)
                    }
                }
            }
            ActivityTracker.getInstance().registerCallback(activityCallback)
        }
        if (visibilityCallback == null) {
            val callback = object : VisibilityListener {
                override fun onForegroundChanged(isForeground: Boolean) {
                    if (isForeground) {
                        EasyFloat.d()
                    }
                }
            }
            VisibilityMonitor.addListener(callback)
            visibilityCallback = callback
        }
    }

    /**
     * Nulling the fields lets a later activity-bound `show` register fresh callbacks.
     */
    private fun unregisterCallbacks() {
        activityCallback?.let {
            ActivityTracker.getInstance().unregisterCallback(it)
        }
        activityCallback = null
        visibilityCallback?.let {
            VisibilityMonitor.removeListener(it)
        }
        visibilityCallback = null
    }

    fun destroy() {
        try {
            // `dismiss` catches its own exceptions, so `unregisterCallbacks` still runs if the
            // float removal fails.
            dismiss()
            unregisterCallbacks()
            savedPosition = null
            Logger.info("AudioFloatingWindowManager destroyed")
        } catch (e: Exception) {
            Logger.error("AudioFloatingWindowManager destroy error: $e")
        }
    }

    fun hide() {
        try {
            EasyFloat.g(tag)
            Logger.info("AudioFloatingWindowManager: floating window hidden")
        } catch (e: Exception) {
            Logger.error("AudioFloatingWindowManager hide error: $e")
        }
    }

    fun show(widget: AudioFloatingWidget) {
        // When a float already exists for the tag, only `EasyFloat.i(tag)` runs. The pattern,
        // callbacks and saved position are not reapplied.
        if (EasyFloat.f(tag) != null) {
            EasyFloat.i(tag)
            return
        }
        // Re-evaluated on each build, so granting permission later drops the activity callbacks on
        // the next fresh build.
        val showPattern = getShowPattern()
        if (showPattern == ShowPattern.CURRENT_ACTIVITY) {
            registerCallbacks(widget)
        } else {
            unregisterCallbacks()
        }
        val builder = EasyFloat.j(AppContext.getApplication())
            .l(widget)
            .p(showPattern)
            .q(SidePattern.RESULT_HORIZONTAL)
            .r(tag)
            .i(true)
            .d(false)
            .j(Gravity.END or Gravity.CENTER_VERTICAL, 0, 0)
            .m(Gravity.END)
            .h(0, 0, screenWidth, screenHeight)
            .o(false, false)
            .g(if (!shown) FloatingAnimation() else null)
            .registerCallback {
                a { isSuccess, reason, view ->
                    Logger.info("AudioFloatingWindowManager, tag:$tag createResult:$isSuccess, msg:$reason, view:$view")
                }
                m {
                    Logger.info("AudioFloatingWindowManager: float shown")
                }
                l {
                    Logger.info("AudioFloatingWindowManager: float hidden")
                }
                b {
                    Logger.info("AudioFloatingWindowManager, tag:$tag dismiss")
                }
                // Darkened while touched, and cleared again when the drag ends below.
                c { view, event ->
                    widget.setDarkBackground(true)
                }
                d { view ->
                    Logger.info("AudioFloatingWindowManager, tag:$tag drag end")
                    // Starting at -1 means layout params that are not
                    // `WindowManager.LayoutParams`, or a negative coordinate, leave the stored
                    // values unwritten. Example: a first drag ending at x=500, y=-10 allocates
                    // `[0,0]` and keeps it, so the next build restores at 0,0.
                    var x = -1
                    var y = -1
                    val layoutParams = view.layoutParams
                    if (layoutParams is WindowManager.LayoutParams) {
                        x = layoutParams.x
                        y = layoutParams.y
                    }
                    if (savedPosition == null) {
                        savedPosition = IntArray(2)
                    }
                    if (x >= 0 && y >= 0) {
                        savedPosition!![0] = x
                        savedPosition!![1] = y
                        Logger.debug("AudioFloatingWindowManager: position saved - x:$x, y:$y")
                    }
                    widget.setDarkBackground(false)
                }
            }
        // Applied after the gravity default above, so a stored position replaces the
        // END|CENTER_VERTICAL placement.
        savedPosition?.let {
            builder.n(it[0], it[1])
        }
        builder.s()
        // Reached only if `builder.s()` returns without throwing.
        shown = true
        Logger.info("AudioFloatingWindowManager: floating window shown")
    }

    fun dismiss() {
        try {
            // The view found for the tag is removed through `ViewRemover` before
            // `EasyFloat.b(tag)` is called.
            EasyFloat.f(tag)?.let {
                ViewRemover.remove(it)
            }
            EasyFloat.b(tag)
            shown = false
            Logger.info("AudioFloatingWindowManager: floating window dismiss")
        } catch (e: Exception) {
            Logger.error("AudioFloatingWindowManager dismiss error: $e")
        }
    }
}
