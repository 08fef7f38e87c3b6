/*
 * Optional settings read by FullscreenAdView.bind; each null part leaves that element
 * unconfigured.
 */
package com.tencent.fennovex.widget_impl.widget.lottie

import androidx.annotation.Keep

@Keep
data class Params(var mask: mask? = null,
                  var material: material? = null,
                  var hotspots: Array<hotspot>? = null,
                  var closeButton: closeButton? = null)
