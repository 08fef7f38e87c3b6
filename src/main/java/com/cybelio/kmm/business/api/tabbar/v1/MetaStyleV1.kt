/*
 * Serializable tab bar appearance made of background color and image, a divider value, and normal
 * and highlight colors.
 */
package com.cybelio.kmm.business.api.tabbar.v1

import kotlinx.serialization.Serializable

@Serializable
data class MetaStyleV1(
    val bgColor: String,
    val bgImage: String,
    val divideLine: Int,
    val normalColor: String,
    val highlightColor: String,
)
