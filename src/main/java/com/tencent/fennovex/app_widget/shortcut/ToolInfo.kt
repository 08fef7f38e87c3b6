/*
 * Serializable tool record; tool_id and redirect_url have no defaults, and redirect_url is
 * nullable.
 */
package com.tencent.fennovex.app_widget.shortcut

import kotlinx.serialization.Serializable

@Serializable
data class ToolInfo(
    val tool_id: String,
    val tool_name: String = "",
    val tool_desc: String? = null,
    val redirect_url: String?,
    val icon_url: String? = null
)
