package com.cybelio.kmm.business.service.toufang.model

import kotlinx.serialization.Serializable

/**
 * 提交检测值响应
 * */

@Serializable
data class FurecomSumbitCheckValueResp(
    val result: String = "",//结果反馈
    val res_info: String = "",//结果描述
)
