package com.tencent.fennovex.app_widget.holding

import kotlinx.serialization.Serializable

/**
 * 持仓小组件数据
 *
 * @property clickSchema 点击跳转
 * @property updateTime 数据更新时间
 * @property fundList 基金列表
 * @property timestamp 数据拉取的时间戳（用于判断本地缓存是否有效）
 */
@Serializable
data class HoldingWidgetInfo(
    val clickSchema: String?,
    val updateTime: String?,
    val fundList: List<FundInfo>?,
    val timestamp: Long?,
    val hasRiseFallStat: Boolean = false,
    val riseCount: Int = 0,
    val fallCount: Int = 0,
) {

    /**
     * 判断缓存是否有效
     * 有效期：5小时
     */
    fun isCacheValid(): Boolean {
        val currentTime = System.currentTimeMillis()
        // A null timestamp counts as 0, so the cache is invalid; a future timestamp gives a
        // negative age and still counts as valid.
        val cacheAge = currentTime - (timestamp ?: 0L)
        // 5 × 3600 × 1000 = 18,000,000 ms.
        val fiveHoursInMillis = 5 * 60 * 60 * 1000L
        return cacheAge < fiveHoursInMillis
    }
}
