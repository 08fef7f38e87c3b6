/*
 * Opens, uses and closes biometric (face or fingerprint) payment verification, and falls back to
 * password or SMS when a check fails. Activation runs in order: a prepare call gives an
 * authen_session, the user types the ID card tail and it is committed, the adapter makes a key and
 * runs the local biometric check, and the signed material goes to the server, whose key_id is
 * stored per type in LanvaRexAuth. auth runs the adapter's check and commits the signed plaintext
 * for an existing session. On some server codes, or on local failure, it hands off to PasswdAuther
 * or SmsAuther. deactive posts the stored key id, and DeactiveCallback clears it on success.
 * Results are Pair(code, message) with 0 as success, and the inherited sessionKey tags the
 * reporter events.
 */
package com.tencent.fennovex.safecenter.auth

import android.content.Context

import com.cybelio.kmm.business.helper.KCookieHelper
import com.cybelio.kmm.business.helper.KUserInfoHelper
import com.cybelio.kmm.kjson.JsonUtils
import com.cybelio.widget.DialogResult
import com.cybelio.widget.IDCardInputDlg
import com.tencent.fennovex.safecenter.SafeCenterReporter
import com.tencent.fennovex.safecenter.auth.adapter.AuthAction
import com.tencent.fennovex.safecenter.auth.adapter.AuthResult
import com.tencent.fennovex.widgetframework_impl.dialog.KLoading

import lanvarex.LanvaRexAuth
import app.config.ServerUrls
import app.attrs2.AuthTypes
import app.attrs2.IdLists
import app.deviceid.DeviceInfo
import app.json.JsonObject
import netreq.RequestBuilder
import app.result.ResultCodes
import app.toast.ToastHelper

import kotlinx.coroutines.Dispatchers

import safeconfig.BioSwitch
import safeconfig.DialogRes

import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine

/**
 * Singleton, so the inherited sessionKey, reporter and autherAdapter are shared by every call on
 * it, including concurrent coroutines.
 */
object BiometricAuther : BaseAuther() {

    /**
     * 开启快速支付
     *
     * @param context 上下文
     * @param type 生物识别类型 34:指纹 33:面容
     * @param scene 开启入口
     */
    suspend fun active(context: Context, type: Int, scene: ActiveScene): Pair<Int, String?> {
        // The report is sent before any check, so it is logged even when activation fails at once.
        SafeCenterReporter.reportActive(
            "active", mapOf("auth" to type, "from" to scene)
        )
        // Returns activeByStep's pair unchanged: 0 with a success message, 1000 when the ID dialog
        // is cancelled, or the failing step's code and message.
        return activeByStep(context, type)
    }

    /**
     * Picks the biometric type to offer in a guide, with face before touch. It returns Pair(type,
     * name), or -1 as the type when nothing qualifies. Example: the device supports only
     * fingerprint and it is not yet activated, so the first pass gives -1 and the second gives
     * TouchID.
     */
    suspend fun getUserBioAuthUsedOrCanUseByOrderForGuide(
        context: Context,
        pwdActived: Boolean
    ): Pair<Int, String?> {
        // Without an activated password no device check is made, and the name is an empty string
        // rather than a type name.
        if (!pwdActived) {
            return Pair(-1, "")
        }

        //密码已开通，根据优先级顺序依次判断验证方式
        val analyseResult = getUserUsedBioAuthByOrder(context, true)
        // The first pass needs both device support and an activated type (LanvaRexAuth.isAvailable).
        // Only if that finds nothing is the capability-only pass run.
        if (analyseResult.first != -1) {
            //存在验证方式，直接返回
            return analyseResult
        }

        //即使未使用，仍可返回验证方式
        return getUserUsedBioAuthByOrder(context, false)
    }

