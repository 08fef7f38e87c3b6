/*
 * Holds a nullable id and a mutable position; id has no default, so callers must pass it.
 */
package com.tencent.fennovex.widget.widget.lottie

import androidx.annotation.Keep

@Keep
data class hotspot(
    var position: position? = null,
    val id: Int?,
)
