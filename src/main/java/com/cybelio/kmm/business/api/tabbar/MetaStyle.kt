package com.cybelio.kmm.business.api.tabbar

import kotlinx.serialization.Serializable

/**
 * tab栏的style数据
 */
@Serializable
data class MetaStyle(
        val bgColor: String,
        val bgImage: String,
        val divideLine: Int,
        val normalColor: String,
        val highlightColor: String
)
