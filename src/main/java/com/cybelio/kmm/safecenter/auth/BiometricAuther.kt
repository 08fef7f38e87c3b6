/*
 * Runs biometric payment authentication (type 33 face, 34 fingerprint, 11 password, as the class
 * comment states) against the payment server, and also activates and deactivates it. A call to
 * auth prompts the device through autherAdapter, sends the signed result to the server with
 * favAuthenCommit, and maps each failing outcome onto fallbackToOtherAuth, which hands the session
 * to PwdAuther or SmsAuther. Switching requests a new authen session from the server and then
 * re-enters auth. Activation is a fixed sequence: prepare a session, check the ID card digits,
 * activate on the device, activate on the server, then store the returned key_id in LanvaRexPrefs.
 * Most steps also send tracking events through bioAuthRoute and PaymentTrace, using the shared
 * sessionId.
 */
package com.cybelio.kmm.safecenter.auth

import app.config.ServerUrls
import app.json.JsonObject
import app.jsbridge.DeviceModule
import app.jsbridge.SafeCenterModule
import app.trace.ErrorCodes
import app.trace.PaymentTrace
import app.trace.VerifyType2
import lanvarex2.LanvaRexPrefs
import com.cybelio.kmm.business.helper.KCookieHelper
import com.cybelio.kmm.kjson.JsonUtils
import com.cybelio.kmm.safecenter.auth.adapter.AdapterOutcome
import com.cybelio.kmm.safecenter.auth.adapter.AdapterResult
import platform.PlatformInfo
import kotlin.coroutines.Continuation
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine
import net.garrobex.ResponseCallback
import netreq.RequestBuilder

/**
 * 生物认证辅助类
 *
 * 认证类型：33 面容，34 指纹，11 密码
 */
object BiometricAuther : BaseAuther() {

