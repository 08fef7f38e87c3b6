/*
 * Enumerates startup stages, and their ordinals follow the order declared here.
 */
package com.tencent.fennovex.logger

enum class StartupStage {
    willLaunch,
    didAgreePrivacy,
    willLoading,
    didFinishLoading,
    rootPageDidShow,
    rootPageDidFinishLoad
}
