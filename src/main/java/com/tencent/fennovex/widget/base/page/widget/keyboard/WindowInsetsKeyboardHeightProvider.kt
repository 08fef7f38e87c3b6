/*
 * Turns the system's IME window insets into a keyboard height and reports it to the listener.
 * startListening installs one insets listener on parentView. On every insets dispatch it takes the
 * bottom IME inset and subtracts the status bar height unless fullScreen is set. It then clamps
 * the result at zero and stores it in keyboardHeight before notifying.
 */
package com.tencent.fennovex.widget.base.page.widget.keyboard

import android.view.View
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import androidx.fragment.app.FragmentActivity
import listeners.PageSwitchListener
import logging.Logger2
import logging.LoggerFactory
import kotlin.math.max

class WindowInsetsKeyboardHeightProvider(
    activity: FragmentActivity,
    parentView: View,
    listener: PageSwitchListener?,
    statusBarTranslucent: Boolean
) : BaseKeyboardHeightProvider(activity, parentView, listener, statusBarTranslucent) {

    override fun getLogger(): Logger2 = logger

    /**
     * Created on first use, and getLogger() returns this same instance.
     */
    @get:JvmName("windowInsetsLogger")
    private val logger: Logger2 by lazy {
        LoggerFactory.create("keyboard.provider.windowinsets")
    }

    private var listening = false
    private var keyboardHeight = 0

    override fun startListening() {
        // The flag makes later calls return before the insets listener is installed again.
        if (listening) return

        listening = true
        ViewCompat.setOnApplyWindowInsetsListener(parentView) { view, insets ->
            // 获取键盘的inset
            val keyboardInsets = insets.getInsets(WindowInsetsCompat.Type.ime())
            // This local copy shadows the field; only the final clamped value is written back to
            // the field below.
            var keyboardHeight = keyboardInsets.bottom

            logger.debug("Raw keyboard height from WindowInsets: $keyboardHeight")
            // 如果不使用沉浸式状态栏，需要减去状态栏高度
            if (!fullScreen) {
                // Example: a raw inset of 900 and a status bar of 60 give 840, an open keyboard. A
                // raw inset of 0 gives -60, which the clamp below raises to 0, so the keyboard is
                // reported closed.
                val statusBarHeight = getStatusBarHeight(activity)
                keyboardHeight -= statusBarHeight
                logger.debug("After status bar adjustment: $keyboardHeight")
            }

            // 确保高度不为负数
            keyboardHeight = max(0, keyboardHeight)
            this@WindowInsetsKeyboardHeightProvider.keyboardHeight = keyboardHeight
            // 检查键盘是否可见
            val isOpened = keyboardHeight > 0
            // The third value is the screen orientation from the base class, as the legacy
            // provider reports it.
            val isLandscape = isLandscape()
            // 通知监听器
            listener?.onTabSwitched(keyboardHeight, isOpened, isLandscape)

            // Returns the same insets object without consuming it, so the listener only observes
            // them.
            insets
        }

        logger.debug("Started listening with WindowInsets API")
    }
}
