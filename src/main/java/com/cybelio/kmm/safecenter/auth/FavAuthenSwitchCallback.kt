/*
 * Resumes the suspended switchFavAuthen coroutine with Pair(code, body); a second onResponse call
 * would throw IllegalStateException.
 */
package com.cybelio.kmm.safecenter.auth

import net.garrobex.ResponseCallback
import kotlin.coroutines.Continuation
import kotlin.coroutines.resume

class FavAuthenSwitchCallback(private val continuation: Continuation<Any>) :
    ResponseCallback {
    override fun onResponse(code: Int, header: MutableMap<String, String>, body: String) {

        return continuation.resume(Pair(code, body))
    }

}
