/*
 * Holds a mask color string and an integer interaction flag, both defaulted and nullable.
 */
package com.tencent.fennovex.widget_impl.widget.lottie

import androidx.annotation.Keep

@Keep
data class mask(var color : String? = "#7a000000", val interactionEnabled : Int? = 1)
