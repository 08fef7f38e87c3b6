package com.cybelio.kmm.business.service.toufang.model

import kotlinx.serialization.Serializable

// 单个内容

@Serializable
data class UnifiedContentInfo(
    val content_id: String = "",
    val content_type: String = "",
    val content_data: String = "",
    val extra_data: String = "",  // 扩展数据
    val mta_data: String = "",    // MTA 数据
    val plan_extra_info: String = ""  // 计划附加信息
)
