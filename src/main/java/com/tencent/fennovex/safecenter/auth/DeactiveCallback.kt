/*
 * Finishes a deactivate request. It parses the response and clears the stored key for authType
 * only when the code is 0 and the body's success flag is true. Then it reports the outcome and
 * resumes the suspended deactive call with (code, message).
 */
package com.tencent.fennovex.safecenter.auth

import lanvarex.LanvaRexAuth
import com.tencent.fennovex.safecenter.SafeCenterReporter
import net.garrobex.ResponseCallback
import app.result.ResultCodes

import kotlin.coroutines.Continuation
import kotlin.coroutines.resume

class DeactiveCallback(
    private val authType: Int,
    private val continuation: Continuation<Pair<Int, String?>>
) : ResponseCallback {
    override fun onResponse(
        reqCode: Int,
        header: Map<String, String?>,
        body: String
    ) {
        val result = ResultCodes.create(reqCode, body)
        if (result.first == 0) {
            // A missing JSON body or missing field counts as false, so the key stays stored.
            val ret = result.third?.optBoolean("success") ?: false
            if (ret) {
                //如果成功关闭，清除keyid
                LanvaRexAuth.clearAuthKey(authType)
            }
        }
        val pair = Pair(result.first, result.second).apply {
            SafeCenterReporter.reportDeactive(
                "serverVerify",
                mapOf("auth" to authType, "result" to first, "retmsg" to second)
            )
        }
        // Resumed once per response; this is the value deactive returns.
        continuation.resume(pair)
    }
}
