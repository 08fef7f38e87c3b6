/*
 * Reports preload events to ReporterHub, attaching memory figures and the LctWebView object-pool
 * state. In debug builds with logging enabled, it also shows a toast for three known events.
 * Memory JSON is cached for ten seconds.
 */
package preload

import android.net.Uri
import android.os.Debug
import android.widget.Toast

import com.tencent.fennovex.config_impl.appconfig.AppConfig
import com.tencent.fennovex.objectpool_impl.IObjectPoolService
import com.tencent.fennovex.webview.widget.cwebview.LctWebView

import app.common2.AppContext

import analytics.ReporterHub

import logging.Logger3

import router2.ServiceLocator

object PreloadTracker {


    /**
     * The -1 timestamp makes the first call always miss the cache.
     */
    private var cachedMemInfo: Pair<String, Long> = Pair("", -1)
    private fun getMemoryInfoJson(): String {
        // Example: for a reading taken at time t, a call at t+9999 ms reuses it, while a call at
        // t+10000 ms reads memory again.
        if (System.currentTimeMillis() - cachedMemInfo.second < 10 * 1000) {
            return cachedMemInfo.first;
        }
        val memoryInfo = Debug.MemoryInfo()
        Debug.getMemoryInfo(memoryInfo)
        val dalvikPss = memoryInfo.dalvikPss
        val nativePss = memoryInfo.nativePss
        val otherPss = memoryInfo.otherPss

        // TotalPss is the sum of the three parts, and apply stores the finished string together
        // with the time it was built.
        return ("{\"TotalPss\":" +
                (dalvikPss + nativePss + otherPss) +
                ",\"dalvikPss\":" +
                dalvikPss +
                ",\"nativePss\":" +
                nativePss +
                ",\"otherPss\":" +
                otherPss +
                "}").apply {
            cachedMemInfo = Pair(this, System.currentTimeMillis())
        }
    }

    private fun getPoolInfo(): String? {

        // The unchecked cast throws unless the locator returns an IObjectPoolService.
        val pool = (ServiceLocator.getService(IObjectPoolService::class.java) as IObjectPoolService).get(
            LctWebView::class.java
        )
        return pool?.toString()


    }

    fun trackEvent(business: String, url: String, data: String? = null) {
        val params = mapOf(
                "data" to data,
                "url" to url,
                "memInfo" to getMemoryInfoJson(),
                "poolInfo" to getPoolInfo()
        )

        // Other business names are still reported, just without a toast.
        when (business) {
            "preload" -> showToast("Start Preload: [%s]", url)
            "getPage" -> showToast("Hit Preload View: [%s]", url)
            "exceedMax" -> showToast("Preload Reach MAX!!!: [%s]", url)
        }
        ReporterHub.dispatchInfo("preload", business, params)

    }

    private fun showToast(content: String, url: String) {
        if (Logger3.isDebug() && AppConfig.isLogEnabled()) {
            try {
                // Only the URL's path fills the %s placeholder.
                val args = arrayOf<Any?>(Uri.parse(url).getPath())
                Toast.makeText(
                        AppContext.getApplication(),
                        String.format(content, *args),
                        Toast.LENGTH_SHORT
                ).show()
                return
            } catch (e: Exception) {
                // Parse, format or toast failures are only logged, never thrown to the caller.
                Logger3.error("format log error: $e")
            }
        }
    }

}
