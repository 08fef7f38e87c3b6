/*
 * Optional fields describing an ad slot; all default to null, and @Keep shields it from shrinking.
 */
package com.tencent.fennovex.share.model

import androidx.annotation.Keep

@Keep
data class ADSlotConfig(
        val imgUrl: String? = null,
        val bgColor: String? = null,
        val iconUrl: String? = null,
        val desc: String? = null,
        val callback: String? = null,
)
