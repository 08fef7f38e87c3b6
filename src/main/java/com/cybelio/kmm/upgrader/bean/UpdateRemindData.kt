/*
 * Reminder text decoded via kotlinx.serialization; no field has a default, so any missing key
 * fails decoding.
 */
package com.cybelio.kmm.upgrader.bean

import kotlinx.serialization.Serializable

@Serializable
data class UpdateRemindData(
    val title:String,
    val subTitle:String,
    val contentSummary:String,
    val content:List<String>
)
