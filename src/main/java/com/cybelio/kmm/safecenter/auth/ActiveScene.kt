package com.cybelio.kmm.safecenter.auth

/**
 * Ways that biometric authentication gets switched on.
 */
enum class ActiveScene {
    // 通过js bridge接口激活生物认证
    jsApi,
    // 通过短信验证码触发
    smsPanel,
    // 通过交易密码触发
    passwdPanel

}
