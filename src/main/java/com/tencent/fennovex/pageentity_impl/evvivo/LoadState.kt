/*
 * Engine proxy states; obtain discards Default and Destroyed, and waits on Initializing.
 */
package com.tencent.fennovex.pageentity_impl.evvivo

/**
 * 加载状态描述
 */
enum class LoadState {
    Default,
    Initializing,
    Initialized,
    Loading,
    Loaded,
    Destroyed
}
