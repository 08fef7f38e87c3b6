/*
 * Bundles the optional mask, material, hotspots and close-button settings for
 * FullscreenAdView.bindParams, which skips each null part.
 */
package com.tencent.fennovex.widget.widget.lottie

import androidx.annotation.Keep

@Keep
data class Params(
    var mask: mask? = null,
    var material: com.tencent.fennovex.widget.widget.lottie.material? = null,
    var hotspots: Array<hotspot>? = null,
    var closeButton: com.tencent.fennovex.widget.widget.lottie.closeButton? = null
)
