/*
 * Carries one update reminder as four fields, serialized by kotlinx.serialization under these
 * exact snake_case property names.
 */
package com.cybelio.kmm.upgrader.bean

import kotlinx.serialization.Serializable

@Serializable
data class VersionUpdateRemind(
    val update_remind_type: Int,
    val update_remind_level: Int,
    val update_remind_uniq_key: String,
    val update_remind_data: String,
)
