package runtime

import app.jalderel.adapter.AssetSourceResolver
import app.jalderel.adapter.JalderelExceptionReporter
import app.jalderel.adapter.JalderelImageLoader
import app.jalderel.adapter.JalderelLogAdapter
import app.jalderel.adapter.JalderelRouterAdapter
import app.jalderel.adapter.JalderelThreadAdapter
import app.fontsetting.JalderelRouterPage
import contracts.ServiceLocator
import pager.PagerManager

/**
 * The Kuikly runtime's one-time set-up (JalderelFragment runs it when the class loads): hands the
 * app's adapters (log, thread, exception report, page router, image loading, animated-image views) to the engine's adapter registry,
 * and fills the page table with the app's pages by the names hosts open them with.
 */
object NativeCoreRuntime {
    @Volatile
    private var ready = false

    @Synchronized
    fun setup() {
        if (ready) return
        ready = true
        ServiceLocator.instance.apply {
            setLogSink(JalderelLogAdapter)
            setTimer(JalderelThreadAdapter())
            setErrorHandler(JalderelExceptionReporter)
            setEventReporter(JalderelRouterAdapter)
            setTracker(JalderelImageLoader)
            setComponentFactory(AssetSourceResolver)
        }
        PagerManager.registerPageRouter("router") { JalderelRouterPage() }
    }
}
