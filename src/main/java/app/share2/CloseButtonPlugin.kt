/*
 * Tracks a page depth counter from host lifecycle and web history events and mirrors it into the
 * current page's widget state. The refreshing flag is set once the counter exceeds maxPages + 1.
 * DID_APPEAR, DESTROY and DID_HISTORY_CHANGE arrive through onEvent and adjust the counter. The
 * navigation close click arrives through onEventDispatch, which resets the counter to 1, routes to
 * the main activity and can end dispatch early. The counter is one instance field shared by all
 * these handlers, so its value depends on the order in which events reach this plugin.
 */
package app.share2

import app.event2.EventHandler
import app.lifecycle2.ActivityTracker2
import com.tencent.fennovex.container.event.BridgeEventType
import com.tencent.fennovex.container.event.HostEventType
import com.tencent.fennovex.container.event.RenderEventType
import page.WidgetHost
import com.tencent.fennovex.scheduler_impl.ISchedulerService
import com.tencent.fennovex.scheduler_impl.PageGroupHelper
import com.tencent.fennovex.statistics.LctMTAReporter
import com.tencent.fennovex.url_impl.IUrlService
import event.PluginEvent
import event.PluginRegistry
import logging.Logger3
import page.state.NaviBarEventListener
import router2.ServiceLocator

class CloseButtonPlugin : EventHandler {

    /**
     * Starts at 1 for the first page; a DID_APPEAR on the only activity or on a tab page puts it
     * back to 1.
     */
    private var pageCount: Int = 1; // 初始
    private val maxPages: Int = 3;

    /**
     * Does nothing unless the event context is a WidgetHost with a current page widget state. With
     * maxPages at 3, the flag becomes true only from pageCount 5 on: 4 > 4 is false and 5 > 4 is
     * true. Each call recomputes the flag, so a later update after decrements can clear it again.
     */
    private fun updateCloseButton(eventInfo: PluginEvent) {
        eventInfo.context?.let { context ->
            val widgetHost = context as? WidgetHost
            widgetHost?.getCurrentPageContext()?.widgetState?.let { widgetState ->
                Logger3.info("CloseBtnPlugin updateWidgetConfig: pageCount[" + pageCount + "] activityCount[" + ActivityTracker2.getInstance().getActivityCount() + "]");
                widgetState.getWebPageState().getIsRefreshing().value = pageCount > maxPages + 1
            }
        }
    }

    override fun onEvent(
        eventInfo: PluginEvent,
        invokeHandler: NaviBarEventListener,
        callback: ((Any?) -> Unit)?
    ): Boolean? {
        when(eventInfo.eventType){
            HostEventType.DID_APPEAR ->{
                val itemScheme = eventInfo.scheme
                val isTabPage = itemScheme?.let {
                    PageGroupHelper.getTabIndexBySchema(it) != -1
                } ?: false
                // A tab page (any tab index other than -1) or a single open activity counts as a
                // fresh start. Otherwise only a forward appearance, flagged by a Boolean in extra,
                // adds a page.
                if(ActivityTracker2.getInstance().getActivityCount() != 1 && !isTabPage) {
                    val isForward = eventInfo.extra as Boolean
                    if(isForward){
                        pageCount++
                        updateCloseButton(eventInfo)
                    }
                } else { // 首次初始化，或者是tabbar进入
                    pageCount = 1
                }
            }
            // Lowers the counter without refreshing the widget state; the next update call picks
            // up the new value.
            HostEventType.DESTROY -> {
                pageCount--
            }
            // An extra of true counts as a step forward and false as a step back, and the flag is
            // then recomputed either way.
            RenderEventType.DID_HISTORY_CHANGE ->{
                val canGoForward = eventInfo.extra as Boolean
                if(canGoForward){
                    pageCount++
                } else {
                    pageCount--
                }
                updateCloseButton(eventInfo)
            }
        }
        return super.onEvent(eventInfo, invokeHandler, callback)
    }

    override fun onEventDispatch(eventInfo: PluginEvent, invokeHandler: NaviBarEventListener): Boolean? {
        if(eventInfo.eventType == BridgeEventType.ON_NAV_CLOSE_CLICK){
            // 处理点击自定义导航Close逻辑
            pageCount = 1
            val url = StringBuilder().append("/app/activity/main").append("?").append("itemScheme").append("=").append("noChange")
            val schedulerService = ServiceLocator.getService(ISchedulerService::class.java)
            schedulerService.navigateTo(null, url.toString())
            // When the scheme has a report path, the click is reported and true is returned, so
            // the dispatcher calls no other plugin. When the path is null, only a warning is
            // logged and dispatch continues through super.
            ServiceLocator.getService(IUrlService::class.java).getReportPath(eventInfo.scheme)
                ?.also {
                    LctMTAReporter(it)
                        .click("app_native.common_event.page_close")
                    return true // 打点后，分发完毕
                }?: Logger3.warn("report: reportPath is null")
        }
        return super.onEventDispatch(eventInfo, invokeHandler)
    }

    override fun registerEvents(eventRegistry: PluginRegistry) {
        eventRegistry.register(BridgeEventType.ON_NAV_CLOSE_CLICK, this)
        eventRegistry.register(HostEventType.DID_APPEAR, this)
        eventRegistry.register(HostEventType.DESTROY, this)
        eventRegistry.register(RenderEventType.DID_HISTORY_CHANGE, this)
    }
}
