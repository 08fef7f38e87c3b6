/*
 * Lists the kinds of rendering container a page can run in.
 */
package com.tencent.fennovex.container

/**
 * 渲染内核类型
 * 容器类型
 * */
enum class ContainerType {
    WEB,
    EVVIVO,
    NATIVE,
    MINIAPP,
    LIVE,
    JALDEREL
}
