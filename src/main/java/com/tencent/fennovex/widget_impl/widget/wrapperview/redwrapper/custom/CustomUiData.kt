package com.tencent.fennovex.widget_impl.widget.wrapperview.redwrapper.custom

import kotlinx.serialization.Serializable

/**
 * 红点类UI展示的数据对象
 * [type] 红点类型：未读数 -> [CustomUiType.typeOne]、红点 -> [CustomUiType.typeTwo]
 * [count] 未读数
 * [color] 红点颜色
 * [maxCount] 未读数最大值
 *
 */
@Serializable
class CustomUiData(
    var count: Int = 0,
    val color: Int = 0xFFED5454.toInt(),
    var type: Int = CustomUiType.typeOne,
    val maxCount: Int = 99,
    val enabled: Boolean = false,
) {

    /**
     * 当前未读数展示内容
     */
    fun getCountText(): String {
        // Counts above maxCount are capped. For example, 150 with maxCount 99 gives "99+", while
        // 99 gives "99".
        return (if (count > maxCount) "${maxCount}+" else count).toString()
    }

}