    /**
     * FaceID is tested before TouchID, so a device with both gives FaceID. OpticID is never
     * considered here.
     */
    private suspend fun getUserUsedBioAuthByOrder(
        context: Context,
        judgeUsedBio: Boolean
    ): Pair<Int, String?> {
        // Stays -1 when neither type passes, and that -1 is also passed to getAuthTypeName for the
        // name.
        var validatAuth = -1
        if (!judgeUsedBio) {
            //非使用角度判断有那些能力
            if (isBioAuthAvailable(AuthTypes.FaceID)) {
                validatAuth = AuthTypes.FaceID
            } else if (isBioAuthAvailable(AuthTypes.TouchID)) {
                validatAuth = AuthTypes.TouchID
            }
        } else {
            //判断使用了那个验证方式
            if (isBioAuthAvailable(AuthTypes.FaceID) && LanvaRexAuth.isAvailable(AuthTypes.FaceID)) {
                validatAuth = AuthTypes.FaceID
            } else if (isBioAuthAvailable(AuthTypes.TouchID) && LanvaRexAuth.isAvailable(
                    AuthTypes.TouchID
                )
            ) {
                validatAuth = AuthTypes.TouchID
            }
        }
        // The name is looked up for whatever type was chosen.
        return Pair(validatAuth, AuthTypes.getAuthTypeName(validatAuth))
    }

    /**
     * Both the library's pay-type support and isSupported must agree, and isSupported also returns
     * false whenever BioSwitch is disabled.
     */
    private suspend fun isBioAuthAvailable(authenType: Int): Boolean {
        return LanvaRexAuth.supportsPayType(authenType) && isSupported(authenType)
    }

