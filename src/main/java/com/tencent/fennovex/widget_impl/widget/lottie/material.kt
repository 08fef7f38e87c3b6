/*
 * Groups a material's type, info string, position and loop mode, which defaults to zero.
 */
package com.tencent.fennovex.widget_impl.widget.lottie

import androidx.annotation.Keep

@Keep
data class material(val type : Int?, val info : String?, val position: position?, val loopMode: Int? = 0)
