/*
 * Resumes the waiting activation coroutine with the response code and raw body; headers are
 * dropped and the caller parses the body.
 */
package com.tencent.fennovex.safecenter.auth

import net.garrobex.ResponseCallback

import kotlin.coroutines.Continuation
import kotlin.coroutines.resume

class ActivateCallback(
        private val continuation: Continuation<Pair<Int, String?>>
) : ResponseCallback {
    override fun onResponse(
            code: Int,
            header: Map<String, String?>,
            body: String
    ) {
        continuation.resume(Pair(code, body))
    }
}
