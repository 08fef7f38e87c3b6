/*
 * Serializable gold widget data whose helpers check cache age from the timestamp and derive rate
 * sign and display text from the rate string.
 */
package com.tencent.fennovex.app_widget.gold

import kotlinx.serialization.Serializable

/**
 * 黄金小组件信息数据类
 */
@Serializable
data class HangqingGoldWidgetInfo(
    // 点击跳转的链接
    val clickSchema: String?,

    // 黄金小组件的状态
    // 0表示停盘 1表示正常 2表示休盘
    val state: Int,

    // 数据日期显示
    val date: String,

    // 名称
    val name: String,

    // 涨跌率
    val rate: String,

    // 金额显示
    val amount: String,

    // 状态文案显示
    val stateText: String,

    // 时间戳，用于验证缓存有效性
    val timestamp: Long?,
) {
    companion object {
        // 停盘
        val STATE_STOP = 0

        // 正常开
        val STATE_OPENING = 1

        // 休盘
        val STATE_CLOSE = 2
    }
    /**
     * 判断缓存是否有效（5小时内）
     */
    fun isCacheValid(): Boolean {
        val currentTime = System.currentTimeMillis()
        // A null timestamp becomes 0, so the age is huge and the cache counts as expired.
        val cacheTime = timestamp ?: 0L
        // 18,000,000 ms is 5 hours; data stamped 4 hours ago gives 14,400,000 and stays valid.
        return (currentTime - cacheTime) < 18000000L
    }

    /**
     * 判断是否为上涨
     */
    fun isIncreasingRate(): Boolean {
        // Zero counts as increasing, and a rate that fails to parse also returns true.
        return rate.toFloatOrNull()?.let { it >= 0 } ?: true
    }


    /**
     * 判断是否为零涨幅
     */
    fun isZeroRate(): Boolean {
        // A rate that fails to parse is treated as zero.
        return rate.toFloatOrNull()?.let { it == 0f } ?: true
    }

    /**
     * 获取涨跌幅显示文本
     */
    fun getRateDisplayText(): String {
        return when {
            rate.isEmpty() -> "--"
            rate.toFloatOrNull() != null -> {
                val numRate = rate.toFloat()
                // Zero and negatives get no plus sign: "1.2" becomes "+1.2%", "-0.5" becomes
                // "-0.5%".
                if (numRate <= 0) {
                    "${rate}%"
                } else {
                    "+${rate}%"
                }
            }
            else -> rate
        }
    }
}
