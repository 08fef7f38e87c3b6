package com.cybelio.kmm.business.service.toufang.model

import kotlinx.serialization.Serializable

/**
 * 获取投放的接口返回数据
 */
@Serializable
data class TouFangContentData(
    val componentId: Int = 0,
    val componentKey: String = "",
    val componentUrl: String = "",
    val componentVersion: String = "",
    val contentBaseData: String = "",
    val thirdData: String? = null
)
