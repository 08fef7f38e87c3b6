/*
 * Handles share analytics for a widget page's navigation bar. registerEvents subscribes this
 * handler to the share-click, page-appear and history-change events. onEvent then forwards a share
 * click to the page's JS as shareButtonDidClick and reports a click, or reports a show for the
 * other two events. Both reports use the path IUrlService resolves from the event scheme and are
 * skipped when that path is null. Every path through onEvent ends by returning the base
 * EventHandler result.
 */
package app.share2

import app.event2.EventHandler
import com.tencent.fennovex.container.event.BridgeEventType
import com.tencent.fennovex.container.event.HostEventType
import com.tencent.fennovex.container.event.RenderEventType
import com.tencent.fennovex.page.InvokeAction
import com.tencent.fennovex.statistics.LctMTAReporter
import com.tencent.fennovex.url_impl.IUrlService
import event.PluginEvent
import event.PluginRegistry
import logging.Logger3
import page.WidgetHost
import page.state.NaviBarEventListener
import router2.ServiceLocator

class ShareMenuHandler : EventHandler {

    override fun onEvent(
        eventInfo: PluginEvent,
        invokeHandler: NaviBarEventListener,
        callback: ((Any?) -> Unit)?
    ): Boolean? {
        Logger3.debug("onEvent: $eventInfo")

        when (eventInfo.eventType) {
            BridgeEventType.ON_NAV_MENU_SHARE_CLICK -> {
                Logger3.debug("onEvent: report click")
                // JS is notified before the path is resolved, so the notification still happens
                // when reporting is skipped.
                invokeHandler.invokeCall(InvokeAction.JS, "shareButtonDidClick", null, null)
                val pagePath = resolveReportPath(eventInfo.scheme)
                if (pagePath == null) {
                    Logger3.debug("onEvent: report click ignore. pagePath is null")
                    return super.onEvent(eventInfo, invokeHandler, callback)
                }
                LctMTAReporter(pagePath).click("app_native.top_right_button.share")
            }
            HostEventType.DID_APPEAR, RenderEventType.DID_HISTORY_CHANGE -> {
                reportShow(eventInfo)
            }
        }
        return super.onEvent(eventInfo, invokeHandler, callback)
    }

    override fun registerEvents(eventRegistry: PluginRegistry) {
        eventRegistry.register(BridgeEventType.ON_NAV_MENU_SHARE_CLICK, this)
        eventRegistry.register(HostEventType.DID_APPEAR, this)
        eventRegistry.register(RenderEventType.DID_HISTORY_CHANGE, this)
    }

    fun reportShow(eventInfo: PluginEvent) {
        // Events whose context is not a WidgetHost report nothing.
        val host = (eventInfo.context as? WidgetHost) ?: return
        val page = host.getCurrentPageContext()
        // A show is reported only when canGoBack, isFullScreen and canGoForward are all true at
        // that moment.
        val isEnable = page.widgetState.webPageState.canGoBack.value &&
            page.widgetState.webPageState.isFullScreen.value &&
            page.widgetState.webPageState.canGoForward.value
        if (isEnable.not()) {
            Logger3.debug("reportShow: page menu is not enable")
            return
        }
        Logger3.debug("reportShow: report show")
        val pagePath = resolveReportPath(eventInfo.scheme) ?: return
        LctMTAReporter(pagePath).browse("app_native.top_right_button.share")
    }

    private fun resolveReportPath(scheme: String?): String? {
        // A null result from the service makes both callers skip their report.
        val urlService: IUrlService = ServiceLocator.getService(IUrlService::class.java)
        return urlService.getReportPath(scheme)
    }

    companion object {
    }
}
