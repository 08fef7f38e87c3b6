/*
 * Gates log uploads on whitelist membership, which is fetched once when the interceptor is built.
 * While the status is NONE or REQUESTING, incoming requests are held in a copy-on-write buffer and
 * nothing is returned. Once the status settles, the buffer is drained together with the next
 * batch. Changes to IN or OUT call Aegis.reEntry with level 100, and process drops that level, so
 * those re-entry logs are never uploaded.
 */
package com.tencent.aegis.core.proxy

import com.tencent.aegis.core.Aegis
import com.tencent.aegis.core.AegisConfig
import com.tencent.aegis.core.IUploadInterceptor
import com.tencent.aegis.core.debugLogcat
import com.tencent.aegis.core.http.WhitelistLoader
import java.util.concurrent.CopyOnWriteArrayList

/**
 * 白名单拦截器，根据白名单状态过滤需要上报的日志
 */
class WhiteListInterceptor(aegisConfig: AegisConfig): IUploadInterceptor<UploadLogRequest> {
    private companion object {
        // Aegis内部重新进入时使用的日志级别，上报时会被过滤掉
        private const val SELF_LOG_LEVEL = 100
    }

    // 缓存WhiteListStatus为REQUESTING或NONE时的日志
    private val cachedRequestList = CopyOnWriteArrayList<UploadLogRequest>()

    private val logConfig = aegisConfig.logConfig
    private val whiteListLoader: WhitelistLoader

    init {
        // The callback is assigned before fetchWhiteList runs, so any status the fetch reports
        // reaches it.
        whiteListLoader = WhitelistLoader{ status ->
            debugLogcat.d(
                "aegis","white list status :" + status.name
            )
            when (status) {
                WhitelistLoader.WhiteListStatus.IN -> {
                    // 切换到在白名单的状态，重新进入
                    Aegis.reEntry("white list change to IN", SELF_LOG_LEVEL)
                }

                WhitelistLoader.WhiteListStatus.OUT -> {
                    // 切换到不在白名单的状态，重新进入
                    Aegis.reEntry("white list change to OUT", SELF_LOG_LEVEL)
                }

                WhitelistLoader.WhiteListStatus.ERROR -> {
                    // Requests held while the status was unresolved are discarded and never sent.
                    cachedRequestList.clear()
                }

                else -> {
                    // do nothing
                }
            }
        }
        // process reads whiteListStatus on every call instead of keeping its own copy, so it
        // always follows the loader's current state.
        whiteListLoader.fetchWhiteList(aegisConfig)
    }

    /**
     * 根据白名单的状态进行不同的拦截操作：
     * 1. ERROR: 清空缓存，返回空列表
     * 2. REQUESTING或NONE: 缓存过滤后的数据，返回空列表
     * 3. 其他状态: 合并缓存数据和当前数据，返回其中满足白名单条件的日志
     *
     * @see WhitelistLoader.WhiteListStatus
     */
    override fun process(oringenRequestList: List<UploadLogRequest>): List<UploadLogRequest> {
        // 过滤掉Aegis内部日志级别的请求
        val invariantRequest = oringenRequestList.filter {
            it.logLevel != SELF_LOG_LEVEL
        }
        // 白名单获取失败
        if (whiteListLoader.whiteListStatus == WhitelistLoader.WhiteListStatus.ERROR) {
            // Requests already buffered are dropped too, so an error discards both earlier and
            // current batches.
            cachedRequestList.clear()
            return emptyList()
        }
        // 白名单状态尚未确定，暂时缓存
        if (whiteListLoader.whiteListStatus == WhitelistLoader.WhiteListStatus.REQUESTING
                || whiteListLoader.whiteListStatus == WhitelistLoader.WhiteListStatus.NONE) {
            cachedRequestList.addAll(invariantRequest)
            return emptyList()
        }
        // 如果有缓存数据恢复缓存的日志，拦截的日志进行白名单的重新过滤
        val sendList = invariantRequest.run {
            // The buffer is copied before it is cleared so its requests survive the clear; they
            // are appended after the current batch.
            val cache = ArrayList(cachedRequestList)
            cachedRequestList.clear()
            // 合并本次和上次的缓存集合
            if (cache.isNotEmpty()) this + cache else this
        }.toList()
        val result = sendList.filter {
            // IN passes everything; any other settled status keeps only requests that are not
            // white-only under logConfig. Example: OUT with 2 new and 3 buffered requests, one of
            // them white-only, returns 4.
            whiteListLoader.whiteListStatus == WhitelistLoader.WhiteListStatus.IN || !it.isWhiteOnly(logConfig)
        }
        return result
    }
}
