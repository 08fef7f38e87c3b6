/*
 * Holds the serializable widget payload of chosen funds with rise and fall counts, and judges
 * whether this cached payload is still fresh.
 */
package com.tencent.fennovex.app_widget.chosen

import kotlinx.serialization.Serializable

/**
 * 给小部件用的数据类，只包含必要的字段
 * 注意：该类使用了 kotlinx.serialization 序列化。
 */
@Serializable
data class ChosenWidgetInfo(
    val clickSchema: String?,
    val updateTime: String?,
    val fundList: List<FundInfo>?,
    val timestamp: Long?,
    val hasRiseFallStat: Boolean = false,
    val riseCount: Int = 0,
    val fallCount: Int = 0,
) {
    fun isCacheValid(): Boolean {
        val currentTime = System.currentTimeMillis()
        // A null timestamp counts as 0, so its age is far past the 18,000,000 ms window and the
        // cache is stale. A future timestamp gives a negative age and counts as fresh.
        val lastUpdateMs = timestamp ?: 0L
        val fiveHoursMs = 5 * 60 * 60 * 1000L
        return currentTime - lastUpdateMs < fiveHoursMs
    }
}
