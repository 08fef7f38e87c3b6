/*
 * Serializable data holding an index region label plus optional background and font color strings.
 */
package com.tencent.fennovex.app_widget.global_market

import kotlinx.serialization.Serializable

@Serializable
data class IndexRegionInfo(
    val index_region: String?,
    val index_region_background_color: String?,
    val index_region_font_color: String?,
)
