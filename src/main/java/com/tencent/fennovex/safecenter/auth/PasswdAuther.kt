/*
 * Runs password-based authentication and the set, modify and reset password flows. It turns
 * callback-driven dialogs, routed activities and HTTP posts into suspend functions with
 * suspendCoroutine. auth shows a verify UI through showDlgAndCommit, then either hands off to
 * BiometricAuther or reports the verify outcome. The modify and reset flows run in a fixed order:
 * verify identity to get a credential, collect a new password with showPasswdInputUIAndGetResult,
 * then post both through commitNewPassword. Several flows launch on AppCoroutineScope inside
 * suspendCoroutine, so the caller stays suspended until a nested callback calls resume.
 */
package com.tencent.fennovex.safecenter.auth

import android.app.Activity
import android.content.Context
import android.os.Bundle
import android.os.ResultReceiver
import android.widget.Toast
import com.cybelio.kmm.business.helper.KCookieHelper
import com.cybelio.kmm.kjson.JsonUtils
import com.cybelio.kmm.kreporter.KModule
import com.tencent.fennovex.api.IPasswordVerify
import com.tencent.fennovex.safecenter.SafeCenterReporter
import com.tencent.fennovex.safecenter.ui.PwdDialog
import com.tencent.fennovex.widgetframework_impl.dialog.KLoading
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine
import kotlinx.coroutines.launch
import app.config.ServerUrls
import router2.ServiceLocator as ServiceHub
import netreq.RequestBuilder
import callback.StatusCallback
import router.Router
import coroutine.AppCoroutineScope
import net.garrobex.ResponseCallback
import app.result.ResultCodes
import app.toast.ToastHelper
import actionsheet.ActionSheetBuilder
import lanvarex.LanvaRexAuth

object PasswdAuther : BaseAuther() {

    /**
     * Adapts PwdDialog's StatusCallback to a continuation. onProgress and onError resume it with a
     * code and message pair; onState, onComplete and onUpdate only report events and leave the
     * caller suspended. pair is kept only to choose the switch event's parameter.
     */
    class VerifyDialogCallback(val cont : (Pair<Int, String>) -> Unit, val pair : Pair<Int, String>) :
        StatusCallback {
        override fun onProgress(code: Int) {
            // The second parameter is "0" when pair.first is 33 and "1" otherwise; the third is
            // "0" only when version is 1.
            reporter.withVParam1(sessionKey)
                .withVParam2(if (pair.first == 33) "0" else "1")
                .withVParam3("${if (version == 1) "0" else "1"}")
                .click("app_native.password_verify.password_verify_switch")
            // Resumes with an empty message, so only the code matters to auth, where code 2 leads
            // to the biometric hand-off.
            cont.invoke(code to "")
        }

        override fun onError(code: Int, message: String) {
            // Only code 1000 is reported as a cancel, but every error code still resumes the
            // caller with its message.
            if(code == 1000)
                reporter.withVParam1(sessionKey).click("app_native.password_verify.password_verify_cancel")
            cont.invoke(code to message)
        }

        override fun onState(mode: Int) {
            reporter.withVParam1(mode.toString()).click("app_native.password_verify.password_modify_mode")
        }

        /**
         * Reports both modify modes, 0 and 1, as browsed, plus a forget click; it does not resume
         * the caller.
         */
        override fun onComplete() {
            reporter.withVParam1("0").browse("app_native.password_verify.password_modify_mode")
            reporter.withVParam1("1").browse("app_native.password_verify.password_modify_mode")
            reporter.withVParam1(sessionKey).click("app_native.password_verify.password_verify_forget")
        }

        override fun onUpdate(mode: Int, resultCode: Int) {
            // The success event is sent only for resultCode 0; other codes are ignored.
            if(resultCode == 0){
                reporter.withVParam1("$mode").browse("app_native.password_verify.password_modify_successfully")
            }
        }
    }

