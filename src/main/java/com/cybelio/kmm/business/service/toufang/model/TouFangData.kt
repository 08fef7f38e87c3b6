package com.cybelio.kmm.business.service.toufang.model

import kotlinx.serialization.Serializable

/**
 * 投放数据
 */
@Serializable
data class TouFangData(
    // 投放频道
    val dpChannel: String = "",
    // 投放页面
    val dpPage: String = "",
    // 投放位置
    val dpPosition: String = "",
    // 投放id
    val dpId: Int = 0,
    // 内容id
    val contentId: String = "",
    // 内容类型
    val contentType: String = "",
    // 内容数据
    val contentData: TouFangContentData = TouFangContentData(),
    // 投放额外信息
    val planExtraInfo: TouFangPlanExtraInfo = TouFangPlanExtraInfo(),
    // 上报数据
    val mtaData: TouFangMtaData = TouFangMtaData(),
)
