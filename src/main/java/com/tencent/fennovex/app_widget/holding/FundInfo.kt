/*
 * Holds one serializable fund record and parses its rate string as a float to get the display text
 * and sign flags.
 */
package com.tencent.fennovex.app_widget.holding

import kotlinx.serialization.Serializable

@Serializable
data class FundInfo(
    val fundName: String,
    val date: String,
    val rate: String,
    val jumpUrl: String,
    val spid: String,
    val fundCode: String
) {
    /**
     * A positive number gains a plus sign, so "1.5" shows as "+1.5%" and "-2" as "-2%", while text
     * that does not parse is shown unchanged.
     */
    val rateDisplayText: String get() = if (rate.isEmpty()) "--" else {
        rate.toFloatOrNull()?.let { if (it <= 0) "$rate%" else "+$rate%" } ?: rate
    }
    
    val isIncreasingRate: Boolean get() = rate.toFloatOrNull()?.let { it > 0 } ?: false
    // A rate that does not parse counts as zero
    val isZeroRate: Boolean get() = (rate.toFloatOrNull() ?: 0f) == 0f
}