    /**
     * Suspends until the user finishes a verify UI, then returns (code, body). When bioEnabled is
     * true it routes to the precheck activity; otherwise it shows PwdDialog. A continuation that
     * is resumed a second time throws IllegalStateException, so each path must resume at most
     * once.
     */
    private suspend fun showDlgAndCommit(
        context: Context,
        session: String,
        sessionAttach: String,
        bioEnabled: Boolean,
        pair: Pair<Int, String>
    ): Pair<Int, String> = suspendCoroutine { cont ->
        if (bioEnabled) {
            val eventNames = listOf(
                "app_native.password_manage.password_modify_cancel", "app_native.password_manage.password_forget"
            )
            // The list is spread into the vararg browse call so all events are reported with one
            // session parameter.
            reporter.withVParam1(sessionKey).browse(*eventNames.toTypedArray())
            Router.get().build("/safecenter/activity/password_precheck")
                .withString("param_map0", session)
                .withString("param_map1", sessionAttach)
                .withParcelable("callback", object : ResultReceiver(null) {
                    // With a null Handler, the ResultReceiver runs this directly on the thread
                    // that sends the result.
                    override fun onReceiveResult(resultCode: Int, resultData: Bundle?) {
                        // Codes 3 to 6 only report and return without resuming, so the activity
                        // can send several of them before a final code. Code 1000 resumes with
                        // "Cancel", and any other code resumes with the commitBody string.
                        when(resultCode){
                            in listOf(3) -> {
                                reporter.click("app_native.password_manage.password_forget")
                                reporter.withVParam1("0")
                                    .browse("app_native.password_manage.password_modify_mode")
                                reporter.withVParam1("1")
                                    .browse("app_native.password_manage.password_modify_mode")
                            }
                            in listOf(4) -> reporter.withVParam1("0").click("app_native.password_manage.password_modify_mode")
                            in listOf(5) -> reporter.withVParam1("1").click("app_native.password_manage.password_modify_mode")
                            in listOf(6) -> {
                                // Bundle.getInt returns 0 for a missing key, so a bundle without
                                // "result" still counts as success here.
                                val result = resultData?.getInt("result")
                                if (resultData != null && result == 0){
                                    val type = resultData.getInt("type")
                                    reporter.withVParam1("$type")
                                        .browse("app_native.password_manage.password_modify_successfully")
                                }
                            }
                            1000 -> {
                                reporter.click("app_native.password_manage.password_modify_cancel")
                                cont.resume(resultCode to "Cancel")
                            }
                            else -> cont.resume(resultCode to (resultData?.getString("commitBody")).toString())
                        }

                    }
                }).navigation()
        } else {
            val eventNames = listOf(
                "app_native.password_verify.password_verify",
                "app_native.password_verify.password_verify_cancel",
                "app_native.password_verify.password_verify_forget"
            )
            reporter.withVParam1(sessionKey).browse(*eventNames.toTypedArray())
            // The switch event is browsed only when pair.second is non-empty; that same string is
            // passed to PwdDialog.
            if(pair.second.isNotEmpty()){
                reporter.withVParam1(sessionKey)
                    .withVParam2(if (pair.first == 33) "0" else "1")
                    .withVParam3("${if (version == 1) "0" else "1"}")
                    .browse("app_native.password_verify.password_verify_switch")
            }
            // cont::resume is the callback's continuation, so the dialog's onProgress or onError
            // ends this suspension.
            PwdDialog.show(
                context, session, sessionAttach, pair.second, VerifyDialogCallback(cont::resume, pair)
            )
        }
    }

