package com.cybelio.kmm.business.service.toufang.model

import kotlinx.serialization.Serializable

/**
 * 投放组件上报的模型
 * dp_channel 媒体id(默认8)
 * dp_position 广告组id
 * dp_id 创意id
 * action 上报类型
 */
@Serializable
data class ReportItem(
    val dp_channel: Int = 8,
    val dp_position: String = "",
    val dp_id: Int = 0,
    val action: Int = 0,
)
