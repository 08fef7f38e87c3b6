package com.tencent.fennovex.widget_impl.widget.wrapperview.redwrapper.custom

/**
 * 红点类UI类型
 * [typeOne] 带未读数的红点
 * [typeTwo] 红点
 */
class CustomUiType {
    companion object {
        /**
         * These are plain Int codes compared against CustomUiData.type. Any other value renders no
         * badge.
         */
        val typeTwo = 2
        val typeOne = 1
    }
}
