/*
 * Holds back events until whitelist membership is known, when the strategy allows whitelisted
 * devices only. Lookup starts at construction. While it is pending, events are buffered. Once the
 * status is IN, buffered events are prepended to the next batch. OUT discards them.
 */
package com.tencent.aegis.core.events

import com.tencent.aegis.core.Aegis
import com.tencent.aegis.core.AegisConfig
import com.tencent.aegis.core.IUploadInterceptor
import com.tencent.aegis.core.http.WhitelistLoader

class EventWhiteListInterceptor(private val aegisConfig: AegisConfig) : IUploadInterceptor<AegisEvent> {

    private val cacheRequestList: MutableList<AegisEvent> = mutableListOf()
    /**
     * Runs when the lookup resolves. IN hands any buffered events to Aegis.events, and OUT drops
     * them.
     */
    private val whiteListLoader = WhitelistLoader {
        when (it) {
            WhitelistLoader.WhiteListStatus.IN -> {
                if (cacheRequestList.isNotEmpty()) {
                    Aegis.events(cacheRequestList)
                }
            }
            WhitelistLoader.WhiteListStatus.OUT -> {
                cacheRequestList.clear()
            }
            else -> {
            }
        }
    }

    init {
        // Starts the lookup immediately, so the status may still be NONE or REQUESTING on early
        // process calls.
        whiteListLoader.fetchWhiteList(aegisConfig)
    }

    override fun process(request: List<AegisEvent>): List<AegisEvent> {
        if (request.isEmpty()) {
            return request
        }
        // 不是白名单，放行
        if (!aegisConfig.customEventConfig.uploadStrategy.isWhiteOnly) {
            return request
        }
        when (whiteListLoader.whiteListStatus) {
            WhitelistLoader.WhiteListStatus.IN -> {
                // Copies before clearing, so the buffered events survive in the merged result.
                val cachedList = cacheRequestList.toList()
                cacheRequestList.clear()
                return cachedList.plus(request)
            }
            WhitelistLoader.WhiteListStatus.OUT -> {
                cacheRequestList.clear()
                return emptyList()
            }
            // The result is unknown, so the events are kept rather than dropped or sent.
            WhitelistLoader.WhiteListStatus.NONE, WhitelistLoader.WhiteListStatus.REQUESTING -> {
                cacheRequestList.addAll(request)
                return emptyList()
            }
            else -> {
                // 带上之前缓存的事件一起上报
                if (cacheRequestList.isNotEmpty()) {
                    val cachedList = cacheRequestList.toList()
                    cacheRequestList.clear()
                    return cachedList.plus(request)
                }
                return request
            }
        }
    }
}
