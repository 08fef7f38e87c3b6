/*
 * Serializable string pair; empty defaults let decoding omit either key; trace_id stays mutable.
 */
package com.cybelio.kmm.service.tab

import kotlinx.serialization.Serializable

@Serializable
data class ABTResult(
    var trace_id: String = "",
    val mta_data: String = "",
)
