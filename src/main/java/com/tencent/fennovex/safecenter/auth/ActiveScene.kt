package com.tencent.fennovex.safecenter.auth

/**
 * Scenes from which activation can start. Constant names are lowercase as written.
 */
internal enum class ActiveScene {
    jsApi,
    smsPanel,
    passwdPanel
}