    /**
     * Records last auth 11, runs the verify UI, and returns its pair unchanged except for code 2,
     * which is answered by the BiometricAuther switch result instead.
     */
    suspend fun auth(
        context: Context,
        session: String,
        sessionAttach: String,
        isNeedMask: Boolean,
        pair: Pair<Int, String>
    ): Pair<Int, String?> {
        SafeCenterReporter.setLastAuth(11)
        val passPair = showDlgAndCommit(context, session, sessionAttach, isNeedMask, pair)
        if (passPair.first == 2) { // 关联switch生物认证
            return BiometricAuther.switch2PayOrActiveIfNotOpened(context, session, pair.first, SwitchScene.passwdPanel)
        } else {
            // The trace is sent for every result except 2, including cancel 1000.
            SafeCenterReporter.reportTrace("serverVerify", mapOf("auth" to 11, "retcode" to passPair.first, "retmsg" to passPair.second))
            reporter.withVParam1(sessionKey).withVParam2("2").withVParam3("0")
                .apply {
                    // A success toast event is sent for code 0 and a fail event for any other code
                    // except 1000, so a cancel reports nothing.
                    if(passPair.first == 0) browse("app_native.toast.verify_successfully")
                    else if(passPair.first != 1000) browse("app_native.toast.verify_fail")
                }
            return passPair
        }
    }

    /**
     * Posts mode and channels and returns the raw HTTP code and body unparsed; callers parse them
     * through ResultCodes.create.
     */
    suspend fun prepareModifyPassword(context: Context, mode: Int, authen_channels: IntArray) : Pair<Int, String>
    = suspendCoroutine { cont ->
        val body = mapOf("mode" to mode, "authen_channels" to authen_channels)
        RequestBuilder.factory.create().setHost(ServerUrls.getBaseUrl()).setDomainStrategy(KLoading(context))
            .setCookies(KCookieHelper.getCookieInfo().toMap()).post(
            "/fbp/fund/v1/fund.fucus_user_pwd_manage_ao.FucusUserPwdManageAo.FupmaPrepareModifyPassword",
            body,
            object :ResponseCallback{
                override fun onResponse(code: Int, header: Map<String, String>, responseBody: String) {
                    cont.resume(code to responseBody)
                }
            }
        )
    }

    /**
     * return value <Int, String, Boolean> : <retCode, body, isSet>
     */
    @JvmStatic
    suspend fun queryIsSafeKeySet() = suspendCoroutine<Triple<Int, String, Boolean>> { cont ->
        val cookieInfo = KCookieHelper.getCookieInfo()
        // The query sends only app_type 2 and uses the shared cookies.
        val body = HashMap<String, Any>()
        body["app_type"] = 2
        RequestBuilder.factory.create().setHost(ServerUrls.getBaseUrl()).setCookies(cookieInfo.toMap()).post(
            "/fbp/fund/v1/fund.fucus_account_base_qry_ao.FucusAccountBaseInfoQueryAo.FcabqaQrySocialAccountInfo",
            body,
            object : ResponseCallback {
                override fun onResponse(code: Int, header: Map<String, String>, responseBody: String) {
                    if (code == 0) {
                        // A missing key gives the string "null", so an absent field counts as not
                        // set. Only the exact value "1" counts as set.
                        val isSafeSetStr = JsonUtils.parseMap(responseBody)["is_safekey_set"].toString()
                        val isSafeSet = isSafeSetStr == "1"
                        if(isSafeSet){
                            // The safe key state is updated only when the key is set; a "0" reply
                            // leaves the earlier state untouched.
                            LanvaRexAuth.setSafeKeyState(isSafeSetStr)
                        }
                        // User switches are refreshed only on code 0, before the caller is
                        // resumed.
                        BaseAuther.updateUserSwitchs()
                        cont.resume(Triple(code, responseBody, isSafeSet))
                    } else {
                        cont.resume(Triple(code, responseBody, false))
                    }
                }
            }
        )
    }

