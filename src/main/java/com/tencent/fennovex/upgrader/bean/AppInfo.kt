/*
 * Carries app upgrade fields for kotlinx.serialization.
 */
package com.tencent.fennovex.upgrader.bean

import kotlinx.serialization.Serializable

@Serializable
data class AppInfo(
    val master_apk_addr: String,
    val master_last_ver: String,
    val update_remind: Int,
    val master_last_detail_ver: String,
    val version_update_remind: VersionUpdateRemind,
)
