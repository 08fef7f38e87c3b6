/*
 * Serializable holder pairing an integer index type with its code and name.
 */
package com.tencent.fennovex.app_widget.global_market

import kotlinx.serialization.Serializable

@Serializable
data class IndexBaseInfo(
    val index_type: Int,
    val index_code: String,
    val index_name: String,
)