    /**
     * Chains prepare, precheck verification, new password input and commit. It returns early with
     * the code and message of the first step that fails.
     */
    suspend fun modifyPassword(
        context: Context,
        mode: Int,
        authChannels: IntArray
    ): Pair<Int, String>{
        val cookPair = prepareModifyPassword(context, mode, authChannels)
        // ResultCodes.create yields (code, message, parsed JSON). The flow goes on only when the
        // code is 0 and the JSON is present.
        val respPair0 = ResultCodes.create(cookPair.first, cookPair.second)
        if(respPair0.first != 0 || respPair0.third == null){
            return respPair0.first to respPair0.second
        }else {
            val jsonBody = respPair0.third!!
            // authen_session holds user_pwd_session_attach and authen_session_attach holds
            // authen_session. They are passed so that showDlgAndCommit's session parameter gets
            // the server's authen_session. When the attach path is missing, toString passes
            // "null".
            val authen_session = jsonBody
                .getJsonObject("session_attach")
                ?.optString("user_pwd_session_attach")
            val authen_session_attach = respPair0.third!!.optString("authen_session")
            val authPair =
                showDlgAndCommit(context, authen_session_attach, authen_session.toString(), true, -1 to "")
            val respPair2 = ResultCodes.create(authPair.first, authPair.second)
            if(respPair2.first != 0 || respPair2.third == null){
                return respPair2.first to respPair2.second
            }
            // The new password is collected only after verification succeeds; a non-zero code from
            // the guide screen is returned as is.
            val passPair = showPasswdInputUIAndGetResult()
            if(passPair.first != 0){
                return passPair.first to passPair.second
            }
            // The credential comes from the precheck commit response and is passed as a string,
            // which commitNewPassword parses again.
            val authCredential = respPair2.third!!.optString("authen_credential")
            return commitNewPassword(context, passPair.second, authCredential)
        }
    }

    suspend fun commitNewPassword(
        context: Context,
        newPassword: String,
        authen_credential: String
    ): Pair<Int, String> = suspendCoroutine { cont ->
        val body: MutableMap<String, Any?> = mutableMapOf()
        body["safe_password"] = newPassword
        // The credential string is parsed into a map so that it is posted as a nested object, not
        // as a quoted string.
        body["authen_credential"] = JsonUtils.parseMap(authen_credential)
        RequestBuilder.factory.create().setDomainStrategy(KLoading(context))
            .setHost(ServerUrls.getBaseUrl())
            .setCookies(KCookieHelper.getCookieInfo().toMap()).post(
            "/fbp/fund/v1/fund.fucus_user_pwd_manage_ao.FucusUserPwdManageAo.FupmaModifyPassword",
            body,
            object : ResponseCallback {
                override fun onResponse(code: Int, header: Map<String, String>, responseBody: String) {
                    cont.resume(code to responseBody)
                }

            })
    }

    /**
     * Work runs in a launch on AppCoroutineScope and resumes the caller from inside. A face verify
     * failure returns its code and message; a password screen failure always becomes 1000.
     */
    suspend fun resetPwdByFaceVerify(activity: Activity) : Pair<Int, String> =
        suspendCoroutine { cont ->
            AppCoroutineScope.get().launch {
                val faceVerifyPair = verifyFaceId(activity)
                val faceVerifyResp = ResultCodes.create(faceVerifyPair.first, faceVerifyPair.second)
                if (faceVerifyResp.first != 0 || faceVerifyResp.third == null) {
                    cont.resume(faceVerifyResp.first to faceVerifyResp.second)
                }else{
                    // The toast is shown only after face verification and its response parsing
                    // both succeed.
                    ToastHelper.showText("人脸认证成功，开始重置安全密码!")
                    val passwordPair = showPasswdInputUIAndGetResult()
                    if (passwordPair.first != 0) {
                        cont.resume(1000 to "")
                    } else {
                        val authCredential = faceVerifyResp.third!!.optString("authen_credential")
                        // The commit's code and body become the result directly.
                        cont.resume(commitNewPassword(activity, passwordPair.second, authCredential))
                    }
                }

            }
        }

    /**
     * The credential is the second value from verifyIDAndMessage and is passed to
     * commitNewPassword without being parsed first.
     */
    suspend fun resetPwdByIDAndMessageVerify(context: Context): Pair<Int, String> =
        suspendCoroutine { cont ->
            AppCoroutineScope.get().launch {
                val idAndMessageVerifyPair = verifyIDAndMessage(context)
                if (idAndMessageVerifyPair.first == 0) {
                    val setPasswordPair = showPasswdInputUIAndGetResult()
                    if (setPasswordPair.first == 0) {
                        cont.resume(
                            commitNewPassword(context, setPasswordPair.second, idAndMessageVerifyPair.second)
                        )
                        // Returning here keeps the fallback resume below from running a second
                        // time on the success path.
                        return@launch
                    }
                }
                // A failure at either step collapses to -1 with an empty message, so the caller
                // cannot tell which step failed.
                cont.resume(-1 to "")
            }
        }

