/*
 * Names render view loading events, each with a bare name and a "renderView"-prefixed form.
 */
package com.tencent.fennovex.container.event

import event.PageTextProvider

/**
 * 渲染视图事件
 */
enum class RenderEventType(private val eventName: String) : PageTextProvider {
    /**
     * INIT shares the text "DidInit" with HostEventType.DID_INIT; only the prefixed forms differ,
     * "renderViewDidInit" versus "containerDidInit".
     */
    INIT("DidInit"),        // 初始化事件
    LOAD_URL("DidLoadUrl"),         // 加载Url事件
    SHOULD_LOAD("ShouldLoad"),      // 是否应当加载
    WILL_LOAD("DidWillLoad"),       // 将要开始加载
    DID_COMMIT("DidCommit"),        // 开始加载
    DID_FINISH("DidFinishLoad"),    // 页面加载完成
    DID_HISTORY_CHANGE("DidHistoryChange");    // 页面历史变化

    override fun getPrimaryText(): String = eventName

    override fun getSecondaryText(): String = getPrefix() + getPrimaryText()

    fun getPrefix(): String = "renderView"

    companion object
}
