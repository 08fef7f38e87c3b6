/*
 * Stand-in (sign-in service, not rebuilt): the sign-in server would tell why a session was ended
 * from its side. There is none here, so no reason is ever given and the caller's own message is
 * shown.
 */
package com.tencent.fennovex.login

object PassiveLogoutHelper {
    @JvmStatic
    fun requestLogoutReason(callback: (String?) -> Unit) {
        callback(null)
    }
}