    /**
     * Resolves to 0 for the ID and SMS reset, 1 for the face reset, 1000 for cancel, or -1 when
     * the channel query fails. context must be an Activity, or the cast throws ClassCastException.
     */
    suspend fun resetPwdStrategyChoice(context: Context) : Int = suspendCoroutine{ cont ->
        AppCoroutineScope.get().launch {
            val retPair = BaseAuther.queryFavAuthenChannels(321, 4)
            val json = ResultCodes.create(retPair.first, retPair.second)
            if(json.first == 0 && json.third != null){
                val strategy = ActionSheetBuilder.create(context as Activity)
                val setData = json.third!!.getJsonArray("authen_channels_set")
                if(setData != null) {
                    // count is the last index, and the loop runs from 0 through count inclusive.
                    // For example, a size of 3 visits indices 0, 1 and 2, while an empty array
                    // gives -1 and adds no items.
                    val count = setData.size() - 1
                    if(count >= 0){
                        var idx = 0
                        do{
                            val type = setData.getJsonObject(idx)
                            val authen_channels = type?.getJsonArray("authen_channels")?.toList() ?: listOf()
                            // Channels are compared as Long values. An entry holding 14 and 21
                            // adds the ID item even if it also holds 31; only entries without both
                            // get the face item. Several matching entries add repeated items.
                            if(authen_channels.containsAll(listOf(14L, 21L))){
                                strategy.addItem("验证身份证和短信重置密码"){
                                    cont.resume(0)
                                }
                            } else if(authen_channels.contains(31L)){
                                strategy.addItem("验证人脸重置密码") {
                                    cont.resume(1)
                                }
                            }
                            if(idx == count) break
                            idx ++
                        }while(true)
                    }
                }
                // The cancel item resumes with the cancel code 1000.
                strategy.addSeparator().addItem("取消") {
                    cont.resume(1000)
                }.show()
            }else{
                // The server message is shown as a toast before the caller gets -1.
                Toast.makeText(context, json.second, Toast.LENGTH_SHORT).show()
                cont.resume(-1)
            }
        }
    }

    /**
     * Verifies identity through IPasswordVerify, then collects a password and posts it to the set
     * endpoint. The caller receives that post's code and body, or the first failing code with a
     * short message.
     */
    suspend fun setSafePassword(context: Context): Pair<Int, String> = suspendCoroutine { cont ->
        (ServiceHub.get(IPasswordVerify::class.java) as IPasswordVerify)
            .verifyForSafeLevelUpgrade(
                "设置安全密码",
                "设置密码需验证本人身份",
                1,
                object : ResultReceiver(null) {
                    override fun onReceiveResult(resultCode: Int, resultData: Bundle?) {
                        // A non-zero verification code ends the flow before any password UI opens.
                        if (resultCode != 0) {
                            cont.resume(resultCode to "fail")
                            return
                        }

                        // onReceiveResult is not a suspend function, so the suspend password
                        // screen call runs inside a launched coroutine.
                        AppCoroutineScope.get().launch {
                            val passPair = showPasswdInputUIAndGetResult()
                            // Only the result code is logged, not the password.
                            loger.i("passPair: ${passPair.first}")
                            if (passPair.first != 0) {
                                cont.resume(passPair.first to "safe set fail")
                                return@launch
                            }

                            // set safe password
                            val body = mapOf("safe_password" to passPair!!.second)

                            // The request is tagged with the securityCenter module and
                            // "confirmReq", and KLoading is passed as its domain strategy.
                            RequestBuilder.factory.create()
                                .setHost(ServerUrls.getBaseUrl())
                                .setCookies(KCookieHelper.getCookieInfo().toMap())
                                .setDomainStrategy(KLoading(context)).setModule(KModule.securityCenter, "confirmReq")
                                .post(
                                    "/fbp/fund/v1/fund.fucus_user_pwd_manage_ao.FucusUserPwdManageAo.FupmaSetPassword",
                                    body, object : ResponseCallback {
                                        override fun onResponse(
                                            code: Int,
                                            header: Map<String, String>,
                                            responseBody: String
                                        ) {
                                            cont.resume(code to responseBody)
                                        }
                                    }
                                )
                            return@launch
                        }
                    }
                }
            )
    }

