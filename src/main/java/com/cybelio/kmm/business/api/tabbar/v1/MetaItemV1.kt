/*
 * Nine-string serializable record; property names serve as the serialized keys, and empty-string
 * defaults let decoding proceed when any key is absent.
 */
package com.cybelio.kmm.business.api.tabbar.v1

import kotlinx.serialization.Serializable

@Serializable
data class MetaItemV1(
    val icon: String = "",
    val iconSelected: String = "",
    val text: String = "",
    val scheme: String = "",
    val groupId: String = "",
    val whatsNewId: String = "",
    val pageKey: String = "",
    val elementKey: String = "",
    val action: String = "",
)
