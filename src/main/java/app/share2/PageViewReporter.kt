/*
 * Reports page views and page stay time for container pages, and reports when an Activity has been
 * recreated. Page events drive a single LctMTAReporter timing slot. DID_APPEAR and
 * DID_HISTORY_CHANGE open that slot for the page's report path after closing any other page's
 * timer. DID_DISAPPEAR closes the slot only for the page that owns it. The instance also registers
 * itself with ActivityTracker2 when constructed, writes a marker into every saved instance state
 * and checks for that marker when an Activity is created.
 */
package app.share2

import android.app.Activity
import android.os.Bundle
import analytics.ReporterHub
import app.event2.EventHandler
import app.lifecycle2.ActivityTracker2
import app.lifecycle2.ActivityCallbacksAdapter as BaseLifecycleCallbacks
import app.system.StringFormatter
import com.cybelio.kmm.kreporter.KModule
import com.tencent.fennovex.container.event.HostEventType
import com.tencent.fennovex.container.event.RenderEventType
import com.tencent.fennovex.statistics.LctMTAReporter
import com.tencent.fennovex.url_impl.IUrlService
import com.tencent.rmonitor.RMonitor
import event.PluginEvent
import event.PluginRegistry
import logging.Logger3
import page.state.NaviBarEventListener
import router2.ServiceLocator

/**
 * description: 页面 PV 与停留时长打点，同时监听 Activity 重建
 */
class PageViewReporter : BaseLifecycleCallbacks(), EventHandler {

    /**
     * Bundle key for the recreation marker; only onActivitySaveInstanceState writes it.
     */
    private val stateKey: String
    /**
     * The page currently being timed, or null when none is; at most one page is timed at any
     * moment.
     */
    private var reporter: LctMTAReporter? = null;

    init {
        stateKey = "InstanceStateSaved";
        // Registers during construction, so lifecycle callbacks can arrive before any plugin event
        // does.
        ActivityTracker2.getInstance().addLifecycleObserver(this)
    }

    private fun reportPageView(url: String?, path: String?, isFromOnShow: Boolean) {
        Logger3.info("reportPV: $path");
        val map: MutableMap<String, Any?> = mutableMapOf(
            "path" to path,
            "url" to url,
            "isFromOnShow" to isFromOnShow
        );
        ReporterHub.reportInfo(KModule.monitor, "pageBrowse", map)
    }

    /**
     * Switching from page A to page B reports A's stay time and exits A's RMonitor scene, then
     * starts timing B and enters B's scene.
     */
    private fun startTiming(url: String) {
        // A repeat event for the page already being timed, such as an appear after a history
        // change to the same path, keeps the running timer.
        if (this.reporter?.getPagePath() == url) return;
        reporter?.also {
            Logger3.info("stopTimingNReport: ${it.getPagePath()}");
            reporter?.reportStayTime("lct.app.staytime")
            RMonitor.exitScene(it.getPagePath())
            reporter = null;
        }
        reporter = LctMTAReporter(url);
        Logger3.info("startTiming: $url");
        reporter?.startTiming()
        RMonitor.enterScene(url)
    }

    /**
     * A disappear for a page other than the one being timed is ignored, so a late disappear from
     * an earlier page cannot end the new page's timer.
     */
    private fun stopTiming(url: String) {
        if(url == reporter?.getPagePath()) {
            Logger3.info("stopTimingNReport: ${reporter?.getPagePath()}")
            reporter?.reportStayTime("lct.app.staytime")
            RMonitor.exitScene(reporter?.getPagePath())
            reporter = null;
        }
    }

    override fun onEvent(
        eventInfo: PluginEvent,
        invokeHandler: NaviBarEventListener,
        callback: ((Any?) -> Unit)?
    ): Boolean? {
        // Without a report path, none of the events are timed or reported.
        val reportPath = ServiceLocator.getService(IUrlService::class.java).getReportPath(eventInfo.scheme)
            ?: run {
                Logger3.warn("reportPV: reportPath is null");
                return super.onEvent(eventInfo, invokeHandler, callback);
            }
        when(eventInfo.eventType){
            HostEventType.DID_APPEAR -> {
                Logger3.info("reportPV DID_APPEAR: $reportPath")
                startTiming(reportPath)
                // isFromOnShow is true here and false for history changes, which keeps the two
                // sources apart in the pageBrowse data.
                reportPageView(eventInfo.scheme, reportPath, true)
            }
            HostEventType.DID_DISAPPEAR -> {
                stopTiming(reportPath)
                Logger3.info("reportPV DISAPPEAR: $reportPath")
            }
            RenderEventType.DID_HISTORY_CHANGE -> {
                startTiming(reportPath)
                Logger3.info("reportPV DID_HISTORY_CHANGE: $reportPath isForward: ${eventInfo.extra}")
                reportPageView(eventInfo.scheme, reportPath, false)
            }
        }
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
        eventRegistry.register(HostEventType.DID_DISAPPEAR,  this)
        eventRegistry.register(RenderEventType.DID_HISTORY_CHANGE, this)
    }

    /**
     * 拿到该字段，说明 Activity 是被重建的
     */
    override fun onActivityCreated(activity: Activity, bundle: Bundle?) {
        // Only a bundle saved after onActivitySaveInstanceState ran carries the flag as true. A
        // fresh launch with a null or unmarked bundle is therefore not reported. The report sends
        // the saved bundle converted by StringFormatter.bundle2Map.
        if(bundle != null && bundle.getBoolean(stateKey, false)){
            Logger3.info("doOnCreate Activity is recreate!!!")
            val monitor: KModule = KModule.monitor
            val value: Map<String, Any?> = StringFormatter.bundle2Map(bundle)
            ReporterHub.reportInfo(monitor, "Recreate", value)
        }
    }

    // The adapter leaves this one callback abstract.
    override fun onActivityResumed(activity: Activity) {
    }

    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {
        outState.putBoolean(stateKey, true)
    }
}
