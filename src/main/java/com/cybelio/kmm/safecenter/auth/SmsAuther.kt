/*
 * Runs SMS second-factor checks. auth calls the native SMS check, reports and toasts any result
 * other than 100, and on 100 hands off to BiometricAuther. switch2SmsAuth first asks the server to
 * move an auth session to SMS (type 21), then passes the new session and mobile number to auth.
 * commitAuthen posts a code to the commit endpoint.
 */
package com.cybelio.kmm.safecenter.auth

import com.cybelio.kmm.business.helper.KCookieHelper
import com.cybelio.kmm.kjson.JsonUtils
import app.config.ServerUrls
import app.jsbridge.SafeCenterModule
import app.json.JsonObject
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine
import net.garrobex.ResponseCallback
import netreq.RequestBuilder
import app.trace.PaymentTrace

/**
 * 短信二次校验。
 * */
object SmsAuther : BaseAuther() {

    /**
     * Wraps the native callback as a suspend call. The callback's retcode is parsed as an Int from
     * its string form, so it must be numeric. The callback must fire once, because a second resume
     * throws.
     */
    private suspend fun requestVerify(session: String, mobile: String, param: Pair<Int, String>): Pair<Int, String> = suspendCoroutine {cont ->
        SafeCenterModule().smsAuthAndCommit(session, mobile, param) { map ->
            cont.resume(map?.get("retcode").toString().toInt() to map?.get("retmsg").toString())
        }
    }

    suspend fun auth(session: String, mobile: String, param: Pair<Int, String>): Any? {

        //21: 短信鉴权类型
        PaymentTrace.setSceneCode(21)
        val (retcode, retmsg) = requestVerify(session, mobile, param)


        // Only 100 goes on to the biometric step; any other code is returned as it is. Example: 0
        // shows the success toast, 1000 shows no toast, and 5 shows the failure toast.
        if (retcode != 100) {
            PaymentTrace.reportPayment(
                "serverVerify",
                mapOf(
                    "auth" to 21,
                    "retcode" to retcode, "retmsg" to retmsg
                )
            )

            // The route is filled for every code other than 100, but browse is skipped for 1000.
            bioAuthRoute
                .setV1(sessionId)
                .setV2("3")
                .setV3(counter.toString())
                .apply {
                    if (retcode == 0) browse("app_native.toast.verify_successfully")
                    else if (retcode != 1000) browse("app_native.toast.verify_fail")
                }

            return retcode to retmsg
        }
        return  BiometricAuther.instance.switch2PayOrActiveIfNotOpened(session, param.first, SwitchScene.smsPanel)
    }

    //短信二次校验接口FavAuthenCommit
    suspend fun commitAuthen(authenSession: String, vercode: String): Pair<Int, String> =
        suspendCoroutine { cont->

            val postData = hashMapOf<String, Any?>(
                "authen_session" to JsonUtils.fromJson(authenSession),
                "is_refresh" to vercode.isEmpty(),
                "authen_param" to   hashMapOf("sms_vercode_authen_param" to hashMapOf("vercode" to vercode))
            )

            // authen_session is sent as parsed JSON, not as a string. An empty vercode sets
            // is_refresh to true, so the same call also asks for a refresh.
            RequestBuilder.factory.newRequest()
                .setHost(ServerUrls.baseUrl)
                .setCookies(KCookieHelper.cookieInfo.getCookies())
                .setIgnoreCodes(listOf("1613590513", "1613590514"))
                .postParams("/fbp/fund/v1/fund.fusec_authen_vo.FusecAuthenVo.FavAuthenCommit",  postData, object : ResponseCallback {
                    override fun onResponse(statusCode: Int, header: Map<String, String>, body: String) {
                        // Resumes with the HTTP status code and the raw body, not with a parsed
                        // retcode.
                        cont.resume(statusCode to body)
                    }
                })
        }

    /**
    * authSession: 被降级的鉴权的session
    * scene: 降级原因，用于数据打点上报
    * */
    suspend fun switch2SmsAuth(authSession: String, param: Pair<Int, String>, scene: SwitchScene): Any? {
        PaymentTrace.reportPayment(
            "switch",
            mapOf("from_auth" to authSession.extractAuthenChannel(), "to_auth" to 21, "why" to scene)
        )

        val (retcode, retmsg) = switchFavAuthen(authSession, listOf(21), scene)


        // If the switch call returns 1000, this gives 1000, "cancel" and null data, so the next
        // line returns.
        val (type, err, data) = AuthResponse.fromResponse(retcode, retmsg)

        if (type != 0 || data == null) return type to err

        // The cast assumes data is a JsonObject. If any level of the mobile path is missing,
        // mobile.toString() passes the string "null" to auth.
        val newSession = (data as JsonObject).optString("new_authen_session")
        val mobile: String? = data.optJsonObject("session_attach")?.optJsonObject("sms_vercode_session_attach")?.optString("mobile")

        return auth(newSession, mobile.toString(), param)
    }
}
