/*
 * Carries extra plan fields as a kotlinx-serializable value whose defaults let decoding skip
 * absent keys.
 */
package com.cybelio.kmm.business.service.toufang.model

import kotlinx.serialization.Serializable

/**
 * Snake_case property names serve directly as serialized keys.
 */
@Serializable
data class TouFangPlanExtraInfo(
    val plan_source_flag: Int = 0,
    val plan_id: String = "",
    val plan_code: String = "",
    val is_bi: Int = 0,
    val dp_feature: Int = 0,
    val control_flag: String = "",
    val ensure_id: String = "",
    val rerank_id: String = ""
)
