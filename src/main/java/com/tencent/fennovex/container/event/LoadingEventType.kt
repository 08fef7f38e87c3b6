/*
 * Names the loading timeout events.
 */
package com.tencent.fennovex.container.event

import event.PageTextProvider

/**
 * loading
 * */
enum class LoadingEventType(private val eventName: String) : PageTextProvider {
    // loading 超时相关
    LOADING_TIMEOUT("loadingTimeout"),
    ON_SHOW_TIMEOUT("onShowTimeout");

    override fun getPrimaryText(): String = eventName

    override fun getSecondaryText(): String = getPrefix() + getPrimaryText()

    /**
     * The empty prefix makes the secondary text equal the primary one, e.g. "loadingTimeout" for
     * both.
     */
    fun getPrefix(): String = ""
}