    /**
     * Each step returns its own code as soon as it fails, so a non-zero first value says which
     * stage stopped. Only a full pass stores a key id and returns 0.
     */
    private suspend fun activeByStep(context: Context, type: Int): Pair<Int, String?> {
        loger.i("open bio auth: $type")
        //prepare授权
        val prepareResult = prepareFavAuthen(context, 370)
        // ResultCodes.create turns the raw code and body into (code, message, JSON body). Later
        // steps read the third element as the JSON object.
        val prepareResultRet = ResultCodes.create(prepareResult.first, prepareResult.second)
        val prepareResultJson = prepareResultRet.third
        // A non-zero code, or a body with no JSON, ends activation with the prepare call's own
        // code and message.
        if (prepareResultRet.first != 0 || prepareResultJson == null) {
            return Pair(prepareResultRet.first, prepareResultRet.second)
        }

        // Its string form is reused for the card commit, local key generation and the activate
        // request, so all three act on the same session.
        val authenSession = prepareResultJson.getJsonObject("authen_session")

        // sessionKey is only assigned here while empty, so the first session's scene type remains
        // the reporting tag on later calls.
        if (sessionKey.isEmpty()) {
            sessionKey = getSceneType(authenSession.toString())
        }

        //依赖后端验证身份证后4位
        val validateCallback: suspend (ipt: String) -> Triple<Int, String, Pair<*, *>?> =
            { cardNo ->
                val authenParam = "{cre_id_tail_authen_param:{\"card_tail\": \"$cardNo\"}}"
                val commitResult =
                    commitFavAuthen(context, authenSession.toString(), authenParam, false)
                val commitResultRet =
                    ResultCodes.create(commitResult.first, commitResult.second)
                val commitSuccess = commitResultRet.first == 0 ||
                        IdLists.getTertiaryIds().contains(commitResultRet.first)
                Triple(
                    if (commitSuccess) 0 else -2, commitResultRet.second, commitResult
                )
            }

        // The dialog calls validateCallback with the typed card tail. The callback reports 0 when
        // the commit code is 0 or in IdLists.getTertiaryIds(), and -2 otherwise. It
        // also carries the raw commit result, which Done hands back below.
        val idResult = IDCardInputDlg.showAndAwait(
            context,
            DialogRes.idCardTheme,
            "请输入身份证后四位",
            "开启${AuthTypes.getAuthTypeName(type)}支付",
            validateCallback,
            Dispatchers.Main
        )

        // Logs the dialog outcome before it is unpacked, so cancels are reported too.
        SafeCenterReporter.reportActive("serverVerify", mapOf("idResult" to idResult))

        // On Done, idResult.result is the raw commit pair that validateCallback put in its Triple.
        val commitSessionResult = when (idResult) {
            is DialogResult.Cancel -> return Pair(1000, "")
            is DialogResult.Done -> idResult.result
        }

        // The raw pair is checked again, and only 0 goes on. A code in IdLists.getTertiaryIds()
        // passes the dialog's check, yet it is returned here as the activation result.
        val commitSessionRet =
            ResultCodes.create(commitSessionResult.first as Int, commitSessionResult.second as String)
        // Returns the commit's own code and message unchanged.
        if (commitSessionRet.first != 0) {
            return Pair(commitSessionRet.first, commitSessionRet.second)
        }

        //本地验证
        val credential =
            commitSessionRet.third?.getJsonObject("authen_credential")?.optString("credential")
        // Ends with -1 before any biometric prompt or key generation.
        if (credential.isNullOrEmpty()) {
            return Pair(-1, "认证参数获取失败，请稍后重试")
        }
        // Logs the verify prompt view for the chosen type, with its cancel event as the second id.
        reporter.withVParam1(sessionKey).browse(
            if (type == AuthTypes.FaceID) "app_native.faceid_verify.faceid_verify" else "app_native.touchid_verify.touchid_verify",
            if (type == AuthTypes.FaceID) "app_native.faceid_verify.faceid_verify_cancel" else "app_native.touchid_verify.touchid_verify_cancel"
        )
        // The adapter makes a key and runs the local biometric check for this session and
        // credential. It returns a Telteno result that carries the signed pairs, or a Fail result.
        val localVerifyResult =
            autherAdapter.generateKeyAndAuthForActive(context, type, authenSession.toString(), credential)

        // Logs the local result before the server step.
        SafeCenterReporter.reportActive(
            "localVerify", mapOf("auth" to type, "result" to localVerifyResult)
        )

        // A Telteno result goes on to the server activate request. On a fail result, retcode 1000 is
        // logged as a cancel click and any other code as repeated failure, and that code is
        // returned.
        val activateResult = when (localVerifyResult) {
            is AuthResult.Telteno -> sendActivateRequest(
                context,
                authenSession.toString(),
                credential,
                type,
                localVerifyResult.askPair,
                localVerifyResult.authKeyPair,
                localVerifyResult.plainPair
            )

            is AuthResult.Fail -> {
                if (localVerifyResult.retcode == 1000) {
                    reporter.withVParam1(sessionKey).click(
                        if (type == AuthTypes.FaceID) "app_native.faceid_verify.faceid_verify_cancel" else "app_native.touchid_verify.touchid_verify_cancel"
                    )
                } else {
                    reporter.withVParam1(sessionKey).browse(
                        if (type == AuthTypes.FaceID) "app_native.faceid_verify.faceid_verify_fail_repeatedly" else "app_native.touchid_verify.touchid_verify_fail_repeatedly"
                    )
                }
                Pair(localVerifyResult.retcode, localVerifyResult.retmsg)
            }
        }

        // Logged for both branches, so a local failure code also shows up here as a serverVerify
        // result.
        SafeCenterReporter.reportActive(
            "serverVerify",
            mapOf("auth" to type, "result" to activateResult.first, "retmsg" to activateResult.second.orEmpty())
        )

        // A local Fail code and message are parsed here too, and they give the non-zero code
        // returned below.
        val activateResultRet =
            ResultCodes.create(activateResult.first, activateResult.second.orEmpty())
        // vparam2 is "0" for face and "1" for any other type; vparam3 is fixed at "1".
        reporter.withVParam1(sessionKey).withVParam2(if (type == AuthTypes.FaceID) "0" else "1")
            .withVParam3("1")
            .apply {
                if (activateResultRet.first == 0) {
                    browse("app_native.toast.verify_successfully")
                } else {
                    browse("app_native.toast.verify_fail")
                }
            }
        // Returns the code and message from the parsed result.
        if (activateResultRet.first != 0) {
            return Pair(activateResultRet.first, activateResultRet.second)
        }

        // Only a non-empty key_id in the activate response counts as success.
        val authKeyId = activateResultRet.third?.optString("key_id")
        // The key id is stored per type, and deactive, auth and getSupportStatus read it back
        // through getAuthKeyId.
        if (!authKeyId.isNullOrEmpty()) {
            LanvaRexAuth.setAuthKeyId(type, authKeyId)
        } else {
            // The server reported success, but without a key_id nothing is stored and -1 is
            // returned.
            return Pair(-1, "服务异常，开通失败")
        }

        // Success message built from the type name, e.g. the face type's name followed by the
        // success text.
        return Pair(0, "${AuthTypes.getAuthTypeName(type)}开通成功")
    }


