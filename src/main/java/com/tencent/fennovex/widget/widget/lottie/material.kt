/*
 * Pairs a type and info string with a position; only loopMode has a default, 0.
 */
package com.tencent.fennovex.widget.widget.lottie

import androidx.annotation.Keep

@Keep
data class material(
    val type: Int?,
    val info: String?,
    val position: position?,
    val loopMode: Int? = 0
)