    /**
     * Returns a (retcode, message-or-body) pair. On server success the raw favAuthenCommit pair is
     * returned unparsed. On a cancel it returns (1000, ""). Other failures return whatever the
     * password or SMS fallback returns.
     */
    suspend fun auth(
        authenType: Int,
        authenSession: String
    ): Pair<Int, String> {
        PaymentTrace.setSceneCode(authenType)
        // Type 33 selects the face event atoms. Every other value, including 34, selects the
        // fingerprint ones.
        val authenticateEventAtoms = if (authenType == 33) {
            "app_native.faceid_verify.faceid_verify"
        } else {
            "app_native.touchid_verify.touchid_verify"
        }
        val authenticateCancelEventAtoms = if (authenType == 33) {
            "app_native.faceid_verify.faceid_verify_cancel"
        } else {
            "app_native.touchid_verify.touchid_verify_cancel"
        }
        bioAuthRoute
            .setV1(sessionId)
            .browse(authenticateEventAtoms, authenticateCancelEventAtoms)
        // payType is the same resolved type that fallbackToOtherAuth switches to. V2 is "0" when
        // that fallback is password (11) and "1" otherwise.
        val payType = LanvaRexPrefs.instance.resolvePayType(authenType)
        bioAuthRoute.setV1(sessionId).setV2(if (payType == 11) "0" else "1")
            .browse(
                if (authenType == 33) "app_native.faceid_verify.faceid_verify_switch" else "app_native.touchid_verify.touchid_verify_switch"
            )
        // Local helper that only reports tracking. It parses the server pair and picks the success
        // or failure toast atom by whether the parsed retcode is 0. V3 carries the inherited
        // counter.
        fun verifyResultDropNoop(verifyResult: Pair<Int, String>) {
            val decoded = AuthResponse.factory.parse(verifyResult.first , verifyResult.second)
            bioAuthRoute.setV1(sessionId)
                .setV2(if (authenType == 33) "0" else  "1")
                .setV3("${counter}")
                .browse(if (decoded.first == 0) {"app_native.toast.verify_successfully"} else {"app_native.toast.verify_fail"})
        }
        val autherAdapter = autherAdapter
        val sceneSessionId = extractSessionId(authenSession)
        // The adapter shows the system prompt. Its result is one of four AdapterOutcome kinds, and
        // each is handled below.
        val authenResult = autherAdapter.authenticate(authenType, sceneSessionId)
        PaymentTrace.reportPayment("auth", mapOf("result" to authenResult))
        return when (authenResult) {
            is AdapterOutcome.TeltenoOutcome -> {
                // The server expects the stored key_id for this biometric type, the device id and
                // the adapter's plaintext/sign pair, all nested under app_bio_recog_authen_param.
                val payload = mapOf(
                    "app_bio_recog_authen_param" to mapOf(
                        "key_id" to LanvaRexPrefs.instance.getAuthKeyId(authenType),
                        "device_id" to DeviceModule().deviceId,
                        "plaintext" to authenResult.plainPair.first,
                        "sign" to authenResult.plainPair.second
                    )
                )
                val json = JsonUtils.toJsonString(payload)
                var verifyResult = favAuthenCommit(authenSession, json)
                verifyResultDropNoop(verifyResult)
                val decoded = AuthResponse.factory.parse(verifyResult.first, verifyResult.second)
                PaymentTrace.reportPayment(
                    "serverVerify",
                    mapOf(
                        "auth" to authenType,
                        "retcode" to decoded.first,
                        "retmsg" to decoded.second
                    )
                )
                // Branch order matters: a retcode present in both fallbackRetcodes and
                // clearKeyRetcodes takes the first branch, so the stored key is kept. Any other
                // retcode, including failures outside both sets, returns the raw (code, body) pair
                // to the caller.
                when {
                    decoded.first in ErrorCodes.fallbackRetcodes -> {
                        DeviceModule().showToast(decoded.second)
                        fallbackToOtherAuth(
                            authenType,
                            authenSession,
                            decoded.second,
                            Pair(-1, ""),
                            SwitchScene.serverError
                        )
                    }

                    decoded.first in ErrorCodes.clearKeyRetcodes -> {
                        DeviceModule().showToast(decoded.second)
                        // Clearing the key id means deactive will later find it empty and return
                        // without a request. Activation must also run again before this type can
                        // be used.
                        LanvaRexPrefs.instance.clearAuthKey(authenType)
                        fallbackToOtherAuth(authenType, authenSession, decoded.second, Pair(-1, ""), SwitchScene.serverError)
                    }

                    else -> verifyResult
                }
            }

            is AdapterOutcome.CancelOutcome -> {
                // A cancel records the cancel click and stops without offering another method.
                bioAuthRoute.setV1(sessionId).click(
                    if (authenType == 33) "app_native.faceid_verify.faceid_verify_cancel" else "app_native.touchid_verify.touchid_verify_cancel"
                )
                Pair(1000, "")
            }

            is AdapterOutcome.FailOutcome-> {
                // An adapter failure with retcode 1000 is handled like a cancel. It returns the
                // adapter's own code and message and does not fall back.
                if (authenResult.retcode == 1000) {
                    bioAuthRoute.setV1(sessionId).click(
                        if (authenType == 33) "app_native.faceid_verify.faceid_verify_cancel" else "app_native.touchid_verify.touchid_verify_cancel"
                    )
                    return Pair(authenResult.retcode, authenResult.retmsg)
                }
                bioAuthRoute.setV1(sessionId).setV2(if (payType == 11) "0" else  "1")
                    .browse(
                        if (authenType == 33) "app_native.faceid_verify.faceid_verify_fail_repeatedly" else "app_native.touchid_verify.touchid_verify_fail_repeatedly"
                    )
                val result = authenResult.retmsg
                // (-1, "") means no guide back to biometrics. Only retcode 1001 fills it.
                var guidePair: Pair<Int, String> = Pair(-1, "")
                // With 1001 the guide carries the current type and its name, and the scene becomes
                // biometryPanel. Every other failure code uses deviceForbidForMultiTimes.
                if (authenResult.retcode == 1001) {
                    bioAuthRoute.setV1(sessionId).click(
                        if (authenType == 33) "app_native.faceid_verify.faceid_verify_cancel" else  "app_native.touchid_verify.touchid_verify_cancel"
                    )
                    guidePair = Pair(authenType, VerifyType2.nameOf(authenType))
                }
                fallbackToOtherAuth(
                    authenType,
                    authenSession,
                    result,
                    guidePair,
                    if (authenResult.retcode == 1001) SwitchScene.biometryPanel else SwitchScene.deviceForbidForMultiTimes
                )
            }

            is AdapterOutcome.SwitchOutcome ->{
                bioAuthRoute.setV1(sessionId).setV2(if (payType == 11) "0" else  "1")
                    .click(if (authenType == 33) "app_native.faceid_verify.faceid_verify_switch" else "app_native.touchid_verify.touchid_verify_switch")
                // retmsg is null here, so fallbackToOtherAuth shows no toast. The guide always
                // points back to the type the user switched away from.
                fallbackToOtherAuth(authenType,
                    authenSession,
                    null,
                    Pair(authenType, VerifyType2.nameOf(authenType)),
                    if (authenType == 33) SwitchScene.faceIDPanel else SwitchScene.touchIDPanel)
            }
        }
    }