    /**
     * 校验是否支持生物识别类型
     */
    @JvmStatic
    fun isSupported(authenType: Int) =
        if (BioSwitch.isDisabled()) false else autherAdapter.isTeltenoSupported(authenType)

    /**
     * 关闭快速支付
     *
     * @param authenType 要关闭的生物识别类型
     * @param scene 关闭入口
     */
    suspend fun deactive(authenType: Int, scene: DeActiveScene): Pair<Int, String?> =
        suspendCoroutine { cont ->

            SafeCenterReporter.reportDeactive(
                "deactive", mapOf("auth" to authenType, "from" to scene)
            )

            // An empty key id means nothing is activated for this type, so no request is made.
            val keyId = LanvaRexAuth.getAuthKeyId(authenType)
            if (keyId.isEmpty()) {
                // Resolves at once with -1 and an "already closed" message for the type.
                cont.resume(Pair(-1, AuthTypes.getAuthTypeName(authenType) + "支付已经关闭"))
                // Leaves the block so no request is sent and the continuation is not resumed a
                // second time, which would throw.
                return@suspendCoroutine
            }
            // The stored key id is the only parameter sent for deactivation.
            val param = mapOf("key_id" to keyId)
            // The coroutine stays suspended until DeactiveCallback resumes it with the server's
            // result.
            RequestBuilder.factory.create()
                .setHost(ServerUrls.baseUrl)
                .setCookies(KCookieHelper.getCookieInfo().toMap())
                .postParams(
                    "/fbp/fund/v1/fund.fusec_authen_vo.FusecAuthenVo.FavDeactivateBioRecog",
                    param,
                    DeactiveCallback(authenType, cont)
                )

        }

    /**
     * 获取生物识别支持情况和开通的 key id
     * @return map
     * 形如：{"touch_id":{"cn":"<key id>","support":true},"face_id":{"cn":"","support":false},"optic_id":{"cn":"","support":false}}
     */
    fun getSupportStatus(): Map<String, Any> {
        // Per-type status needs a user status of "1"; otherwise every type is reported
        // unsupported.
        val userInfo = KUserInfoHelper.getUserInfo()

        // The literal is on the left, so a null status compares as false and takes the else
        // branch.
        if ("1".equals(userInfo.status)) {
            // An empty string here means no key is stored for that type.
            val touchIdKeyId = LanvaRexAuth.getAuthKeyId(AuthTypes.TouchID)
            val faceIdKeyId = LanvaRexAuth.getAuthKeyId(AuthTypes.FaceID)
            val opticIdKeyId = LanvaRexAuth.getAuthKeyId(AuthTypes.OpticID)

            // isSupported returns false for every type while BioSwitch is disabled, even if a key
            // id exists.
            val touchIdSupport = isSupported(AuthTypes.TouchID)
            val faceIdSupport = isSupported(AuthTypes.FaceID)
            val opticIdSupport = isSupported(AuthTypes.OpticID)

            val statuses = mapOf(
                "touch_id" to mapOf("support" to touchIdSupport, "cn" to touchIdKeyId),
                "face_id" to mapOf("support" to faceIdSupport, "cn" to faceIdKeyId),
                "optic_id" to mapOf("support" to opticIdSupport, "cn" to opticIdKeyId)
            )

            // "support" holds the device check and "cn" the stored key id, one entry per type.
            return statuses
        } else {
            // Same shape as above, so callers can read both fields without checking for missing
            // keys.
            return mapOf(
                "touch_id" to mapOf("support" to false, "cn" to ""),
                "face_id" to mapOf("support" to false, "cn" to ""),
                "optic_id" to mapOf("support" to false, "cn" to "")
            )
        }
    }

