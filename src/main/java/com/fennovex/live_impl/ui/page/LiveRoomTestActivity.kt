/*
 * A test page, reached through its route path, that turns off pull-down refresh and sets a fixed
 * navigation title. It attaches a video page plugin that shares one VideoDelegate with this
 * activity. User interactions go to SilentCallMonitor before the base class handles them.
 */
package com.fennovex.live_impl.ui.page

import android.os.Bundle
import com.alibaba.android.arouter.facade.annotation.Route
import com.tencent.fennovex.widget_impl.base.page.BaseActivity
import com.tencent.fennovex.widget_impl.base.page.helper.PageModel
import com.tencent.qmethod.pandoraex.monitor.SilentCallMonitor
import app.player.VideoDelegate
import app.video.VideoPageDelegate
import app.pagehost.PluginManager

@Route(path = "/live/activity/liveroomtest")
class LiveRoomTestActivity : BaseActivity() {

    /**
     * The same instance is handed to the plugin in configPluginHook, so the activity and the
     * plugin work on one delegate.
     */
    var videoDelegate = VideoDelegate()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    override fun configWidgetHook(widgetConfig: PageModel) {
        super.configWidgetHook(widgetConfig)
        // Because of the safe calls, nothing changes when style holds no value yet.
        widgetConfig.style.value?.enablePullDownRefresh = false
        widgetConfig.style.value?.navigationBarTitleText = "Swiper组件测试"
    }

    override fun configPluginHook(pluginAttachHelper: PluginManager) {
        pluginAttachHelper.addPlugin(VideoPageDelegate(this, this, videoDelegate))
    }

    override fun onUserInteraction() {
        SilentCallMonitor.onUserInteraction()
        super.onUserInteraction()
    }
}
