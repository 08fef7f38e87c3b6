/*
 * Records page load timings. DID_INIT stores a start time for each scheme, and DID_FINISH logs the
 * time elapsed since that start. For the index page at "/h5/v6/pages/index/index", DID_FINISH also
 * triggers reportFullyDrawn and a startup stage report. Every handled event that has a report
 * path, including the two loading timeouts, is also reported to DefaultInstance under its primary
 * text. DID_APPEAR is the exception: it is reported only for the index page.
 */
package app.share2

import app.common.DefaultInstance
import app.common.StartupReporter
import app.event2.EventHandler
import app.lifecycle2.ActivityTracker2
import com.tencent.fennovex.container.event.HostEventType
import com.tencent.fennovex.container.event.LoadingEventType
import com.tencent.fennovex.container.event.RenderEventType
import com.tencent.fennovex.logger.StartupStage
import com.tencent.fennovex.url_impl.IUrlService
import event.PluginEvent
import event.PluginRegistry
import java.util.LinkedHashMap
import logging.Logger3
import page.state.NaviBarEventListener
import router2.ServiceLocator

/**
 * description: 首页的时间打点，然后还有首屏等加载页面的时间差
 */
class PerformancePlugin : EventHandler {

    /**
     * Keyed by scheme, which may be null; a later DID_INIT for the same scheme overwrites the
     * earlier start time.
     */
    private val pageStartTimes : MutableMap<String?, Long>;

    init {
        pageStartTimes = LinkedHashMap();
    }

    override fun onEvent(
        eventInfo: PluginEvent,
        invokeHandler: NaviBarEventListener,
        callback: ((Any?) -> Unit)?
    ): Boolean? {
        // With no report path, the event is neither recorded nor reported.
        val reportPath = ServiceLocator.getService(IUrlService::class.java).getReportPath(eventInfo.scheme) ?: run {
            Logger3.warn("reportPV: reportPath is null");
            return super.onEvent(eventInfo, invokeHandler, callback);
        }
        when(eventInfo.eventType){
            HostEventType.DID_APPEAR -> {
                if(reportPath == "/h5/v6/pages/index/index") {
                    DefaultInstance.INSTANCE.report(eventInfo.eventType.getPrimaryText(), reportPath)
                }
                // Returns early, so DID_APPEAR skips the shared report below and the index page's
                // appear is reported once rather than twice.
                return super.onEvent(eventInfo, invokeHandler, callback)
            }
            HostEventType.DID_INIT -> {
                pageStartTimes.put(eventInfo.scheme, System.currentTimeMillis());
            }
            RenderEventType.DID_FINISH -> {
                if(reportPath == "/h5/v6/pages/index/index") {
                    // reportFullyDrawn runs on the top Activity, if there is one, when the index
                    // page finishes rendering.
                    ActivityTracker2.getInstance().getTopActivity()?.let { activity ->
                        activity.reportFullyDrawn()
                    }
                    StartupReporter.report(StartupStage.rootPageDidFinishLoad, reportPath)
                }
                // If no DID_INIT was stored for the scheme, the start defaults to 0, so the logged
                // figure is the raw current time rather than a duration.
                Logger3.info(
                    "performanceLog: DID_FINISH: "
                            + eventInfo.scheme
                            + "["
                            + (System.currentTimeMillis() - (pageStartTimes[eventInfo.scheme] ?: 0L))
                            + "]")
            }
        }
        DefaultInstance.INSTANCE.report(eventInfo.eventType.getPrimaryText(), reportPath)
        return super.onEvent(eventInfo, invokeHandler, callback)
    }

    override fun onEventDispatch(
        eventInfo: PluginEvent,
        invokeHandler: NaviBarEventListener
    ): Boolean? {
        return super.onEventDispatch(eventInfo, invokeHandler)
    }

    override fun registerEvents(eventRegistry: PluginRegistry) {
        super.registerEvents(eventRegistry)
        eventRegistry.register(HostEventType.DID_APPEAR, this)
        eventRegistry.register(LoadingEventType.LOADING_TIMEOUT, this)
        eventRegistry.register(LoadingEventType.ON_SHOW_TIMEOUT, this)
        eventRegistry.register(HostEventType.DID_INIT, this)
        eventRegistry.register(RenderEventType.DID_FINISH, this)
    }
}