    /**
     * 使用生物识别验证
     *
     * @param context 上下文
     * @param bioType 生物识别类型
     * @param sessionId session 信息
     */
    suspend fun auth(context: Context, bioType: Int, sessionId: String): Pair<Int, String?> {
        // Records which biometric type was tried last.
        SafeCenterReporter.setLastAuth(bioType)
        reporter.withVParam1(sessionKey).browse(
            if (bioType == AuthTypes.FaceID) "app_native.faceid_verify.faceid_verify" else "app_native.touchid_verify.touchid_verify",
            if (bioType == AuthTypes.FaceID) "app_native.faceid_verify.faceid_verify_cancel" else "app_native.touchid_verify.touchid_verify_cancel"
        )

        // The fallback pay type for this biometric type. switch2PwdOrSmsAuth uses it to choose
        // password or SMS, and here it only sets vparam2 ("0" for Password, "1" otherwise).
        val keyRealType: Int = LanvaRexAuth.resolvePayType(bioType)

        reporter.withVParam1(sessionKey).withVParam2(if (keyRealType == AuthTypes.Password) "0" else "1")
            .browse(if (bioType == AuthTypes.FaceID) "app_native.faceid_verify.faceid_verify_switch" else "app_native.touchid_verify.touchid_verify_switch")

        // The adapter runs the local check and returns one of four actions: Telteno, Cancel, Fail
        // or Switch.
        val action: AuthAction = autherAdapter.auth(context, bioType, sessionId)

        // Traces the raw action before it is handled.
        SafeCenterReporter.reportTrace(
            "auth", mapOf("result" to action)
        )

        // Only the Telteno path calls this: it logs success or failure of the server commit.
        val reportResult: (r: Pair<Int, String?>) -> Unit = { pair ->
            val ret = ResultCodes.create(pair.first, pair.second.orEmpty())
            reporter.withVParam1(sessionKey)
                .withVParam2(if (bioType == AuthTypes.FaceID) "0" else "1")
                .withVParam3(version.toString()).apply {
                    // Only a code of 0 after parsing is logged as success.
                    if (ret.first == 0) {
                        browse("app_native.toast.verify_successfully")
                    } else {
                        browse("app_native.toast.verify_fail")
                    }
                }
        }

        // Each branch produces the method's result. Only the Fail branch with retcode 1000 returns
        // early.
        return when (action) {
            is AuthAction.Telteno -> {
                // The stored key id goes to the server so it can check the signed plaintext
                // against the activated key.
                val authKeyId = LanvaRexAuth.getAuthKeyId(bioType)
                // plainPair holds the plaintext first and its signature second.
                val plainSrcJson = mapOf(
                    "key_id" to authKeyId,
                    "device_id" to DeviceInfo.getDeviceId(),
                    "plaintext" to action.plainPair.first,
                    "sign" to action.plainPair.second
                )
                // The parameters go under a single key and are sent as a JSON string.
                val authParam = mapOf("app_bio_recog_authen_param" to plainSrcJson)
                val authParamJson = JsonUtils.toJsonString(authParam)
                val commitResult = commitFavAuthen(context, sessionId, authParamJson)
                // Logs the raw server result before it is classified.
                reportResult(commitResult)

                val commitResultPair =
                    ResultCodes.create(commitResult.first, commitResult.second)

                SafeCenterReporter.reportTrace(
                    "serverVerify",
                    mapOf(
                        "auth" to bioType,
                        "retcode" to commitResultPair.first,
                        "retmsg" to commitResultPair.second
                    )
                )

                // Primary ids fall back and keep the key. Secondary ids also clear the stored key
                // for this type first. Any other code, 0 included, returns the raw commit result.
                when (commitResultPair.first) {
                    in IdLists.getPrimaryIds() -> {
                        // The message is shown here, and switch2PwdOrSmsAuth shows it again with
                        // the switch notice when it is non-empty.
                        ToastHelper.showText(commitResultPair.second)
                        switch2PwdOrSmsAuth(
                            context,
                            bioType,
                            sessionId,
                            commitResultPair.second,
                            Pair(-1, ""),
                            SwitchScene.serverError
                        )
                    }

                    in IdLists.getSecondaryIds() -> {
                        ToastHelper.showText(commitResultPair.second)
                        // Drops the stored key for this type before falling back, so later lookups
                        // find no key for it.
                        LanvaRexAuth.clearAuthKey(bioType)
                        switch2PwdOrSmsAuth(
                            context,
                            bioType,
                            sessionId,
                            commitResultPair.second,
                            Pair(-1, ""),
                            SwitchScene.serverError
                        )
                    }

                    else -> commitResult
                }
            }

            is AuthAction.Cancel -> {
                // 1000 is the cancel code used throughout; apply logs the click and leaves the
                // pair as the result.
                Pair(1000, "").apply {
                    reporter.withVParam1(sessionKey).click(
                        if (bioType == AuthTypes.FaceID) "app_native.faceid_verify.faceid_verify_cancel" else "app_native.touchid_verify.touchid_verify_cancel"
                    )
                }
            }

            is AuthAction.Fail -> {
                // A failure with 1000 counts as a cancel: it is logged as a cancel click and
                // returned without any fallback.
                if (action.retcode == 1000) {
                    reporter.withVParam1(sessionKey).click(
                        if (bioType == AuthTypes.FaceID) "app_native.faceid_verify.faceid_verify_cancel" else "app_native.touchid_verify.touchid_verify_cancel"
                    )
                    return Pair(action.retcode, action.retmsg)
                }
                // Any other failure is logged as repeated failure before the fallback.
                reporter.withVParam1(sessionKey)
                    .withVParam2(if (keyRealType == AuthTypes.Password) "0" else "1").browse(
                        if (bioType == AuthTypes.FaceID) "app_native.faceid_verify.faceid_verify_fail_repeatedly" else "app_native.touchid_verify.touchid_verify_fail_repeatedly"
                    )

                //1001 时把原生物识别方式带给切换后的验证方式
                var switchTo = -1
                // These stay -1 and empty unless the code is 1001.
                var switchName = ""

                // For 1001, the original type and name go into prevReturn under the biometryPanel
                // scene. Any other code uses deviceForbidForMultiTimes with (-1, "").
                val switchSence = if (action.retcode == 1001) {
                    reporter.withVParam1(sessionKey).click(
                        if (bioType == AuthTypes.FaceID) "app_native.faceid_verify.faceid_verify_cancel" else "app_native.touchid_verify.touchid_verify_cancel"
                    )
                    switchTo = bioType
                    switchName = AuthTypes.getAuthTypeName(bioType)
                    SwitchScene.biometryPanel
                } else {
                    SwitchScene.deviceForbidForMultiTimes
                }

                // The failure message is passed on as the toast text for the switch notice.
                switch2PwdOrSmsAuth(
                    context, bioType, sessionId, action.retmsg, Pair(switchTo, switchName), switchSence
                )
            }

            is AuthAction.Switch -> {
                // The user chose another method, so the fallback gets this type and name, with the
                // face or touch panel scene.
                reporter.withVParam1(sessionKey).withVParam2(if (keyRealType == AuthTypes.Password) "0" else "1")
                    .click(if (bioType == AuthTypes.FaceID) "app_native.faceid_verify.faceid_verify_switch" else "app_native.touchid_verify.touchid_verify_switch")
                switch2PwdOrSmsAuth(
                    context,
                    bioType,
                    sessionId,
                    null,
                    Pair(bioType, AuthTypes.getAuthTypeName(bioType)),
                    if (bioType == AuthTypes.FaceID) SwitchScene.faceIDPanel else SwitchScene.touchIDPanel
                )
            }
        }
    }

