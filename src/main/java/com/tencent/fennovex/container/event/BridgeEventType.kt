/*
 * Names the bridge-layer navigation events as text a page can match.
 */
package com.tencent.fennovex.container.event

import event.PageTextProvider

/**
 * Bridge 层事件
 * */
enum class BridgeEventType(private val eventName: String) : PageTextProvider {

    // 导航
    ON_NAV_BACK_CLICK("OnNavBackClick"),
    ON_NAV_CLOSE_CLICK("OnNavCloseClick"),
    ON_NAV_MENU_SHARE_CLICK("OnNavMenuShareClick");

    override fun getPrimaryText(): String = eventName

    /**
     * Joins prefix and name with no separator, so ON_NAV_BACK_CLICK yields "bridgeOnNavBackClick".
     */
    override fun getSecondaryText(): String = getPrefix() + getPrimaryText()

    fun getPrefix(): String = "bridge"
}
