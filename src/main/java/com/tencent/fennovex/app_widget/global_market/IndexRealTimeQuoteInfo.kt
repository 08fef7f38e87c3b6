/*
 * Serializable quote that combines base and price info with an optional region and an optional
 * click redirect URL.
 */
package com.tencent.fennovex.app_widget.global_market

import kotlinx.serialization.Serializable

@Serializable
data class IndexRealTimeQuoteInfo(
    val index_base_info: IndexBaseInfo,
    val index_region_info: IndexRegionInfo?,
    val index_price_info: IndexPriceInfo,
    val click_redirect_url: String?,
)