    /**
     * 按生物识别对应的支付方式切换到密码或短信验证
     */
    private suspend fun switch2PwdOrSmsAuth(
        context: Context,
        bioType: Int,
        sessionId: String,
        toast: String?,
        prevReturn: Pair<Int, String>,
        switchSence: SwitchScene
    ): Pair<Int, String?> {
        // Any resolved type other than Password goes to SMS.
        val payType = LanvaRexAuth.resolvePayType(bioType)
        // No toast is shown for a null or empty message, for example on the user-initiated Switch
        // path.
        if (toast != null && toast.isNotEmpty()) {
            ToastHelper.showText("${toast}，已为你切换到${AuthTypes.getAuthTypeName(payType)}认证方式")
        }
        // The password switch gets an empty third argument, no mask, and the previous return pair
        // and scene.
        if (payType == AuthTypes.Password) {
            return PasswdAuther.switch2PwdAuth(
                context,
                sessionId,
                "",
                isNeedMask = false,
                pair = prevReturn,
                scene = switchSence
            )
        }
        // prevReturn and the scene are passed on as given.
        return SmsAuther.switch2SmsAuth(context, sessionId, prevReturn, switchSence)
    }

    private suspend fun switchAuthType(
        context: Context,
        targetAuthType: Int,
        sessionId: String,
        switchSence: SwitchScene
    ): Pair<Int, String?> {
        // Traces the current session's channel, the target type and the reason before switching.
        SafeCenterReporter.reportTrace(
            "switch", mapOf(
                "from_auth" to getAuthenChannel(sessionId),
                "to_auth" to targetAuthType,
                "why" to switchSence
            )
        )
        // Only FaceID and TouchID are handled; any other type, OpticID included, gives (-1, "")
        // without a server call.
        return when (targetAuthType) {
            AuthTypes.FaceID -> switch2FaceAuth(context, sessionId, switchSence)

            AuthTypes.TouchID -> switch2FingerAuth(context, sessionId, switchSence)

            else -> Pair(-1, "")
        }

    }

