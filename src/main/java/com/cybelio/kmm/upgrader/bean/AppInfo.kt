/*
 * Update info decoded via kotlinx.serialization; JSON keys must match these snake_case names
 * exactly, and no key may be missing.
 */
package com.cybelio.kmm.upgrader.bean

import kotlinx.serialization.Serializable

@Serializable
data class AppInfo(
    val master_apk_addr:String, //下载链接
    val master_last_ver: String, // 版本号
    val update_remind: Int,// 更新类型
    val master_last_detail_ver: String, // 版本号
    val version_update_remind: VersionUpdateRemind,
)
