/*
 * Close-button settings: show above 0 makes it visible, and position overrides the default
 * placement.
 */
package com.tencent.fennovex.widget.widget.lottie

import androidx.annotation.Keep

@Keep
data class closeButton(val show:Int?, val img:String?, val position: position?)
