/*
 * Data model pairing one tool category's info with the list of tools in that category.
 */
package com.tencent.fennovex.app_widget.shortcut

import kotlinx.serialization.Serializable

@Serializable
/**
 * 一类工具列表
 *
 */
data class QuickEntryCategoryList(val category_info: ToolCategoryInfo,
                                  val tool_info_list: List<ToolInfo>)
