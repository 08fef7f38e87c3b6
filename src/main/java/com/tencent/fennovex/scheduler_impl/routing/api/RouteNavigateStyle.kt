package com.tencent.fennovex.scheduler_impl.routing.api

/**
 * 路由导航样式
 */
enum class RouteNavigateStyle {
    /**
     * Push 导航
     * 页面推入栈顶
     */
    PUSH,
    
    /**
     * 模态展示
     * 页面以模态弹窗形式展示
     */
    PRESENT
}
