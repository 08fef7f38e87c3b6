/*
 * Closed set of events an authentication flow reports to its listener: a wrapper result, user
 * cancel, or switch.
 */
package com.tencent.fennovex.safecenter.telteno

import com.tencent.soter.wrapper.wrap_callback.SoterProcessAuthenticationResult

sealed class AuthEvent {
    /* 验证结果 */
    data class Auth(val result: SoterProcessAuthenticationResult) : AuthEvent()

    /* 用户取消 */
    data object UserCancel : AuthEvent()

    /* 切换验证界面 */
    data object Switch : AuthEvent()
}
