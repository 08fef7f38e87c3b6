/*
 * Names the container lifecycle events, each with a bare name and a "container"-prefixed form.
 */
package com.tencent.fennovex.container.event

import event.PageTextProvider

/**
 * 容器层事件
 * */
enum class HostEventType(private val eventName: String) : PageTextProvider {
    // 容器生命周期
    DID_INIT("DidInit"),
    DID_LOAD("DidLoad"),
    DID_APPEAR("DidAppear"),
    DID_DISAPPEAR("DidDisappear"),
    /**
     * DESTROY's text is "Dealloc", not "Destroy", so its prefixed form is "containerDealloc".
     */
    DESTROY("Dealloc");

    override fun getPrimaryText(): String = eventName

    override fun getSecondaryText(): String = getPrefix() + getPrimaryText()

    fun getPrefix(): String = "container"
}
