/*
 * Serializable update data; every field has a default, so absent keys still decode.
 */
package com.cybelio.kmm.service.appmanager

import kotlinx.serialization.Serializable

@Serializable
data class AppUpdateInfo(
    val newVersion: String? = "",
    val updateRemind: Int = 0,
    val versionUpdateRemind: VersionUpdateRemind? = null,
)