    /**
     * Only 33 and 34 are dispatched. Any other type returns (-1, "") without a request, after the
     * switch has already been reported.
     */
    suspend fun switchAuth(switchToAuthType: Int, authenSession: String, scene: SwitchScene): Pair<Int, String> {
        PaymentTrace.reportPayment("switch", mapOf("from_auth" to extractAuthenChannel(authenSession), "to_auth" to switchToAuthType, "why" to scene))
        return when (switchToAuthType) {
            33 -> {
                switch2FaceAuth(authenSession, scene)
            }

            34 -> {
                switch2FingerAuth(authenSession, scene)
            }

            else -> Pair(-1, "")
        }
    }

    /**
     * 切换到指纹支付
     */
    suspend fun switch2FingerAuth(
        authenSession: String,
        scene: SwitchScene
    ): Pair<Int, String> {
        logger.i("switch 2 finger auth")
        // Asks the server to move the session to fingerprint (34). A nonzero parsed retcode is
        // returned as is.
        val result = switchFavAuthen(authenSession, listOf(34), scene)
        val decoded = AuthResponse.factory.parse(result.first, result.second)
        if (decoded.first != 0) {
            return Pair(decoded.first, decoded.second)
        } else {
            val newAuthSession = decoded.third?.optString("new_authen_session")
            // A null or empty new_authen_session is both rejected. Otherwise auth runs on the new
            // session, and that call may fall back again.
            if (newAuthSession.isNullOrEmpty()) {
                return Pair(-1, "params error, new_authen_session empty")
            }
            return auth(34, newAuthSession)
        }
    }

    /**
     * 切换到面容支付
     */
    private suspend fun switch2FaceAuth(
        authenSession: String,
        scene: SwitchScene
    ): Pair<Int, String> {
        logger.i("switch 2face auth")
        // Same sequence as switch2FingerAuth, but with type 33 and a face prompt.
        val result = switchFavAuthen(authenSession, listOf(33), scene)
        val decoded = AuthResponse.factory.parse(result.first, result.second)
        if (decoded.first != 0) {
            return Pair(decoded.first, decoded.second)
        } else {
            val newAuthSession = decoded.third?.optString("new_authen_session")
            if (newAuthSession.isNullOrEmpty()) {
                return Pair(-1, "params error, new_authen_session empty")
            }
            return auth(33, newAuthSession)
        }
    }

    suspend fun switch2PayOrActiveIfNotOpened(
        authenSession: String,
        authType: Int,
        scene: SwitchScene,
    ): Pair<Int, String> {
        // An enabled type switches straight away. Otherwise the type is activated first. An sms
        // panel scene maps to ActiveScene.smsPanel, and every other scene maps to passwdPanel.
        return if (LanvaRexPrefs.isPayTypeEnabled(authType)) {
            switchAuth(authType, authenSession, scene)
        } else {
            //开启指定生物认证
            val activePair = active(
                authType,
                if (scene == SwitchScene.smsPanel) ActiveScene.smsPanel else ActiveScene.passwdPanel
            )
            // Only a 0 activation result continues to the switch, which then uses the
            // activeAndGuideToSwitch scene. A failed activation pair is returned unchanged.
            return if (activePair.first == 0) {
                DeviceModule().showToast("开启成功，请继续操作")
                switchAuth(authType, authenSession, SwitchScene.activeAndGuideToSwitch)
            } else {
                activePair
            }
        }
    }