    /**
     * 切换到人脸识别
     * @param sessionId 当前session
     */
    private suspend fun switch2FaceAuth(
        context: Context,
        sessionId: String,
        switchSence: SwitchScene
    ): Pair<Int, String?> {
        // Asks the server to move the session to face verification, then runs auth on the new
        // session.
        loger.i("switch 2face auth")

        // The target list holds just FaceID.
        val result = switchFavAuthen(context, sessionId, listOf(AuthTypes.FaceID), switchSence)
        val ret = ResultCodes.create(result.first, result.second)
        // Returns the switch call's code and message without prompting.
        if (ret.first != 0) {
            return Pair(ret.first, ret.second)
        }
        // The new session replaces the old one for the auth call below. A missing value ends with
        // -1.
        val newSession = ret.third?.optString("new_authen_session")
        if (newSession.isNullOrEmpty()) {
            return Pair(-1, "params error, new_authen_session empty")
        }
        // Runs the full auth flow, so its own fallbacks can follow from here.
        return auth(context, AuthTypes.FaceID, newSession)
    }

    /**
     * 切换到指纹
     * @param sessionId 当前session
     */
    suspend fun switch2FingerAuth(
        context: Context,
        sessionId: String,
        switchSence: SwitchScene
    ): Pair<Int, String?> {
        // Same flow as switch2FaceAuth, with TouchID as the target.
        loger.i("switch 2 finger auth")

        val result = switchFavAuthen(context, sessionId, listOf(AuthTypes.TouchID), switchSence)
        val ret = ResultCodes.create(result.first, result.second)
        if (ret.first != 0) {
            return Pair(ret.first, ret.second)
        }
        val newSession = ret.third?.optString("new_authen_session")
        if (newSession.isNullOrEmpty()) {
            return Pair(-1, "params error, new_authen_session empty")
        }
        // The new session from the switch call is used, not the sessionId that was passed in.
        return auth(context, AuthTypes.TouchID, newSession)
    }

