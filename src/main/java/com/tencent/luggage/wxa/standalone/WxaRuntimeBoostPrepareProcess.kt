/*
 * Builds the two runtime pieces a launch needs for one appId, an app service and a page view,
 * preferring instances the shared preloader hands out and otherwise creating fresh ones. prepare()
 * runs the service and page lookups concurrently in a GlobalScope coroutine, stores both results
 * in the read-only public properties and then calls notifyPrepareDone(). Each lookup first waits
 * in preloadWithFactory until the preloader reports its preload done. A null answer falls back to
 * a factory: page creation runs on the main dispatcher and service creation on TaskExecutor.
 * cancel() stops the chain through the saved Job.
 */
package com.tencent.luggage.wxa.standalone

import com.tencent.luggage.wxa.jsruntime.JsRuntimeAddon
import com.tencent.luggage.wxa.log.Log2
import com.tencent.luggage.wxa.pagepreload.PagePreloadMode
import com.tencent.luggage.wxa.perf.PerformanceStage
import com.tencent.luggage.wxa.perf.PerformanceTracer
import com.tencent.luggage.wxa.preload.BoostProcessMonitor
import com.tencent.luggage.wxa.preload.ProcessSharedPreloader
import com.tencent.luggage.wxa.service.AppService
import com.tencent.luggage.wxa.thread.TaskExecutor
import com.tencent.mm.plugin.appbrand.appcache.ViewerAttacher
import com.tencent.mm.plugin.appbrand.prepare.PrepareProcess
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.async
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withContext
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine

/**
 * PrepareProcess is used to prepare parts of the Wxa runtime.
 * It's about to create App Service and Page View.
 *
 * PrepareProcess will try to reuse preloaded App Service and Page View.
 */
