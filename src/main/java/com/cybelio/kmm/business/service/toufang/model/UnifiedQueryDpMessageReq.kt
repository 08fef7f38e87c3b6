/*
 * Serializable request body for a dp message query, with a default on every field.
 */
package com.cybelio.kmm.business.service.toufang.model

import kotlinx.serialization.Serializable

/**
 * Only trace_id is var, so it can be set after construction.
 */
@Serializable
data class UnifiedQueryDpMessageReq(
    val dp_channel: Int = 8,
    val dp_page: String = "",
    val dp_positions: List<String> = listOf(),
    val extra_info: String = "",
    var trace_id: String = ""
)
