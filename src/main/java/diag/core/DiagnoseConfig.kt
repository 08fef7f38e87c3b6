/*
 * Holds the settings for the diagnose core, filled through the nested Builder because every
 * property setter is private to the class. Required values are lateinit, and build checks them.
 * The upload base address comes from the fennovex.diag system property, with a fixed fallback. No
 * code here sets userId, cacheRange, tags or logRange, so they stay null.
 */
package diag.core

import android.os.Build
import com.tencent.tddiag.protocol.DeviceInfoAdapter
import com.tencent.tddiag.protocol.LoggerAdapter

class DiagnoseConfig {

    lateinit var appId: String
        private set

    lateinit var appKey: String
        private set

    var userId: String? = null
        private set

    var cacheRange: Pair<Int, Int>? = null
        private set

    lateinit var deviceInfoAdapter: DeviceInfoAdapter
        private set

    //上报域名
    var baseUrl: String = System.getProperty("fennovex.diag", "https://diag-upload.example/")
        private set

    var tags: Set<String>? = null
        private set

    lateinit var loggerAdapter: LoggerAdapter
        private set

    var logRange: Pair<Int, Int>? = null
        private set


    class Builder {

        /**
         * Setters fill this one instance in place and build returns it directly. Repeated builds
         * therefore return the same object, and setter calls made after build still change it.
         */
        private val config: DiagnoseConfig = DiagnoseConfig()

        fun build(): DiagnoseConfig {
            // appId, appKey and loggerAdapter are required and checked in that order, so the first
            // missing one names the exception. Only the device adapter falls back to a default.
            if (!config::appId.isInitialized) {
                throw IllegalStateException("appId must set")
            }

            if (!config::appKey.isInitialized) {
                throw IllegalStateException("appKey must set")
            }

            if (!config::loggerAdapter.isInitialized) {
                throw IllegalStateException("loggerAdapter must set")
            }

            if (!config::deviceInfoAdapter.isInitialized) {
                config.deviceInfoAdapter = DefaultDeviceInfoAdapter()
            }

            return config
        }

        fun setAppId(appId: String): Builder {
            config.appId = appId
            return this
        }

        fun setAppKey(appKey: String): Builder {
            config.appKey = appKey
            return this
        }

        fun setDeviceInfoAdapter(deviceInfoAdapter: DeviceInfoAdapter): Builder {
            config.deviceInfoAdapter = deviceInfoAdapter
            return this
        }

        fun setLoggerAdapter(loggerAdapter: LoggerAdapter): Builder {
            config.loggerAdapter = loggerAdapter
            return this
        }

        /**
         * Reads the model and brand from android.os.Build on each access instead of caching them.
         */
        private class DefaultDeviceInfoAdapter : DeviceInfoAdapter {
            override val model: String
                get() = Build.MODEL

            override val brand: String
                get() = Build.BRAND

        }

    }

    companion object

}
