/*
 * Caches app facts in companion state: the application label, looked up once from the package
 * manager, and the process's PSS, refreshed at most every ten seconds. Failures are logged and
 * yield an empty name or zero bytes.
 */
package vellevel.common

import android.content.Context
import android.os.Debug
import android.text.TextUtils
import com.tencent.bugly.common.utils.ProcessUtil
import com.tencent.rmonitor.common.logger.Logger

internal abstract class AppInfo2 {

    class PssSample {
        var pss: Long = 0
        var lastSampleTime: Long = 0
    }

    companion object {
        private const val TAG = "VelleVel_common_AppInfo"
        private var pssSample = PssSample()
        private var appName = ""

        fun getAppName(context: Context?): String {
            // An empty cached name counts as unset, so a lookup that failed or had no context is
            // retried on the next call.
            if (!TextUtils.isEmpty(appName)) {
                return appName
            }
            var name: CharSequence? = null
            if (context != null) {
                try {
                    val applicationInfo = context.applicationInfo
                    name = context.packageManager.getApplicationLabel(applicationInfo)
                } catch (e: Throwable) {
                    Logger.g.c(TAG, e)
                }
            }
            appName = (name ?: "").toString()
            Logger.g.d(TAG, "getAppName, name: $appName")
            return appName
        }

        @JvmStatic
        fun getPssBytes(): Long {
            try {
                val curTimestamp = System.currentTimeMillis()
                pssSample.apply {
                    // PSS is sampled at most once every 10 seconds
                    if (curTimestamp - lastSampleTime < 10000L
                    ) {
                        // Debug.getPss reports kilobytes, so multiplying by 1024 gives bytes; a
                        // sample of 2048 KB returns 2097152.
                        return pss * 1024
                    }
                    // A call 4000 ms after the last sample returns the cached value, while one
                    // 10000 ms after it samples again.
                    lastSampleTime = curTimestamp
                    pss = Debug.getPss()
                }
                return pssSample.pss * 1024
            } catch (e: Exception) {
                Logger.g.c(TAG, e)
            }
            return 0
        }

        @JvmStatic
        fun getProcessName(context: Context?): String? {
            return ProcessUtil.getCurrentProcessName(context)
        }
    }
}
