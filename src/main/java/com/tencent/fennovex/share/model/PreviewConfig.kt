/*
 * Preview settings: the image URL defaults to empty, scrolling is on, and padding is null.
 */
package com.tencent.fennovex.share.model

import android.graphics.Rect
import androidx.annotation.Keep

@Keep
data class PreviewConfig(
        val imageUrl: String = "",
        val isScrollable: Boolean = true,
        val padding: Rect? = null
)
