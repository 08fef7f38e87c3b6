/*
 * Six constants naming the situations in which verification is requested.
 */
package com.tencent.fennovex.password.gesturelock

enum class VerifyType {
    TYPE_SETTING, //对设置进行验证
    TYPE_INTO_APP, //进入APP验证
    TYPE_LOGIN_APP, //登录验证
    TYPE_BUYORSALE,
    TYPE_BUY,
    TYPE_REDEEM
}
