/*
 * Full-screen live-room activity that pages through room fragments in a view pager. Each page it
 * creates gets a web view client supplied from outside. initViewPager inflates the room container
 * into rootLayout and builds a RoomRequest from the liveId argument. It then binds a
 * RoomPagerAdapter whose factory makes a new RoomWebFragment for each page. configWidgetHook hides
 * the navigation bar, uses the fullscreen style and turns off pull-down refresh. The current page
 * is released in onStop, and a FinishEvent closes the activity.
 */
package com.tencent.fennovex.pageentity_impl.liveroom

import android.os.Bundle
import android.view.LayoutInflater
import android.view.ViewGroup
import com.alibaba.android.arouter.facade.annotation.Route
import com.fennovex.live_impl.entity.IPlayerBean
import com.fennovex.live_impl.ui.swiper.AbsRoomActivity
import com.fennovex.live_impl.ui.swiper.RoomFragment
import com.fennovex.live_impl.ui.swiper.RoomPagerAdapter
import com.tencent.fennovex.widget_impl.base.page.helper.PageModel as WidgetConfig
import com.tencent.qmethod.pandoraex.monitor.SilentCallMonitor
import event.FinishEvent
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import app.pagehost.PluginManager as RoomPageHost
import liveroom.RoomFragmentState as RoomEntry
import liveroom.RoomFragmentFactory as RoomAdapterFactory
import liveroom.PageEventListener as RoomPageListener
import roomrequest.RoomRequest
import app.liveroom.LiveRoomFragment as RoomWebFragment
import ui.Layouts
import ui.RoomIds
import app.webview.client.WebViewClientAdapter as CustomWebViewClient
import app.webview.client.OuterWebViewClientHolder as UrlInterceptor

@Route(path = "/pageentity/activity/liveroom")
open class LiveRoomActivity : AbsRoomActivity(), UrlInterceptor {

    private val tag = "LiveRoomActivity"
    /**
     * Set through setOutterCustomWebViewClient and read only when the factory builds a page. Pages
     * created before a client is set keep whatever value was stored then, possibly null.
     */
    var customWebViewClientVal: CustomWebViewClient? = null

    override fun setOutterCustomWebViewClient(client: CustomWebViewClient?) {
        customWebViewClientVal = client
    }

    /**
     * The base configuration runs first, so these three settings override it. The style edits are
     * skipped when style.value is null.
     */
    override fun configWidgetHook(widgetConfig: WidgetConfig) {
        super.configWidgetHook(widgetConfig)
        widgetConfig.navState.setNavigationBarStyle("hidden")
        widgetConfig.style.value?.enablePullDownRefresh = false
        widgetConfig.style.value?.app_navigationBarStyle = "fullscreen"
    }

    override fun onStop() {
        super.onStop()
        // Releases the pager's current page after the base stop handling whenever the activity
        // leaves the foreground.
        viewPager.releaseCurrent()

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
        // Inflated with no parent, so the root's own layout attributes are dropped. The explicit
        // match-parent params below make it fill rootLayout.
        val viewRoot =
                LayoutInflater.from(this).inflate(Layouts.roomContainer, null)
        rootLayout.addView(viewRoot, layoutParams)
        // viewPager must be assigned here, before the listener and adapter are attached to it
        // below.
        viewPager = viewRoot.findViewById(RoomIds.viewPager)
        val factory = object : RoomAdapterFactory<RoomEntry> {
            // Ignores arguments and entry. Every page is a new RoomWebFragment that gets the
            // client stored at the time of creation.
            override fun create(arguments: Bundle?, entry: RoomEntry?): RoomFragment {
                val fg = RoomWebFragment()
                fg.setOutterCustomWebViewClient(customWebViewClientVal)
                return fg
            }
        }
        // A missing liveId becomes an empty string, so RoomRequest always gets a non-null id.
        val liveId = pageArguments?.getString("liveId") ?: ""
        val request = RoomRequest(liveId)
        val adapter = RoomPagerAdapter(supportFragmentManager, request, factory)
        val roomPageListener = object : RoomPageListener {
            // Page events are received but not handled.
            override fun onPageEvent(event: Int) {
            }
        }
        viewPager.setPageListener(roomPageListener)
        viewPager.bindAdapter(adapter)
    }

    override fun onUserInteraction() {
        SilentCallMonitor.onUserInteraction()
        super.onUserInteraction()
    }

    override fun onResume() {
        super.onResume()
    }

    override fun onMenuShareTimeline(args: Map<String, Any>) {
        super.onMenuShareTimeline(args)
    }

    override fun onMenuShareAppMessage(args: Map<String, Any>) {
        super.onMenuShareAppMessage(args)
    }

    override fun onMenuShareSavePicture(args: Map<String, Any>?) {
        super.onMenuShareSavePicture(args)
    }

    override fun onMenuShareGeneratePicture(args: Map<String, Any>?) {
        super.onMenuShareGeneratePicture(args)
    }

    override fun onMenuShareAddShortcut(args: Map<String, Any>?) {
        super.onMenuShareAddShortcut(args)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    open fun onEvent(event: FinishEvent) {
        finish()
    }

    override fun finish() {
        super.finish()
    }

}