class WxaRuntimeBoostPrepareProcess<SERVICE : AppService, PAGEVIEW : PageView>(
    private val appId: String,
    private val preloadEnabled: Boolean,
    private val processSharedPreloader: ProcessSharedPreloader<SERVICE, PAGEVIEW>,
    private val serviceFactory: () -> SERVICE,
    private val pageViewFactory: () -> PAGEVIEW?
) : PrepareProcess() {

    private companion object {
        private const val TAG = "WxaRuntimeBoostPrepareProcess"
    }

    /**
     * Written only by prepare() once its lookup completes, so it is null before then; pageView may
     * stay null afterwards because pageViewFactory may return null.
     */
    var service: SERVICE? = null
        private set
    var pageView: PAGEVIEW? = null
        private set
    /**
     * Within this class these flags become true only when a preloaded instance is reused; the
     * fallback creation paths leave them false.
     */
    private var serviceReady: Boolean = false
    private var pageReady: Boolean = false
    /**
     * Kept so cancel() can stop the launch; it is null until prepare() runs, and cancel() then
     * does nothing.
     */
    private var coroutineJob: Job? = null

    fun setServiceReady(ready: Boolean) {
        this.serviceReady = ready
    }

    fun setPageReady(ready: Boolean) {
        this.pageReady = ready
    }

    override fun getProcessName(): String {
        return "WxaRuntimeBoostPrepareProcess"
    }

    fun isServiceReady() = serviceReady
    fun isPageReady() = pageReady

    override fun prepare() {
        coroutineJob = GlobalScope.launch {
            ViewerAttacher.INSTANCE.ensureInitialized()
            // Both lookups start before either is awaited, so service and page work overlap;
            // notifyPrepareDone runs only after both have produced a value.
            val serviceAwaiter = async { preloadService() }
            val pageViewAwaiter = async { preloadPage() }
            service = serviceAwaiter.await()
            pageView = pageViewAwaiter.await()
            notifyPrepareDone()
        }
    }

    override fun cancel() {
        coroutineJob?.cancel()
    }

    private suspend fun preloadPage(): PAGEVIEW? = suspendCancellableCoroutine { continuation ->
        GlobalScope.launch(continuation.context) {
            PerformanceTracer.begin(appId, PerformanceStage.PRELOAD_PAGE)
            val pageView: PAGEVIEW? = preloadWithFactory {
                processSharedPreloader.obtainPageView(appId)
            }

            if (pageView != null) {
                Log2.d(TAG, "use preloadPage")
                PerformanceTracer.end(appId, PerformanceStage.PRELOAD_PAGE)
                setPageReady(true)
                continuation.resume(pageView)
                return@launch
            }
            PerformanceTracer.end(appId, PerformanceStage.PRELOAD_PAGE)

            // With preloading off, wait on an IO thread for the boost process before building a
            // page view; creation goes ahead once the wait ends, whether the monitor reported
            // ready or failed.
            if (!preloadEnabled) {
                PerformanceTracer.begin(appId, PerformanceStage.WAIT_BOOST_PROCESS)
                withContext(Dispatchers.IO) {
                    awaitProcessReady()
                }
                PerformanceTracer.end(appId, PerformanceStage.WAIT_BOOST_PROCESS)
            }

            PerformanceTracer.begin(appId, PerformanceStage.CREATE_PAGE_VIEW)

            Log2.d(TAG, "not use preloadPage")

            // A view built here is tagged PreloadBeforeRuntimeInit, and a null from the factory is
            // passed on as the result.
            withContext(Dispatchers.Main) {
                val newPageView = pageViewFactory()
                newPageView?.setPreloadMode(PagePreloadMode.PreloadBeforeRuntimeInit)
                PerformanceTracer.end(appId, PerformanceStage.CREATE_PAGE_VIEW)
                continuation.resume(newPageView)
            }
        }
    }

    private suspend fun preloadService(): SERVICE? = suspendCancellableCoroutine { continuation ->
        GlobalScope.launch(continuation.context) {
            PerformanceTracer.begin(appId, PerformanceStage.PRELOAD_SERVICE)
            val appService: SERVICE? = preloadWithFactory {
                processSharedPreloader.obtainService(appId)
            }
            if (appService != null) {
                Log2.d(TAG, "use preloadService")
                PerformanceTracer.end(appId, PerformanceStage.PRELOAD_SERVICE)
                // A reused service tells its JS runtime addon, when one is attached, that it is
                // being reused.
                appService.jsRuntime.getAddon(JsRuntimeAddon::class.java)?.notifyReused()
                setServiceReady(true)
                continuation.resume(appService)
                return@launch
            }
            PerformanceTracer.end(appId, PerformanceStage.PRELOAD_SERVICE)

            PerformanceTracer.begin(appId, PerformanceStage.CREATE_SERVICE)
            Log2.d(TAG, "not use preloadService")
            TaskExecutor.INSTANCE.execute {
                // The executor task is not tied to coroutine cancellation, so this check skips
                // building a service if the caller was cancelled before the task started.
                if (!continuation.isActive) return@execute
                val service: SERVICE = serviceFactory()
                service.initialize()
                PerformanceTracer.end(appId, PerformanceStage.CREATE_SERVICE)
                continuation.resume(service)
            }
        }
    }

    /**
     * Suspends until the shared preloader reports its preload done, then resumes with whatever the
     * factory returns at that moment; both callers treat a null result as no preloaded instance
     * and create one instead.
     */
    private suspend fun <T> preloadWithFactory(factory: () -> T): T {
        return suspendCoroutine { continuation ->
            val listener = object : ProcessSharedPreloader.OnPreloadDoneListener {
                override fun onPreloadDone() {
                    continuation.resume(factory())
                }
            }
            // When no listener could be registered, take the result right away.
            if (!processSharedPreloader.addOnPreloadDoneListener(listener)) {
                continuation.resume(factory())
            }
        }
    }

    /**
     * Awaits the boost process to be ready.
     * @return true if the process is ready, false otherwise.
     */
    private suspend fun awaitProcessReady(): Boolean {
        return suspendCoroutine { continuation ->
            if (BoostProcessMonitor.isReady()) {
                continuation.resume(true)
            } else {
                // When the monitor is not ready yet, suspension lasts until it calls onReady or
                // onFailed.
                BoostProcessMonitor.waitForReady(object : BoostProcessMonitor.ReadyCallback {
                    override fun onReady() {
                        continuation.resume(true)
                    }

                    override fun onFailed() {
                        continuation.resume(false)
                    }
                })
            }
        }
    }
}
