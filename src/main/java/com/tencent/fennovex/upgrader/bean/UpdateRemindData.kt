/*
 * Holds the serializable text of an update reminder: a title, a subtitle, a summary and content
 * lines.
 */
package com.tencent.fennovex.upgrader.bean

import kotlinx.serialization.Serializable

/**
 * No property has a default, so decoding needs every key.
 */
@Serializable
data class UpdateRemindData(
    val title: String,
    val subTitle: String,
    val contentSummary: String,
    val content: List<String>
)
