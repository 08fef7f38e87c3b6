package com.tencent.fennovex.scheduler_impl.routing.api

/**
 * 处理器场景
 */
enum class ProcessorScene {
    /**
     * 通用场景（适用于所有路由来源）
     */
    COMMON,
    
    /**
     * Native 原生场景（非 WebView）
     */
    NATIVE,
    
    /**
     * WebView 场景
     */
    WEB_VIEW
}
