/*
 * Lists the reasons that can be given when switching between authentication methods.
 */
package com.tencent.fennovex.safecenter.auth

enum class SwitchScene {
    notSupport,
    serverError,
    deviceForbidForMultiTimes,
    activeAndGuideToSwitch,
    smsPanel,
    passwdPanel,
    touchIDPanel,
    faceIDPanel,
    biometryPanel
}
