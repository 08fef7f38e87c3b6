package com.tencent.fennovex.pageentity_impl.evvivo.debug

import android.os.Bundle
import android.view.WindowManager
import com.alibaba.android.arouter.facade.annotation.Route
import com.tencent.fennovex.pageentity_impl.evvivo.evvivo.EvvivoActivity
import com.tencent.fennovex.widget_impl.base.page.helper.WidgetConfig
import com.tencent.qmethod.pandoraex.monitor.SilentCallMonitor
import hippydebug.DebugFragment
import page.PageFragment

/**
 * Evvivo 调试工具页面
 */
@Route(path = "/pageentity/activity/lct_evvivo_debug")
class EvvivoDebugActivity : EvvivoActivity() {
    override fun createFragment(): PageFragment {
        val args = this.intent.extras
        return DebugFragment().apply {
            // Falls back to an empty Bundle, so arguments is never null.
            this.arguments = args ?: Bundle()
        }
    }
    override fun configWidgetHook(widgetConfig: WidgetConfig) {
        widgetConfig.let { config ->
            config.topBar.setMode("hidden")
            val style = config.style.value!!.apply {
                // #AARRGGBB with alpha byte 00, so this colour is fully transparent.
                this.navigationBarBackgroundColor = "#000000FF"
                this.backgroundColor = "#000000FF"
                this.isStatusBarOverlay = true
                this.app_navigationBarStyle = "fullscreen"
                this.enablePullDownRefresh = false
            }
            config.style.value = style
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Lets the device lock normally even if the screen is being kept on.
        window.addFlags(WindowManager.LayoutParams.FLAG_ALLOW_LOCK_WHILE_SCREEN_ON)
        actionBar?.hide()
    }

    override fun onUserInteraction() {
        SilentCallMonitor.onUserInteraction()
        super.onUserInteraction()
    }
}
