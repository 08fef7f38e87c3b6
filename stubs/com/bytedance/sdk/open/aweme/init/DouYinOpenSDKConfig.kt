// Stand-in for the short-video app's open SDK: its start settings (the app's client key and the services it hands in).
package com.bytedance.sdk.open.aweme.init

import android.content.Context
import com.bytedance.sdk.open.aweme.core.OpenHostInfoService

class DouYinOpenSDKConfig private constructor(
    val context: Context?,
    val clientKey: String?,
    val hostInfoService: OpenHostInfoService?,
) {
    class Builder {
        private var context: Context? = null
        private var clientKey: String? = null
        private var hostInfoService: OpenHostInfoService? = null

        fun context(context: Context?) = apply { this.context = context }
        fun clientKey(key: String?) = apply { clientKey = key }
        /** The log, network and image services: the stand-in reaches no platform, so it keeps none. */
        fun logService(service: Any?) = this
        fun networkService(service: Any?) = this
        fun imageService(service: Any?) = this
        fun hostInfoService(service: OpenHostInfoService?) = apply { hostInfoService = service }
        fun build() = DouYinOpenSDKConfig(context, clientKey, hostInfoService)
    }
}
