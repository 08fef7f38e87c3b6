/*
 * Serializable widget snapshot for one index, with helpers that format the rate, test its sign and
 * check a five-hour cache window.
 */
package com.tencent.fennovex.app_widget.hangqing

import kotlinx.serialization.Serializable

@Serializable
data class HangqingWidgetInfo(
    val clickSchema: String?,
    val state: Int,
    val date: String,
    val name: String,
    val rate: String,
    val amount: String,
    val stateText: String,
    val klineData: List<IndexValueCurvePoint>?,
    val klineCount: Long?,
    val yesterdayValue: Float?,
    val timestamp: Long?
) {
    companion object {
        val STATE_OPENING = 1
        val STATE_CLOSED = 0
        val STATE_UNKNOW = 2
    }

    /**
     * A rate of "1.5" gives "+1.5%", "-0.3" gives "-0.3%", "0" gives "0%", an empty rate gives
     * "--", and text that is not a number comes back unchanged.
     */
    fun getRateDisplayText(): String {
        if (rate.isEmpty()) {
            return "--"
        }
        val floatRate = rate.toFloatOrNull()
        return if (floatRate != null) {
            if (floatRate <= 0) "$rate%" else "+$rate%"
        } else {
            rate
        }
    }

    /**
     * A null timestamp counts as 0, so such data is always expired.
     */
    fun isCacheValid(): Boolean {
        val currentTime = System.currentTimeMillis()
        val cacheTime = timestamp ?: 0L
        // Cached data is valid for 5 hours
        return (currentTime - cacheTime) < 18000000L
    }

    fun isIncreasingRate(): Boolean {
        val floatRate = rate.toFloatOrNull() ?: 0f
        return floatRate >= 0f
    }

    fun isZeroRate(): Boolean {
        val floatRate = rate.toFloatOrNull() ?: 0f
        return floatRate == 0f
    }
}
