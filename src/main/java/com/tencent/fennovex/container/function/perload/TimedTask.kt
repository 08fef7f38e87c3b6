package com.tencent.fennovex.container.function.perload

import com.tencent.fennovex.plugin.perload.PreloadManager
import coroutine.AppCoroutineScope
import kotlinx.coroutines.launch
import preload.PreloadTracker

/**
 * 预加载任务
 * */
data class TimedTask(
    // cacheKey
    val key: String,
    // 任务行为
    val task: () -> Unit = {
        AppCoroutineScope.getScope().launch {
            //  触发过期回收进行埋点统计
            PreloadTracker.trackEvent("expiredRelease", key)
            // 释放缓存池中缓存
            PreloadManager.getPool()?.removePreload(key)
        }
    },
    // 延迟时间
    val delay: Long
)
