/*
 * Mutable share-panel settings for mask, preview, items, ad slot, extras and title, with a shared
 * DEFAULT instance.
 */
package com.tencent.fennovex.share.model

import androidx.annotation.Keep

@Keep
open class SharePanelConfig {
    var maskColor: String = "#B2000000"
    var hasMask: Boolean = true

    var preview: PreviewConfig? = null
    var info: List<SharePanelItem>? = null
    var adSlot: ADSlotConfig? = null
    var extra: Map<String, String>? = null
    var title : String? = null

    companion object {
        @JvmStatic
        val EXTRA_PIC_LOCAL_ID = "extra_local_id"
        @JvmStatic
        val EXTRA_FEEDBACK_PATH = "extra_feedback_path"
        /**
         * A mutable var field, so replacing or changing it affects every caller that reads
         * DEFAULT.
         */
        @JvmField
        var DEFAULT: SharePanelConfig = SharePanelConfig()
    }
}
