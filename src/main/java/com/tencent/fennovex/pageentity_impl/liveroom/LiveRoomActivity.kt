package com.tencent.fennovex.pageentity_impl.liveroom

import android.os.Bundle
import android.view.LayoutInflater
import android.view.ViewGroup
import com.alibaba.android.arouter.facade.annotation.Route
import com.fennovex.live_impl.entity.IPlayerBean
import com.fennovex.live_impl.ui.swiper.AbsRoomActivity
import com.fennovex.live_impl.ui.swiper.RoomFragment
import com.fennovex.live_impl.ui.swiper.RoomPagerAdapter
import com.tencent.fennovex.widget_impl.base.page.helper.WidgetConfig
import com.tencent.qmethod.pandoraex.monitor.SilentCallMonitor
import event.FinishEvent
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import pluginhost.RoomPageHost
import roomentry.RoomEntry
import roompager.RoomAdapterFactory
import roompager.RoomPageListener
import roomrequest.RoomRequest
import roomweb.RoomWebFragment
import ui.Layouts
import ui.RoomIds
import webview.CustomWebViewClient
import webview.UrlInterceptor

@Route(path = "/pageentity/activity/liveroom")
open class LiveRoomActivity : AbsRoomActivity(), UrlInterceptor {

    private val tag = "LiveRoomActivity"
    var customWebViewClientVal: CustomWebViewClient? = null

    /**
     * Read only when the factory creates a RoomWebFragment, so fragments built before this call
     * keep the client they already had.
     */
    override fun setOutterCustomWebViewClient(client: CustomWebViewClient?) {
        customWebViewClientVal = client
    }

    override fun configWidgetHook(widgetConfig: WidgetConfig) {
        super.configWidgetHook(widgetConfig)
        widgetConfig.topBar.setMode("hidden")
        // Safe calls: if no style value is set, these settings are skipped without error.
        widgetConfig.style.value?.enablePullDownRefresh = false
        widgetConfig.style.value?.app_navigationBarStyle = "fullscreen"
    }

    override fun onStop() {
        super.onStop()
        // Stops the visible page first, then tells the pager its host has stopped.
        val currentItem: Int = viewPager.getCurrentPosition()
        viewPager.stopPage(currentItem)
        viewPager.onHostStop()

        val pageScheme = pageArguments?.getString("page_scheme", "")
        testGetBean()
    }

    fun testGetBean() : IPlayerBean? {
        return null
    }

    override fun configPluginHook(pluginAttachHelper: RoomPageHost) {
        // 不挂载额外插件
    }


    override fun initViewPager() {
        val layoutParams = ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
        )
        // Inflated without a parent, so the root's XML layout params are dropped; MATCH_PARENT is
        // supplied on addView instead.
        val viewRoot =
                LayoutInflater.from(this).inflate(Layouts.roomContainer, null)
        rootLayout.addView(viewRoot, layoutParams)
        viewPager = viewRoot.findViewById(RoomIds.viewPager)
        val factory = object : RoomAdapterFactory<RoomEntry>() {
            // Arguments and entry are ignored; every page is a RoomWebFragment sharing the same
            // web view client.
            override fun create(arguments: Bundle?, entry: RoomEntry?): RoomFragment {
                val fg = RoomWebFragment()
                fg.setCustomWebViewClient(customWebViewClientVal)
                return fg
            }
        }
        // A missing liveId becomes an empty string, so RoomRequest never gets null.
        val liveId = pageArguments?.getString("liveId") ?: ""
        val request = RoomRequest(liveId)
        val adapter = RoomPagerAdapter(supportFragmentManager, request, factory)
        val roomPageListener = object : RoomPageListener() {
            // Closing the room ends the whole activity.
            override fun onClose() {
                finish()
            }

            override fun onPageSelected(position: Int) {
            }
        }
        viewPager.setPageListener(roomPageListener)
        viewPager.setRoomAdapter(adapter)
    }

    override fun onUserInteraction() {
        SilentCallMonitor.onUserInteraction()
        super.onUserInteraction()
    }

    override fun onResume() {
        super.onResume()
    }

    override fun onMenuShareTimeline(args: MutableMap<String, Any?>) {
        super.onMenuShareTimeline(args)
    }

    override fun onMenuShareAppMessage(args: MutableMap<String, Any?>) {
        super.onMenuShareAppMessage(args)
    }

    override fun onMenuShareSavePicture(args: MutableMap<String, Any?>?) {
        super.onMenuShareSavePicture(args)
    }

    override fun onMenuShareGeneratePicture(args: MutableMap<String, Any?>?) {
        super.onMenuShareGeneratePicture(args)
    }

    override fun onMenuShareAddShortcut(args: MutableMap<String, Any?>?) {
        super.onMenuShareAddShortcut(args)
    }

    /**
     * Delivered on the main thread; any FinishEvent closes this room.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    open fun onEvent(event: FinishEvent) {
        finish()
    }

    override fun finish() {
        super.finish()
    }

}
