package com.tencent.fennovex.pageentity_impl.evvivo

import android.os.Bundle
import android.view.WindowManager
import com.alibaba.android.arouter.facade.annotation.Route
import com.tencent.fennovex.pageentity_impl.evvivo.evvivo.EvvivoActivity
import com.tencent.fennovex.pageentity_impl.evvivo.lcthippy.LctEvvivoFragment
import com.tencent.fennovex.widget_impl.base.page.helper.WidgetConfig
import com.tencent.qmethod.pandoraex.monitor.SilentCallMonitor
import page.PageFragment
import ui.StatusBarUtil

/**
 * 全屏显示的 Voltron 页面 Evvivo 容器
 */
@Route(path = "/pageentity/activity/voltron_page")
class VoltronActivity : EvvivoActivity() {

    override fun createFragment(): PageFragment {
        // With no extras a new Bundle is used, so the fragment always receives "fullScreen" =
        // true.
        var ab = intent.extras
        if (null == ab) {
            ab = Bundle()
        }
        ab?.putBoolean("fullScreen", true)
        return LctEvvivoFragment().apply {
            this.arguments = ab
        }
    }

    override fun configWidgetHook(widgetConfig: WidgetConfig) {
        widgetConfig.let { config ->
            config.topBar.setMode("hidden")
            // style.value must already be set; `!!` throws otherwise. The edited style is then
            // written back to config.style.
            val style = config.style.value!!.apply {
                // #AARRGGBB with alpha 00, so fully transparent and the page shows through behind
                // the bars.
                this.navigationBarBackgroundColor = "#00FFFFFF"
                this.backgroundColor = "#00FFFFFF"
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

    override fun onResume() {
        super.onResume()
        // Applied in every onResume, after super, so the status bar style is restored each time
        // the page comes back to the front.
        StatusBarUtil.setStatusBarStyle(true, true, window)
        StatusBarUtil.setStatusBarOverlay(this, true)
    }

    override fun onUserInteraction() {
        SilentCallMonitor.onUserInteraction()
        super.onUserInteraction()
    }
}
