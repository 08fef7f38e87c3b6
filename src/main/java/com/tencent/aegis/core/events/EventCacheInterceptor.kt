/*
 * Batches events before upload. Unless the strategy is immediate, incoming events pile up in a
 * thread-safe list. They are released together once the configured count is reached.
 */
package com.tencent.aegis.core.events

import com.tencent.aegis.core.AegisConfig
import com.tencent.aegis.core.IUploadInterceptor
import java.util.concurrent.CopyOnWriteArrayList

class EventCacheInterceptor(aegisConfig: AegisConfig) : IUploadInterceptor<AegisEvent> {

    private val eventConfig = aegisConfig.customEventConfig
    private val cacheList = CopyOnWriteArrayList<AegisEvent>()

    override fun process(request: List<AegisEvent>): List<AegisEvent> {
        if (request.isEmpty()) {
            return request
        }

        // 即时上报，返回本次请求即可
        if (eventConfig.uploadStrategy.uploadStrategy == 1) {
            return request
        }

        // 满足缓存条件，返回全部缓存事件
        cacheList.addAll(request)
        // For example, with cacheCount 5, four cached events plus two new ones make six, so all
        // six are returned and the cache is emptied.
        if (cacheList.size >= eventConfig.cacheCount) {
            // The snapshot is taken before clearing, so the returned list keeps its events.
            val copyEvents = cacheList.toList()
            cacheList.clear()
            return copyEvents
        }

        // 不满足缓存条件，中间状态，返回空集合
        return emptyList()
    }

}
