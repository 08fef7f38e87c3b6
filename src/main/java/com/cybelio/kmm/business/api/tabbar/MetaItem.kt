package com.cybelio.kmm.business.api.tabbar

import kotlinx.serialization.Serializable

/**
 * tab数据
 */
@Serializable
data class MetaItem(
        val icon: String = "",
        val iconSelected: String = "",
        val text: String = "",
        val scheme: String = "",
        val groupId: String = "",
        val whatsNewId: String = "",
        val pageKey: String = "",
        val elementKey: String = "",
        val action: String = ""
)
