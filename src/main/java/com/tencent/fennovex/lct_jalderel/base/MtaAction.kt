/*
 * Each constant carries the string value sent as the event's action name.
 */
package com.tencent.fennovex.lct_jalderel.base

/**
 * MTA事件类型
 *
 * 用于上报页面曝光、元素曝光、点击、关闭等事件
 */
enum class MtaAction(val value: String) {
    PAGE_BROW("pageBrow"),
    ELEMENT_BROW("elementBrow"),
    CLICK("click"),
    CLOSE("close")
}
