/*
 * Defines page scene values in three enums, for internal events, show triggers and exit triggers,
 * all sharing the PageScene type so callers can accept any of them.
 */
package com.tencent.fennovex.base

interface PageScene {
    /**
     * 页面内部事件场景
     */
    enum class EventScene : PageScene {
        InnerStackChange,
    }

    /**
     * 页面内部交互显示
     */
    enum class ShowScene : PageScene {
        Activity,
        Fragment,
        WebViewPageStart,
        WebViewShow,
        Foreground,
    }

    /**
     * 页面内部交互隐藏
     */
    enum class ExitScene : PageScene {
        Activity,
        Fragment,
        WebViewPageBack,
    }
}
