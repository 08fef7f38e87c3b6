/*
 * Serializable debt-weather widget data, with a computed freshness check on its timestamp.
 */
package com.tencent.fennovex.app_widget.debt_weather

import kotlinx.serialization.Serializable

@Serializable
data class HangqingWidgetInfoDept(
    val clickSchema: String?,
    val latest5DaySummaryW: DeptWeatherEnum,
    val latest1DaySummaryW: DeptWeatherEnum,
    val latestDaySummaryWDesc: String,
    val latestDayTag: String,
    val latest5DaySummaryText: String,
    val refreshTime: String,
    val timestamp: Long?
) {
    // 缓存在5小时内有效
    val isCacheValid: Boolean
        get() {
            // Five hours in milliseconds: 5 × 60 × 1000 × 60 = 18,000,000.
            val CACHE_FRESH_TIME = 5 * 60 * 1000 * 60L
            val now = System.currentTimeMillis()
            // A null timestamp becomes 0, so the age is huge and the cache reads as stale.
            val timeDifferenceMillis = now - (timestamp ?: 0L)

            return timeDifferenceMillis < CACHE_FRESH_TIME
        }

}
