/*
 * Serializable popup request entry whose sceneKey defaults to the version-update reminder scene.
 */
package com.cybelio.kmm.service.appmanager

import kotlinx.serialization.Serializable

@Serializable
data class PopupReqItem(
    val sceneKey: String = "app_version_update_remind",
    val uniqueKey: String = "",
)