    /**
     * Routes to the password guide and returns its code with the entered password. A missing
     * password becomes the string "null", and callers check only the code.
     */
    suspend fun showPasswdInputUIAndGetResult(): Pair<Int, String> =
        suspendCoroutine { cont ->
            Router.get().build("/safecenter/activity/password_guide").withParcelable("callback", object :
                ResultReceiver(null) {
                override fun onReceiveResult(resultCode: Int, resultData: Bundle?) {
                    cont.resume(resultCode to (resultData?.getString("safe_password")).toString())
                }
            }).navigation()
        }

    /**
     * Asks the server to switch this session to channel list [11]. On success it reruns auth with
     * new_authen_session; otherwise it returns the switch's code and message.
     */
    suspend fun switch2PwdAuth(
        context: Context,
        session: String,
        sessionAttach: String,
        isNeedMask: Boolean,
        pair: Pair<Int, String>,
        scene : SwitchScene) : Pair<Int, String?>{
        // The trace records the session's current channel as the source and 11 as the target.
        SafeCenterReporter.reportTrace("switch", mapOf("from_auth" to BaseAuther.getAuthenChannel(session), "to_auth" to 11, "why" to scene))
        val authChList = listOf(11)
        val switchPair = BaseAuther.switchFavAuthen(context, session, authChList, scene)
        val switchResponse = ResultCodes.create(switchPair.first, switchPair.second)
        if(switchResponse.first != 0 || switchResponse.third == null){
            return switchResponse.first to switchResponse.second
        }
        val newSession = switchResponse.third!!.optString("new_authen_session")
        return auth(context, newSession, sessionAttach, isNeedMask, pair)
    }

    /**
     * Prepares a modify with mode 2 and channel 31, then reads face_id_token and runs face auth
     * with it. On success it commits the authen_session with an empty payload. A missing token
     * path passes the string "null".
     */
    suspend fun verifyFaceId(activity: Activity) : Pair<Int, String> = suspendCoroutine{ cont ->
        AppCoroutineScope.get().launch {
            val retPair = prepareModifyPassword(activity, 2, intArrayOf(31))
            val resp = ResultCodes.create(retPair.first, retPair.second)
            if (resp.first != 0 || resp.third == null) {
                cont.resume(resp.first to resp.second)
            } else {
                val faverifySession = resp.third!!.getJsonObject("session_attach")?.getJsonObject("face_verify_session_attach")?.optString("face_id_token").toString()
                val faceResultPair = BaseAuther.startFaceAuth2(activity, faverifySession)
                // A non-zero face result is passed to the caller unchanged, and no commit is made.
                if(faceResultPair.first != 0){
                    @Suppress("UNCHECKED_CAST")
                    cont.resume(faceResultPair as Pair<Int, String>)
                    return@launch
                }else{
                    val authSession = resp.third!!.optString("authen_session")
                    val pair = BaseAuther.commitFavAuthen(activity, authSession, "")
                    cont.resume(pair)
                }

            }
        }
    }

    /**
     * Routes to the forget password activity and returns its code with the authen_credential
     * string; a missing key becomes "null".
     */
    suspend fun verifyIDAndMessage(context: Context):Pair<Int, String> = suspendCoroutine{ cont->
        Router.get().build("/password/activity/password_forget").withParcelable("callback", object :
            ResultReceiver(null) {
            override fun onReceiveResult(resultCode: Int, resultData: Bundle) {
                cont.resume(resultCode to (resultData.getString("authen_credential")).toString())
            }
        }).navigation()
    }

}
