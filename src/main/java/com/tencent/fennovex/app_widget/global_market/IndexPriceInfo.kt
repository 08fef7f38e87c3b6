/*
 * Holds serializable price and rise-rate strings and turns them into display text, showing "--"
 * when a value is null or empty.
 */
package com.tencent.fennovex.app_widget.global_market

import kotlinx.serialization.Serializable

@Serializable
data class IndexPriceInfo(
    val price: String?,
    val rise_rate: String?,
) {
    fun getPriceText(): String {
        return if (price.isNullOrEmpty()) {
            "--"
        } else {
            price
        }
    }

    fun getRateDisplayText(): String {
        return if (rise_rate.isNullOrEmpty()) {
            "--"
        } else {
            val value = rise_rate.toFloatOrNull()
            if (value != null) {
                // Negative rates already carry a minus sign, so only positives gain "+": "1.5"
                // gives "+1.5%" and "0" gives "0%".
                if (value <= 0) {
                    "${rise_rate}%"
                } else {
                    "+${rise_rate}%"
                }
            } else {
                rise_rate
            }
        }
    }

    fun isIncreasingRate(): Boolean {
        // Missing or unparsable rates count as zero, so they read as increasing.
        return (rise_rate?.toFloatOrNull() ?: 0f) >= 0f
    }

    fun isZeroRate(): Boolean {
        return (rise_rate?.toFloatOrNull() ?: 0f) == 0f
    }
}