    /**
     * 去支付时，检查若未开通则引导开通，已开通直接切换至该验证方式
     */
    suspend fun switch2PayOrActiveIfNotOpened(
        context: Context,
        sessionId: String,
        payType: Int,
        switchScene: SwitchScene,
    ): Pair<Int, String?> {
        // Already activated types switch directly, with the caller's scene.
        if (LanvaRexAuth.isAvailable(payType)) {
            return switchAuthType(context, payType, sessionId, switchScene)
        }

        // The activation entry is recorded as the SMS panel only for the smsPanel scene; every
        // other scene is recorded as the password panel.
        val activeScene = if (switchScene == SwitchScene.smsPanel) {
            ActiveScene.smsPanel
        } else {
            ActiveScene.passwdPanel
        }

        // Runs the full activation flow, including the ID card dialog and the local biometric
        // check.
        val activeResult = active(context, payType, activeScene)
        if (activeResult.first == 0) {
            // After activation the user is told to continue, and the switch is made with the
            // activeAndGuideToSwitch scene.
            ToastHelper.showText("开启成功，请继续操作")
            return switchAuthType(
                context,
                payType,
                sessionId,
                SwitchScene.activeAndGuideToSwitch
            )
        }

        // A failed or cancelled activation (e.g. 1000) is returned as is, and no switch is
        // attempted.
        return activeResult
    }


    /**
     * 发送开通生物识别请求
     */

    private suspend fun sendActivateRequest(
        context: Context,
        sessionId: String,
        credential: String,
        authType: Int,
        askPair: Pair<String, String>,
        authKeyPair: Pair<String, String>,
        plainSrc: Pair<String, String>
    ): Pair<Int, String?> {
        // Each signed pair is wrapped as its JSON text plus signature, and sent as a string.
        val askJson = JsonObject()
        askJson.put("ask_json", askPair.first)
        askJson.put("ask_json_signature", askPair.second)
        val authKeyJson = JsonObject()
        authKeyJson.put("auth_key_json", authKeyPair.first)
        authKeyJson.put("auth_key_json_signature", authKeyPair.second)
        // auth_key_type is 2 for TouchID and 1 for any other type, face included. activate_mode is
        // always 2.
        val param = mapOf(
            "session_id" to getSessionId(sessionId),
            "credential" to credential,
            "activate_mode" to 2,
            "auth_key_type" to if (authType == AuthTypes.TouchID) 2 else 1,
            "ask_key" to askJson.toString(),
            "auth_key" to authKeyJson.toString(),
            "plaintext" to plainSrc.first,
            "sign" to plainSrc.second
        )
        // Returns the server's raw code and body; activeByStep parses them.
        return requestActivateBioRecog(context, param)
    }

    /**
     * 请求开启生物识别
     * @param context     Context
     * @param httpParams  请求参数
     * @param useWaiting  是否显示加载框
     */

    private suspend fun requestActivateBioRecog(
        context: Context, httpParams: Map<String, Any?>, useWaiting: Boolean = true
    ): Pair<Int, String?> = suspendCoroutine {
        // With useWaiting true (the default, which sendActivateRequest uses) a KLoading for the
        // context is passed to setDomainStrategy, otherwise null. ActivateCallback resumes this
        // coroutine with the response.
        RequestBuilder.factory.create().setHost(ServerUrls.baseUrl).setDomainStrategy(
                if (useWaiting) KLoading(context) else null
            ).setCookies(KCookieHelper.getCookieInfo().toMap()).postParams(
                "/fbp/fund/v1/fund.fusec_authen_vo.FusecAuthenVo.FavActivateBioRecog", httpParams, ActivateCallback(it)
            )
    }
}
