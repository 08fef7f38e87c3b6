/*
 * Serializable tool category record; category_name decodes as an empty string when absent.
 */
package com.tencent.fennovex.app_widget.shortcut

import kotlinx.serialization.Serializable

@Serializable
data class ToolCategoryInfo(
    val category_id: String,
    val category_name: String = ""
)
