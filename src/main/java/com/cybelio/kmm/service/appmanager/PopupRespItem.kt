/*
 * Serializable popup reply per scene; needPop stays false when the key is absent.
 */
package com.cybelio.kmm.service.appmanager

import kotlinx.serialization.Serializable

@Serializable
data class PopupRespItem(
    val sceneKey: String = "app_version_update_remind",
    val needPop: Boolean = false,
)
