/*
 * Full-screen activity that hosts an LctEvvivoFragment. It gives the fragment a fullScreen flag,
 * hides the top bar and sets a transparent-style full-screen page style. The window may lock while
 * the screen is kept on, and the status bar overlays the content each time the activity resumes.
 */
package com.tencent.fennovex.pageentity_impl.evvivo

import android.os.Bundle
import android.view.WindowManager
import com.alibaba.android.arouter.facade.annotation.Route
import com.tencent.fennovex.pageentity_impl.evvivo.evvivo.EvvivoActivity
import com.tencent.fennovex.pageentity_impl.evvivo.lcthippy.LctEvvivoFragment
import com.tencent.fennovex.page.PageContext
import com.tencent.qmethod.pandoraex.monitor.SilentCallMonitor
import app.display.StatusBarUtil
import page.BasePageFragment
import page.PageStyleHelper
import page.PageStyleHelper.readStyle

/**
 * 全屏显示的 Voltron 页面 Evvivo 容器
 */
@Route(path = "/pageentity/activity/voltron_page")
class VoltronActivity : EvvivoActivity() {

    /**
     * Takes the bundle from intent.extras, or a new empty bundle when there are no extras, and
     * adds fullScreen=true. The fragment then always gets non-null arguments.
     */
    override fun customFragment(): BasePageFragment {
        var ab = intent.extras
        if (null == ab) {
            ab = Bundle()
        }
        ab?.putBoolean("fullScreen", true)
        return LctEvvivoFragment().apply {
            this.arguments = ab
        }
    }

    /**
     * Runs on the page context before the page is shown. It turns the toolbar flag off and edits
     * the current style in place, then writes it back with applyStyle. Pull-down refresh is
     * disabled, and the navigation bar style is fullscreen with status bar overlay.
     */
    override fun configPageContextHook(pageContext: PageContext) {
        pageContext.let { config ->
            // the top bar hidden (the holder's isReady is the toolbar's shown flag)
            config.widgetState.webPageState.isReady.value = false
            // The page's style, edited and written back to the page's state.
            val style = config.readStyle().apply {
                this.navigationBarBackgroundColor = "#00FFFFFF"
                this.backgroundColor = "#00FFFFFF"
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

    override fun onResume() {
        super.onResume()
        // Reapplied on every resume so the status bar style holds after returning from another
        // screen.
        StatusBarUtil.setStatusBarStyle(true, true, window)
        StatusBarUtil.setStatusBarOverlay(this, true)
    }

    override fun onUserInteraction() {
        // The monitor is told of the interaction before the base activity handles it.
        SilentCallMonitor.onUserInteraction()
        super.onUserInteraction()
    }
}
