/*
 * Carries one fund row for the widget, and derives its display text and sign checks by parsing the
 * rate string as a float on each call.
 */
package com.tencent.fennovex.app_widget.chosen

import kotlinx.serialization.Serializable

/**
 * 基金信息 - 用于小部件数据传输
 */
@Serializable
data class FundInfo(
    val fundName: String,       // 基金名
    val date: String,           // 日期
    val rate: String,           // 涨跌
    val jumpUrl: String,        // 跳转链接
    val spid: String,
    val fundCode: String,       // 基金代码
) {
    /**
     * 获取显示的涨跌率文本
     */
    fun getRateDisplayText(): String {
        if (rate.isEmpty()) return "--"
        val value = rate.toFloatOrNull()
        return if (value != null) {
            // Only positive values get a plus sign: "1.5" becomes "+1.5%", "-0.3" stays "-0.3%"
            // and "0" becomes "0%".
            if (value <= 0) "${rate}%" else "+${rate}%"
        } else {
            // A non-numeric rate is returned unchanged, with no percent sign.
            rate
        }
    }

    /**
     * 判断是否为增长（涨跌 > 0）
     */
    fun isIncreasingRate(): Boolean {
        // An unparseable rate counts as 0, so it is never increasing here and always counts as
        // zero in isZeroRate.
        val value = rate.toFloatOrNull() ?: 0.0f
        return value > 0
    }

    /**
     * 判断是否为无变化（涨跌 == 0）
     */
    fun isZeroRate(): Boolean {
        val value = rate.toFloatOrNull() ?: 0.0f
        return value == 0.0f
    }
}
