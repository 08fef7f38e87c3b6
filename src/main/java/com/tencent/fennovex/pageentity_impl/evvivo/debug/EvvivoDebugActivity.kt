/*
 * Debug container that shows a DebugFragment in a full-screen page. The setup matches
 * VoltronActivity except that no fullScreen flag is added, the style colours differ and the status
 * bar is not changed on resume.
 */
package com.tencent.fennovex.pageentity_impl.evvivo.debug

import android.os.Bundle
import android.view.WindowManager
import com.alibaba.android.arouter.facade.annotation.Route
import com.tencent.fennovex.pageentity_impl.evvivo.evvivo.EvvivoActivity
import com.tencent.fennovex.page.PageContext
import com.tencent.qmethod.pandoraex.monitor.SilentCallMonitor
import hippydebug.DebugFragment
import page.BasePageFragment
import page.PageStyleHelper
import page.PageStyleHelper.readStyle

/**
 * Evvivo 调试工具页面
 */
@Route(path = "/pageentity/activity/lct_evvivo_debug")
class EvvivoDebugActivity : EvvivoActivity() {
    /**
     * Passes the intent's extras to the fragment unchanged.
     */
    override fun customFragment(): BasePageFragment {
        val args = this.intent.extras
        return DebugFragment().apply {
            // When there are no extras an empty bundle is used, so the fragment's arguments are
            // never null.
            this.arguments = args ?: Bundle()
        }
    }
    override fun configPageContextHook(pageContext: PageContext) {
        pageContext.let { config ->
            // the top bar hidden (the holder's isReady is the toolbar's shown flag)
            config.widgetState.webPageState.isReady.value = false
            val style = config.readStyle().apply {
                this.navigationBarBackgroundColor = "#000000FF"
                this.backgroundColor = "#000000FF"
                this.isStatusBarOverlay = true
                this.app_navigationBarStyle = "fullscreen"
                this.enablePullDownRefresh = false
            }
            PageStyleHelper.applyStyle(config, style)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Lets the device lock even if the page keeps the screen on.
        window.addFlags(WindowManager.LayoutParams.FLAG_ALLOW_LOCK_WHILE_SCREEN_ON)
        actionBar?.hide()
    }

    override fun onUserInteraction() {
        // The monitor is told of the interaction before the base activity handles it.
        SilentCallMonitor.onUserInteraction()
        super.onUserInteraction()
    }
}
