package com.tencent.fennovex.scheduler_impl.routing.api

/**
 * 路由来源
 */
enum class RouteSource {
    /**
     * 未知来源
     */
    UNKNOWN,
    
    /**
     * Native 原生导航
     */
    NATIVE,
    
    /**
     * WebView 导航
     */
    WEB_VIEW,
    
    /**
     * DeepLink 或 URL Scheme（外部拉起）
     */
    DEEP_LINK,
    
    /**
     * AppLinks（应用链接）或 Universal Links
     */
    APP_LINKS
}
