/*
 * Centers default to 0.5f when omitted; width and height must be given.
 */
package com.tencent.fennovex.widget.widget.lottie

import androidx.annotation.Keep

@Keep
data class position(var centerX: Float? = 0.5f, var centerY: Float? = 0.5f, var width: Float?, var height: Float?)
