/*
 * Arms a main-thread timer when a page starts loading. If the timer is not cancelled in time, it
 * reports a launch timeout, downgrades the fragment's bundle loader and reloads the page. Both
 * settings are read once at construction, and with the fallback flag off, start and cancel return
 * immediately. startMonitoring cancels any pending task first, so at most one timeout is posted. A
 * monitoring flag, guarded by this object's lock, tracks whether a timeout is pending.
 */
package evvivo.bundle

import android.os.Handler
import android.os.Looper
import com.tencent.fennovex.config_impl.IConfigService
import evvivo.page.EvvivoFragment
import logging.Logger2
import logging.LoggerFactory
import router2.ServiceLocator

/**
 * Reloads the page if the timer is not cancelled within the timeout, and does nothing unless
 * EnableEvvivoBundleFallback is on.
 */
class BundleTimeoutMonitor(private val fragment: EvvivoFragment) {
    private val handler = Handler(Looper.getMainLooper())
    private val fallbackEnabled =
        ServiceLocator.getService(IConfigService::class.java).getBoolean("EnableEvvivoBundleFallback", false)

    /**
     * Parsed as milliseconds from a string setting, with a default of 10000.
     */
    private val timeoutMillis = ServiceLocator.getService(IConfigService::class.java)
        .getString("EvvivoBundleTimeout", "10000").toLong()
    private var timeoutTask: Runnable? = null
    private var monitoring = false
    private val logger: Logger2 = LoggerFactory.getLogger("EvvivoPageMonitor")

    private fun resetFragment() {
        // Downgrade the fragment's loader to its fallback, then reload the page with the fallback bundle
        fragment.bundleLoader.tryDowngrade()
        fragment.reloadBundle()
    }

    private val url get() = fragment.pageContext.url

    private fun onTimeout() {
        logger.e("Timeout triggered, start fallback to AssetsBundleLoader, url=$url")
        // Reported before the reset so the recorded bundle is the one that timed out.
        EvvivoReporter.reportLaunchTimeout(url, fragment.engineProxy?.loadedBundle)
        resetFragment()
        synchronized(this) {
            monitoring = false
        }
    }

    fun cancelMonitoring() {
        if (!fallbackEnabled) return

        synchronized(this) {
            if (monitoring) {
                logger.i("Cancel monitoring, url=$url")
                timeoutTask?.let { handler.removeCallbacks(it) }
                timeoutTask = null
                monitoring = false
            } else {
                logger.i("Cancel monitoring skipped, not monitoring, url=$url")
            }
        }
    }

    fun startMonitoring() {
        if (!fallbackEnabled) return

        synchronized(this) {
            // Re-entering the same lock is allowed, and this call removes any earlier callback.
            cancelMonitoring()
            logger.i("Start monitoring, timeout=${timeoutMillis}ms, url=$url")
            timeoutTask = Runnable { onTimeout() }
            handler.postDelayed(timeoutTask!!, timeoutMillis)
            monitoring = true
        }
    }
}
