/*
 * Serializable snapshot of global market quotes whose timestamp lets callers test whether the
 * cached copy is under five hours old.
 */
package com.tencent.fennovex.app_widget.global_market

import kotlinx.serialization.Serializable

@Serializable
data class GlobalMarketInfo(
	val date: String,
	val dateWithMD: String,
	val jumpUrl: String?,
	val mapData: List<IndexRealTimeQuoteInfo>,
	val quoteNodes: List<IndexRealTimeQuoteInfo>,
	val timestamp: Long? = System.currentTimeMillis()
) {
	/**
	 * 判断缓存是否有效（5小时内）
	 */
	fun isCacheValid(): Boolean {
		val currentTime = System.currentTimeMillis()
		// A null timestamp counts as epoch zero, so the cache reads as expired.
		val cacheTime = timestamp ?: 0L
		val timeDiff = currentTime - cacheTime
		// 5小时 = 5 * 60 * 60 * 1000 毫秒
		return timeDiff < 5 * 60 * 60 * 1000
	}
}
