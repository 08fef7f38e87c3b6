package com.cybelio.kmm.business.service.toufang.model

import kotlinx.serialization.Serializable

/**
 * 提交检测值请求
 * */

@Serializable
data class FurecomSumbitCheckValueReq(val report_items: List<ReportItem> = emptyList())
