/*
 * Data model for a query response, decoded with kotlinx.serialization.
 */
package com.cybelio.kmm.business.service.toufang.model

import kotlinx.serialization.Serializable

/**
 * Every property has a default, so decoding still succeeds when keys are missing; result then
 * stays "-1".
 */
@Serializable
data class UnifiedQueryDpMessageResp(
    val result: String = "-1",
    val res_info: String = "",
    val dp_channel: Int = 0,
    val dp_page: String = "",
    val position_list: List<UnifiedPositionInfo> = emptyList(),
    val msg_no: String = "",
    val trace_id: String = "",
)