    /**
     * 开启生物认证
     */
    suspend fun active(authType: Int, scene: ActiveScene): Pair<Int, String> {
        PaymentTrace.reportActive("active", mapOf("auth" to authType, "from" to scene))
        return activeByStep(authType)
    }

    /**
     * 分步开启
     */
    private suspend fun activeByStep(authType: Int): Pair<Int, String> {
        // Each step returns early on failure, so later steps run only after the earlier ones
        // succeed.
        logger.i("open bio auth: $authType")
        //准备,获取会话标识
        val prepareResult = prepareFavAuthen(370)
        val decoded = AuthResponse.factory.parse(prepareResult.first, prepareResult.second)
        // A missing payload also ends activation, returning the parsed code and message as they
        // stand.
        if (decoded.first != 0 || decoded.third == null) {
            return Pair(decoded.first, decoded.second)
        }
        val sceneSession = decoded.third!!.optString("authen_session")
        // sessionId is assigned only while empty, so the first scene type seen stays in use for
        // tracking.
        if (sessionId.isEmpty()){
            sessionId = extractSceneType(sceneSession)
        }
        //校验 身份证后四位
        val idResult = SafeCenterModule().inputIdCardLast4(
            sceneSession,
            "请输入身份证后四位",
            "开启${VerifyType2.nameOf(authType)}支付"
        )
        PaymentTrace.reportActive("serverVerify", mapOf("idResult" to idResult))
        // The raw code from the ID input is checked before parsing, so a local cancel or failure
        // is returned without decoding the body.
        if (idResult.first != 0) {
            return Pair(idResult.first, idResult.second)
        }
        val idDecoded = AuthResponse.factory.parse(idResult.first, idResult.second)
        if (idDecoded.first != 0) {
            return Pair(idDecoded.first, idDecoded.second)
        }
        // The credential is read from authen_credential.credential. It is required by
        // activateWithParams.
        val resultCredential = idDecoded.third?.getJsonObject("authen_credential")?.optString("credential")
        if (resultCredential.isNullOrEmpty()) {
            return Pair(-1, "认证参数获取失败，请稍后重试")
        }
        //校验 本地开启
        bioAuthRoute
            .setV1(sessionId)
            .browse(
                if (authType == 33) "app_native.faceid_verify.faceid_verify" else "app_native.touchid_verify.touchid_verify",
                if (authType == 33) "app_native.faceid_verify.faceid_verify_cancel" else "app_native.touchid_verify.touchid_verify_cancel"
            )
        val autherAdapter = autherAdapter
        val sceneSessionId = extractSessionId(sceneSession)
        val authenResult = autherAdapter.activate(authenType = authType, sceneSessionId = sceneSessionId)
        PaymentTrace.reportActive("localVerify", mapOf("auth" to authType, "result" to authenResult))
        // Only a TeltenoResult reaches the server. Its ask, auth-key and plaintext pairs are
        // forwarded as they are.
        val resultPair = when (authenResult) {
            is AdapterResult.TeltenoResult -> {
                //校验 服务端开启
                activateWithParams(
                    sceneSession,
                    resultCredential,
                    authType,
                    authenResult.askPair,
                    authenResult.authKeyPair,
                    authenResult.plainPair
                )
            }

            is AdapterResult.FailResult -> {
                // As in auth, 1000 is tracked as a cancel click and any other code as a repeated
                // failure. In both cases the adapter's pair becomes the result.
                if (authenResult.retcode == 1000) {
                    bioAuthRoute.setV1(sessionId).click(
                        if (authType == 33) "app_native.faceid_verify.faceid_verify_cancel" else  "app_native.touchid_verify.touchid_verify_cancel"
                    )
                } else {
                    bioAuthRoute.setV1(sessionId).browse(
                        if (authType == 33) "app_native.faceid_verify.faceid_verify_fail_repeatedly" else "app_native.touchid_verify.touchid_verify_fail_repeatedly"
                    )
                }
                Pair(authenResult.retcode, authenResult.retmsg)
            }
        }
        PaymentTrace.reportActive("serverVerify", mapOf("auth" to authType, "result" to resultPair.first, "retmsg" to resultPair.second))
        // Parsing is applied to the adapter's pair too, so a local failure passes through the same
        // decode as a server reply.
        val finalRet = AuthResponse.factory.parse(resultPair.first, resultPair.second)
        // V3 is fixed to "1" here, unlike auth, which uses counter.
        val maybeKeyId = bioAuthRoute.setV1(sessionId).setV2(if (authType == 33) "0" else "1").setV3("1")
        if (finalRet.first == 0) {
            maybeKeyId.browse("app_native.toast.verify_successfully")
        } else {
            maybeKeyId.browse("app_native.toast.verify_fail")
        }
        // Success needs both retcode 0 and a non-empty key_id. The key is stored per type so that
        // auth can later send it in its payload.
        return if (finalRet.first == 0) {
            val keyId = finalRet.third?.optString("key_id")
            if (!keyId.isNullOrEmpty()) {
                LanvaRexPrefs.instance.setAuthKeyId(authType, keyId)
                Pair(0, "${VerifyType2.nameOf(authType)}开通成功")
            } else {
                Pair(-1, "服务异常，开通失败")
            }
        } else {
            Pair(finalRet.first, finalRet.second)
        }
    }

