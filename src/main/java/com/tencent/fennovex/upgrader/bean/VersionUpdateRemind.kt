/*
 * Serializable update reminder whose update_remind_data carries a nested JSON string that the
 * upgrade dialog decodes separately.
 */
package com.tencent.fennovex.upgrader.bean

import kotlinx.serialization.Serializable

@Serializable
data class VersionUpdateRemind(
    val update_remind_type: Int,
    val update_remind_level: Int,
    val update_remind_uniq_key: String,
    val update_remind_data: String,
)
