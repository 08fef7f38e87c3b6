package com.cybelio.kmm.safecenter.auth

/**
 * Reasons that biometric authentication gets switched off.
 */
enum class DeActiveScene {
    // 通过js bridge接口关闭生物认证
    jsApi,
    // 安全（交易）秘钥失效
    serverKeyError,
    autoClose

}
