/*
 * Holds a color string and an interactionEnabled flag, each with a default when omitted.
 */
package com.tencent.fennovex.widget.widget.lottie

import androidx.annotation.Keep

@Keep
data class mask(var color: String? = "#7a000000", val interactionEnabled: Int? = 1)
