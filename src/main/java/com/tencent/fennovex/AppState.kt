package com.tencent.fennovex

/**
 * Whether this process went through startup: set once the first main page has shown
 * (BootstrapLogic.onRootPageDidShow), read by the link entry to tell a warm app from a cold one.
 */
object AppState {
    @Volatile
    var isInitialized = false
}
