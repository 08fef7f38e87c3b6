package com.cybelio.kmm.service.appmanager

import kotlinx.serialization.Serializable

/**
 * 展示 版本更新 的数据
 */
@Serializable
data class UpdateRemindData(
    val title: String = "发现新版本",
    val subTitle: String = "",
    val contentSummary: String = "更新内容",
    val contentItems: List<String> = listOf(),
)
