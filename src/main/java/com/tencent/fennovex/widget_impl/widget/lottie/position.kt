/*
 * Holds center coordinates, which default to 0.5, and a width and height that must be given.
 */
package com.tencent.fennovex.widget_impl.widget.lottie

import androidx.annotation.Keep

@Keep
data class position(var centerX: Float? = 0.5f, var centerY: Float? = 0.5f, var width: Float?, var height: Float?)