    /**
     * 带参数开启
     */
    private suspend fun activateWithParams(
        authenSession: String?,
        credential: String,
        authType: Int,
        ask: Pair<String, String>,
        authKey: Pair<String, String>,
        plainPair: Pair<String, String>,
    ): Pair<Int, String> {
        // Platform name maps to activate_mode: "android" gives 2, "ohos" gives 3, and any other
        // name gives 1.
        val activateModel = when (PlatformInfo.platformName()) {
            "android" -> {
                2
            }

            "ohos" -> {
                3
            }

            else -> {
                1
            }
        }
        // ask_key and auth_key are sent as strings built by templating a JsonObject, each holding
        // the JSON and its signature. auth_key_type is 2 for fingerprint (34) and 1 for every
        // other type.
        val params = mapOf(
            "session_id" to extractSessionId(authenSession),
            "credential" to credential,
            "activate_mode" to activateModel.toInt(),
            "auth_key_type" to if (authType == 34) 2 else 1,
            "ask_key" to "${
                JsonObject().apply {
                    put("ask_json", ask.first)
                    put("ask_json_signature", ask.second)
                }
            }",
            "auth_key" to "${
                JsonObject().apply {
                    put("auth_key_json", authKey.first)
                    put("auth_key_json_signature", authKey.second)
                }
            }",
            "plaintext" to plainPair.first,
            "sign" to plainPair.second
        )
        return requestFavActivate(params, true)
    }

    /**
     * Resumes with the raw HTTP code and body. Parsing is left to activeByStep.
     */
    private class ActivateCallback(private val cont: Continuation<Pair<Int, String>>) : ResponseCallback {
        override fun onResponse(code: Int, header: Map<String, String>, body: String) {
            cont.resume(Pair(code, body))
        }
    }

    /**
     * Suspends until the callback resumes it. Nothing here adds a timeout, so the coroutine waits
     * for onResponse.
     */
    private suspend fun requestFavActivate(
        params: Map<String, Any?>,
        needSign: Boolean
    ): Pair<Int, String> = suspendCoroutine { cont ->
        RequestBuilder.factory.newBuilder()
            .setHost(ServerUrls.baseUrl)
            .setCookies(KCookieHelper.cookieInfo.getCookies())
            .postParams("/fbp/fund/v1/fund.fusec_authen_vo.FusecAuthenVo.FavActivateBioRecog", params, ActivateCallback(cont))
    }

    /**
     * Clears the stored key only when the parsed retcode is 0 and the payload reports success
     * true. In every case it reports the result and resumes with the parsed pair.
     */
    private class DeactivateCallback(private val authType: Int, private val cont: Continuation<Pair<Int, String>>) : ResponseCallback {
        override fun onResponse(code: Int, header: Map<String, String>, body: String) {
            val decodedResult = AuthResponse.factory.parse(code, body)
            val decoded = if (decodedResult.first == 0) {
                if (decodedResult.third?.optBoolean("success") == true) {
                    LanvaRexPrefs.instance.clearAuthKey(authType)
                }
                Pair(decodedResult.first, decodedResult.second)
            } else {
                Pair(decodedResult.first, decodedResult.second)
            }
            PaymentTrace.reportDeactive("serverVerify", mapOf("auth" to authType, "result" to decoded.first, "retmsg" to decoded.second))
            cont.resume(decoded)
        }
    }

    /**
     * 关闭生物支付
     */
    suspend fun deactive(authType: Int, scene: DeActiveScene): Pair<Int, String> =
        suspendCoroutine { cont ->
            PaymentTrace.reportDeactive("deactive", mapOf("auth" to authType, "from" to scene))
            val keyId = LanvaRexPrefs.instance.getAuthKeyId(authType)
            // An empty key id resumes at once with -1 and an already-closed message, and sends no
            // request.
            if (keyId.isEmpty()) {
                cont.resume(Pair(-1, "${VerifyType2.nameOf(authType)}支付已经关闭"))
            } else {
                val params = mapOf(
                    "key_id" to keyId
                )
                RequestBuilder.factory.newBuilder()
                    .setHost(ServerUrls.baseUrl)
                    .setCookies(KCookieHelper.cookieInfo.getCookies())
                    .postParams(
                        "/fbp/fund/v1/fund.fusec_authen_vo.FusecAuthenVo.FavDeactivateBioRecog",
                        params,
                        DeactivateCallback(authType, cont)
                    )
            }
        }


    /**
     * 判断生物识别是否可用
     */
    @JvmStatic
    fun isBioSupported(authType: Int): Boolean {
        // A rooted device is rejected before the adapter is asked.
        if (DeviceModule().isRooted) {
            //如果手机被root，则不开启生物认证
            return false
        }
        return autherAdapter.isSupported(authType)
    }

    /**
     * 判断所支付类型是否可用
     */
    private fun isAuthTypeUsable(authType: Int): Boolean {
        // Usable needs two things: the preferences must list the pay type, and the device must
        // support it.
        return LanvaRexPrefs.instance.supportsPayType(authType) && isBioSupported(authType)
    }

    /**
     * 查询可用的支付类型
     */
    private fun findAvailableAuth(check: Boolean): Pair<Int, String> {
        // Face (33) is preferred over fingerprint (34). When neither qualifies the result is -1
        // with VerifyType2's name for -1.
        var payType = -1
        if (check) {
            if (isAuthTypeUsable(33) && LanvaRexPrefs.isPayTypeEnabled(
                    33)) {
                payType = 33
            } else if (isAuthTypeUsable(34) && LanvaRexPrefs.isPayTypeEnabled(
                    34)) {
                payType = 34
            }
        } else {
            if (isAuthTypeUsable(33)) {
                payType = 33
            } else if (isAuthTypeUsable(34)) {
                payType = 34
            }
        }
        return Pair(payType, VerifyType2.nameOf(payType))
    }

    /**
     * When check is false the result is (-1, ""). Otherwise an enabled usable type is preferred,
     * then any usable one. Example: face is usable but not enabled while fingerprint is usable and
     * enabled, which gives 34. If fingerprint were not enabled either, the second pass would give
     * 33.
     */
    fun pickAuthType(check: Boolean): Pair<Int, String> {
        if (!check) {
            return Pair(-1, "")
        }
        var pickRet = findAvailableAuth(true)
        if (pickRet.first != -1) {
            return pickRet
        }
        return findAvailableAuth(false)
    }

    /**
     * The target comes from resolvePayType. A non-empty retmsg is toasted together with the target
     * method's name.
     */
    private suspend fun fallbackToOtherAuth(authType: Int, authenSession: String, retmsg: String?, guidePair: Pair<Int, String>, scene: SwitchScene): Pair<Int, String> {
        val switchToAuthType = LanvaRexPrefs.instance.resolvePayType(authType)
        //生物认证不可用时，直接弹出toast，用户感知。
        if (!retmsg.isNullOrEmpty()) {
            DeviceModule().showToast(
                "$retmsg，已为你切换到" + VerifyType2.nameOf(switchToAuthType) + "认证方式"
            )
        }
        // 11 goes to password. Every other resolved type goes to SMS.
        if (switchToAuthType == 11) {
            return PwdAuther.switchToPwdAuth(authenSession, "", false, guidePair, scene)
        } else {
            return SmsAuther.switch2SmsAuth(authenSession, guidePair, scene)
        }
    }
}
