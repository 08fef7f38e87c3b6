/*
 * Base activity that, on API level O only, drops orientation requests and runs an orientation fix
 * whenever OrientationFixHelper says one is needed. It also paints the navigation bar black or
 * white to match dark mode, and turns on edge-to-edge drawing with a SystemWindowInsetsDelegate
 * attached to the content view. onCreate attaches the delegate before it registers the IME
 * listener from createInsetsCallback, and onDestroy detaches it. Both steps are gated by
 * shouldApplyEdgeToEdge, so an override should return the same value for the whole lifetime. The
 * night-mode bits of the configuration are tracked so that onUiModeChanged runs only when they
 * change.
 */
package com.tencent.fennovex.widgetframework_impl.base

import android.annotation.TargetApi
import android.content.res.Configuration
import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.view.View
import androidx.activity.enableEdgeToEdge
import androidx.appcompat.app.AppCompatActivity
import androidx.core.view.ViewCompat
import app.deviceid.DeviceInfo
import app.theme2.ThemeManager
import com.tencent.fennovex.widgetframework_impl.base.insets.ImeInsetsTracker
import com.tencent.fennovex.widgetframework_impl.base.insets.SystemWindowInsetsDelegate
import logging.Logger3
import orientation.OrientationFixHelper

/**
 * 扩展[Activity]类，增加非业务逻辑相关的一些功能
 */
open class UnBusinessEnhanceActivity : AppCompatActivity() {

    /**
     * Cleared before super.onResume and set after super.onPause, so code run inside either super
     * call still sees the activity as not paused.
     */
    private var paused = false

    /**
     * Created on first use, so a subclass that returns false from shouldApplyEdgeToEdge builds it
     * only if configureKeyboardAnimation is called.
     */
    private val systemWindowInsetsDelegate by lazy { SystemWindowInsetsDelegate() }

    /**
     * Holds only the UI_MODE_NIGHT_MASK bits, so changes to other uiMode bits never count as a
     * theme change.
     */
    private var uiMode = Configuration.UI_MODE_NIGHT_UNDEFINED

    override fun setRequestedOrientation(requestedOrientation: Int) {
        // Only on API level O exactly, and only when the helper reports a fix is needed, is the
        // request dropped; every other case reaches super.
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.O && OrientationFixHelper.shouldFixOrientation(this)) {
            Logger3.info("avoid calling setRequestedOrientation when Oreo.")
            return
        }
        super.setRequestedOrientation(requestedOrientation)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.O && OrientationFixHelper.shouldFixOrientation(this)) {
            // Runs before super.onCreate; its result is only logged and does not change what
            // follows.
            Logger3.info("onCreate fixOrientation when Oreo, result = " + OrientationFixHelper.fixOrientation(this))
        }
        super.onCreate(savedInstanceState)
        window?.let { win ->
            if (DeviceInfo.hasNavigationBar()) {
                // If reading the theme throws, the bar falls back to white, the same color as
                // light mode.
                val color = runCatching {
                    if (ThemeManager.getInstance().isDarkMode2()) {
                        Color.BLACK
                    } else {
                        Color.WHITE
                    }
                }.getOrDefault(Color.WHITE)
                win.navigationBarColor = color
            }
        }
        // 默认为true
        val shouldApplyEdgeToEdge = shouldApplyEdgeToEdge()
        // The IME listener is added only after attachTo, and neither step runs if the content view
        // cannot be found.
        if (shouldApplyEdgeToEdge) {
            // 启用边到边
            enableEdgeToEdge()
            // 启用insets delegate
            val rootContentView = findViewById<View>(android.R.id.content)
            if (rootContentView != null) {
                systemWindowInsetsDelegate.attachTo(this, rootContentView, shouldApplyEdgeToEdge)
                // 应用insets逻辑
                applyEdgeToEdgeInsets()
            }
        }
        // Snapshot taken at the end of onCreate, so the first onConfigurationChanged compares
        // against the mode the activity was created in.
        uiMode = resources.configuration.uiMode and Configuration.UI_MODE_NIGHT_MASK
    }

    override fun onResume() {
        paused = false
        super.onResume()
    }

    override fun onPause() {
        super.onPause()
        paused = true
    }

    override fun onDestroy() {
        super.onDestroy()
        if (shouldApplyEdgeToEdge()) {
            systemWindowInsetsDelegate.detach()
        }
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        // Example: switching from light to dark yields UI_MODE_NIGHT_YES here against a stored
        // UI_MODE_NIGHT_NO. The stored value updates before the hook runs, so a hook that throws
        // is logged and is not called again for the same mode.
        val diff = newConfig.uiMode and Configuration.UI_MODE_NIGHT_MASK
        if (uiMode != diff) {
            uiMode = diff
            runCatching {
                onUiModeChanged(newConfig)
            }.onFailure {
                Logger3.warn("onConfigurationChanged UIMode changed: ${it.stackTraceToString()}")
            }
        }
        // Requests a fresh insets dispatch so the delegate recomputes padding and spacer size for
        // the new configuration.
        if (shouldApplyEdgeToEdge()) {
            val rootContentView = findViewById<View>(android.R.id.content)
            rootContentView?.let {
                ViewCompat.requestApplyInsets(it)
            }
        }
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        Logger3.info("permission changed...")
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
    }

    /**
     * 主题发生变化（亮色或者暗色）
     */
    protected open fun onUiModeChanged(newConfig: Configuration) {
    }

    /**
     * 当前界面是否启用边到边显示，默认true
     */
    open fun shouldApplyEdgeToEdge(): Boolean {
        return true
    }

    /**
     * Called once from onCreate, and only on API 35 and above; a non-null result receives IME
     * height, visibility and landscape changes.
     */
    protected open fun createInsetsCallback(): ImeInsetsTracker.ImeChangeListener? {
        return null
    }

    /**
     * SDK 35+ 注册键盘变化回调
     */
    @TargetApi(Build.VERSION_CODES.VANILLA_ICE_CREAM)
    private fun applyEdgeToEdgeInsets() {
        // Below API 35 no IME listener is registered, even when createInsetsCallback returns one.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.VANILLA_ICE_CREAM) {
            if (shouldApplyEdgeToEdge()) {
                val listener = createInsetsCallback()
                if (listener != null) {
                    systemWindowInsetsDelegate.addListener(listener)
                }
            }
        }
    }

    /**
     * 界面是否已经暂停
     */
    val isPaused: Boolean
        get() = paused

    /**
     * 配置是否需要键盘动画
     * 当 Fragment activity 不可用时（isFinishing 或 isDestroyed），提前返回，避免后续设置无效操作
     * 其它的约束具体查看[SystemWindowInsetsDelegate]中实现约束
     */
    protected fun configureKeyboardAnimation(enabled: Boolean) {
        // Skipped while finishing or destroyed; otherwise the delegate compares and stores the
        // value, and applies it at once if it is attached.
        if (isFinishing || isDestroyed) {
            Logger3.warn("Activity is finishing/destroyed, skip keyboard animation config")
            return
        }
        // 设置键盘动画
        systemWindowInsetsDelegate.setEnableKeyboardAnimation(enabled)
    }
}
