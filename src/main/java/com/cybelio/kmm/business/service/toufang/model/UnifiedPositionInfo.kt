package com.cybelio.kmm.business.service.toufang.model

import kotlinx.serialization.Serializable

// 位置信息
@Serializable
data class UnifiedPositionInfo(
    val dp_position: String = "",
    val content_list: List<UnifiedContentInfo> = emptyList()
)
