/*
 * Runs each event batch through the cache interceptor and then the HTTP interceptor. Each stage's
 * output feeds the next one.
 */
package com.tencent.aegis.core.events

import com.tencent.aegis.core.AegisConfig
import com.tencent.aegis.core.ILogcat
import com.tencent.aegis.core.IUploadInterceptor

class UploadEventsChain(aegisConfig: AegisConfig, logcat: ILogcat) {
    private val innerInterceptors: List<IUploadInterceptor<AegisEvent>>

    init {
        // Order matters: caching comes first, so HTTP sends only released batches.
        innerInterceptors = listOf(
                EventCacheInterceptor(aegisConfig),
                EventHttpInterceptor(aegisConfig, logcat)
        )
    }

    fun reportEvents(events: List<AegisEvent>) {
        var datas = events
        innerInterceptors.forEach {
            // An empty list from the cache stage makes the HTTP stage return early, so no request
            // is sent.
            datas = it.process(datas)
        }
    }
}
