/*
 * Runs the password side of the payment safety-center flows: verifying a payment password,
 * changing, resetting and setting the safe password, and reading account password status. Each
 * step turns a callback API into a suspend function with suspendCoroutine, so every step yields a
 * (retcode, body-or-message) pair. The callback APIs are either a SafeCenterModule call taking a
 * map callback or a RequestBuilder POST taking a ResponseCallback. Multi-step flows run in a fixed
 * order. A prepare or verify reply is parsed by AuthResponse.factory, and its payload gives the
 * session or credential for the next call. queryPasswordStatus then collects the new password
 * through an input UI, and a submit request sends it. Most failures end a chain early and return
 * the failing code.
 */
package com.cybelio.kmm.safecenter.auth

import app.jsbridge.DeviceModule
import app.jsbridge.SafeCenterModule
import app.config.ServerUrls
import app.trace.PaymentTrace
import lanvarex2.LanvaRexPrefs
import com.cybelio.kmm.business.helper.KCookieHelper
import com.cybelio.kmm.kjson.JsonUtils
import com.cybelio.kmm.kreporter.KModule
import kotlin.Pair
import kotlin.coroutines.Continuation
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine
import kotlinx.coroutines.launch
import net.garrobex.ResponseCallback
import netreq.RequestBuilder
import netreq.ResponseParser
import coroutine.AppCoroutineScope

object PwdAuther : BaseAuther() {
    /**
     * Returns Any? because code 100 hands control to BiometricAuther, and its result is returned
     * in place of the pair. Every other code returns the verify pair after reporting it.
     */
    suspend fun auth(authenSession:String,authenCredential: String,isPwdAuthCross:Boolean, retVO:Pair<Int,String>):Any? {
        //1、上报开始支付验证
        PaymentTrace.setSceneCode(11)
        // Mode 0 verifies the user's typed credential and passes the caller's retVO through
        // unchanged.
        val sessionAuth = verifyPassword(authenSession,authenCredential,isPwdAuthCross,0,retVO)
        // Code 100 is neither reported nor toasted. retVO.first, not the verify result, goes to
        // the biometric switch.
        return if(sessionAuth.first == 100 ){
            BiometricAuther.switch2PayOrActiveIfNotOpened(authenSession,retVO.first,SwitchScene.passwdPanel)
        } else {
            PaymentTrace.reportPayment("serverVerify", mapOf("auth" to 11,"retcode" to sessionAuth.first, "retmsg" to sessionAuth.second))
            bioAuthRoute.setV1(sessionId).setV2("2").setV3("0")
            // Traced by code: 0 shows the success toast, 1000 shows no toast, and any other
            // non-100 code such as 5 shows the fail toast.
            if(sessionAuth.first == 0){
                bioAuthRoute.browse("app_native.toast.verify_successfully")
            } else if(sessionAuth.first != 1000){
                bioAuthRoute.browse("app_native.toast.verify_fail")
            }
            sessionAuth
        }
    }

    /**
     * 调用密码认证
     */
    private suspend fun verifyPassword(
        authenSession:String,
        authenCredential:String,
        isPwdAuthCross:Boolean,
        mode:Int,
        retVO:Pair<Int,String>
    ): Pair<Int, String> = suspendCoroutine{ continuation ->
        SafeCenterModule().pwdAuthAndCommit(
            authenSession,
            authenCredential,
            isPwdAuthCross,
            mode,
            retVO,
            AuthResultCallback(continuation)
        )
    }

    /**
     * 查询社交账户信息，记录是否已设置安全密码
     * query_social_account_info
     */
    @JvmStatic
    suspend fun getPwdAndNetStatus():Pair<Int,String> = suspendCoroutine { continuation ->
        val params = HashMap<String,Any?>()
        // The request body holds only this one parameter.
        params["app_type"] = 2
        RequestBuilder.create().setHost(ServerUrls.baseUrl).setCookies(KCookieHelper.getCookieInfo().cookies())
            .postParams("/fbp/fund/v1/fund.fucus_account_base_qry_ao.FucusAccountBaseInfoQueryAo.FcabqaQrySocialAccountInfo", params, object : ResponseCallback{
                override fun onResponse(retcode: Int, header: Map<String, String>, body: String) {
                    // Only on retcode 0 is the body parsed. A non-zero reply skips the prefs and
                    // switch updates but still resumes with the same pair shape.
                    if(retcode == 0){
                        val isSafeKeyBind = JsonUtils.parseMap(body).get("is_safekey_set").toString()
                        // Only "1" is ever written to prefs here, so a reply of "0" leaves any
                        // stored state as it was.
                        if(isSafeKeyBind == "1"){
                            LanvaRexPrefs.setSafeKeyState(isSafeKeyBind)//支付安全中心的密码状态
                        }
                        // The switch update is launched on the main scope and not awaited, so the
                        // caller can resume before it finishes.
                        AppCoroutineScope.main.launch {
                            updateUserSwitchs()
                        }
                        continuation.resume(Pair(retcode,body))
                    } else{
                        continuation.resume(Pair(retcode,body))
                    }
                }
            })
    }

    /**
     * 人脸验证id
     */
    suspend fun verifyFaceId():Pair<Int,String> = suspendCoroutine { continuation ->
        AppCoroutineScope.io.launch {
            // Prepares with mode 2 and channel list [31], then parses the reply. A non-zero code
            // or a missing payload ends the flow with the parsed code and message.
            val retVO = prepareModifyPassword(2,intArrayOf(31))
            val serverResult = AuthResponse.factory.parse(retVO.first,retVO.second)
            if(serverResult.first != 0  || serverResult.third == null){
                continuation.resume(Pair(serverResult.first,serverResult.second))
                // Returning from launch here is needed: resuming the same continuation a second
                // time throws IllegalStateException.
                return@launch
            }
            // The face token sits two levels deep: session_attach, then
            // face_verify_session_attach, then face_id_token.
            val sessionAttach = serverResult.third!!.getJsonObject("session_attach")?.getJsonObject("face_verify_session_attach")?.optString("face_id_token").toString()
            // The credential query must succeed before the commit. Its failing pair is passed back
            // unchanged.
            val vo2 = queryCredential(sessionAttach)
            if(vo2.first != 0){
                continuation.resume(vo2)
                return@launch
            }
            val authenSession = serverResult.third!!.optString("authen_session")
            // The commit is sent with an empty credential. Only the authen_session from the
            // prepare reply identifies it.
            val authenCredential = ""
            continuation.resume(favAuthenCommit(authenSession,authenCredential))
        }
    }

    /**
     * 请求验证获取用户信息
     */
    suspend fun requestMessageVerify():Pair<Int,String> = suspendCoroutine { continuation ->
        SafeCenterModule().verifyIdAndMessage(VerifyResultCallback(continuation))
    }

    /**
     * 提交证件号认证
     */
    suspend fun commitIDCard(authenSession:String,realName:String):Pair<Int,String> = suspendCoroutine { continuation ->
        AppCoroutineScope.io.launch {
            val params = HashMap<String, Any?>()
            // The session arrives as a JSON string and is parsed into a map so it is posted as a
            // nested object, not as a quoted string.
            params["authen_session"] = JsonUtils.parseMap(authenSession)
            val authenParam = HashMap<String, Any?>()
            val creIdAuthenParam = HashMap<String, Any?>()
            // The realName argument is sm3-hashed and sent under cre_id inside
            // cre_id_authen_param, nested again under authen_param.
            creIdAuthenParam["cre_id"] = SafeCenterModule().sm3Encrypt(realName)
            authenParam["cre_id_authen_param"] = creIdAuthenParam
            params["authen_param"] = authenParam
            RequestBuilder.create().setHost(ServerUrls.baseUrl).setCookies(KCookieHelper.getCookieInfo().cookies())
                .setIgnoreCodes(listOf("1613590514","1613590513"))
                .postParams("/fbp/fund/v1/fund.fusec_authen_vo.FusecAuthenVo.FavAuthenCommit", params, CommitIdCardCallback(continuation))
        }
    }

    /**
     * 准备修改密码
     */
    suspend fun prepareModifyPassword(mode:Int, authenChannels: IntArray):Pair<Int,String> = suspendCoroutine{ continuation ->
        val params:Map<String, Any?> = mapOf("mode" to mode,
            "authen_channels" to authenChannels)
        // The IntArray of channels is placed in the map as-is. The reply goes straight back
        // through PrepareModifyCallback.
        RequestBuilder.create().setHost(ServerUrls.baseUrl).setCookies(KCookieHelper.getCookieInfo().cookies())
            .postParams("/fbp/fund/v1/fund.fucus_user_pwd_manage_ao.FucusUserPwdManageAo.FupmaPrepareModifyPassword", params, PrepareModifyCallback(continuation))
    }

    /**
     * 修改密码
     */
    suspend fun modifyPassword(mode:Int, authenChannels: IntArray):Any? {
        //1、Prepare接口调用-serverVerify
        val retVO = prepareModifyPassword(mode,authenChannels)
        val serverResult = AuthResponse.factory.parse(retVO.first,retVO.second)
        // Step 1 fails if the code is non-zero or the parsed payload is absent. Both cases return
        // the parsed code and message.
        if(serverResult.first != 0 || serverResult.third == null){
            return Pair(serverResult.first,serverResult.second)
        }
        //2、密码认证-serverVerify
        val userPwdSessionAttach = serverResult.third!!.getJsonObject("session_attach")?.optString("user_pwd_session_attach")
        val authenSession = serverResult.third!!.optString("authen_session")
        val defaultVO = Pair(-1, "")
        // Mode 1 with cross set to true, and a (-1, "") pair in place of a caller retVO.
        val retVO1 = verifyPassword(authenSession,userPwdSessionAttach.toString(),true,1,defaultVO)
        val serverResult2 = AuthResponse.factory.parse(retVO1.first,retVO1.second)
        if(serverResult2.first != 0 || serverResult2.third == null){
            return Pair(serverResult2.first,serverResult2.second)
        }
        // 弹框提示
        DeviceModule().showToast("验证成功, 请设置密码")
        //3、查询&解析密码状态
        val statusResult = queryPasswordStatus()
        // The UI's second value is the collected password. A failing UI code stops before anything
        // is submitted.
        if(statusResult.first != 0){
            return Pair(statusResult.first,statusResult.second)
        }
        //4、提交修改密码-serverVerify
        val authenCredential = serverResult2.third!!.optString("authen_credential")
        return submitModifyPassword(statusResult.second,authenCredential)
    }

    /**
     * 提交的形式修改密码
     */
    suspend fun submitModifyPassword(safePassword:String, authenCredential:String):Pair<Int,String> = suspendCoroutine { continuation ->
        val params:MutableMap<String, Any?> = mutableMapOf()
        params["safe_password"]=safePassword
        // The credential is a JSON string parsed into a map, so callers must pass JSON text.
        params["authen_credential"]=JsonUtils.parseMap(authenCredential)
        RequestBuilder.create().setHost(ServerUrls.baseUrl).setCookies(KCookieHelper.getCookieInfo().cookies())
            .postParams("/fbp/fund/v1/fund.fucus_user_pwd_manage_ao.FucusUserPwdManageAo.FupmaModifyPassword", params, ModifyPasswordCallback(continuation))
    }

    /**
     * 人脸验证-重置登陆密码
     */
    suspend fun resetPwdByFaceVerify():Pair<Int,String> = suspendCoroutine { continuation ->
        AppCoroutineScope.io.launch {
            // Reparses verifyFaceId's raw pair. The later authen_credential is read from this
            // commit reply's payload.
            val retVO = verifyFaceId()
            val serverResult = AuthResponse.factory.parse(retVO.first,retVO.second)
            if(serverResult.first != 0 || serverResult.third == null){
                continuation.resume(Pair(serverResult.first,serverResult.second))
            }else{
                DeviceModule().showToast("人脸认证成功，开始重置安全密码!")
                //2、查询&解析密码状态
                val statusResult = queryPasswordStatus()
                if(statusResult.first != 0){
                    // A failed password-input step is reported as fixed code 1000 with an empty
                    // body, not as the UI's own code.
                    continuation.resume(Pair(1000,""))
                    return@launch
                }
                val authenCredential = serverResult.third!!.optString("authen_credential")
                continuation.resume(submitModifyPassword(statusResult.second,authenCredential))
            }
        }
    }

    /**
     * ID+短信验证码-重置登陆密码
     */
    suspend fun resetPwdByIDAndMessageVerify():Pair<Int,String> = suspendCoroutine { continuation ->
        AppCoroutineScope.io.launch {
            //1、请求验证获取用户信息
            val retVO = requestMessageVerify()
            // Uses ResponseParser rather than AuthResponse and checks only the code. No payload is
            // needed, because the raw body is reused below.
            val serverResult = ResponseParser.parseResponse(retVO.first,retVO.second)
            if(serverResult.first != 0){
                // The unparsed verify pair is returned on failure.
                continuation.resume(retVO)
            }else{
                //2、查询&解析密码状态
                val statusResult = queryPasswordStatus()
                if(statusResult.first != 0){
                    continuation.resume(statusResult)
                    return@launch
                } else {
                    // The verify reply's message text is used directly as the JSON credential for
                    // submission.
                    continuation.resume(submitModifyPassword(statusResult.second,retVO.second))
                }
            }

        }
    }

    /**
     * 设置安全密码
     */
    suspend fun setSafePassword():Pair<Int,String> {
        //1、弹窗提示
        val retVO = SafeCenterModule().verifyForSafeLevelUpgrade("设置安全密码","设置密码需验证本人身份",1)
        // Identity confirmation comes first. Any non-zero pair from it is returned untouched.
        if(retVO.first != 0){
            return retVO
        }
        //2、查询&解析密码状态
        val passPair = queryPasswordStatus()
        logger.i("passPair: ${passPair.first}")
        if(passPair.first != 0){
            // The UI's message is replaced by a fixed "safe set fail" text. Only the code is kept.
            return Pair(passPair.first,"safe set fail")
        }
        // The request is built only after both checks pass, so a cancelled dialog or input sends
        // nothing.
        return suspendCoroutine { continuation ->
            //3、设置安全密码
            val params:Map<String, Any?> = mapOf("safe_password" to passPair.second)
            // The only request in this object that also sets a reporting module and action name.
            RequestBuilder.create().setHost(ServerUrls.baseUrl).setCookies(KCookieHelper.getCookieInfo().cookies())
                .setModule(KModule.securityCenter,"confirmReq")
                .postParams("/fbp/fund/v1/fund.fucus_user_pwd_manage_ao.FucusUserPwdManageAo.FupmaSetPassword", params, SetPasswordCallback(continuation))
        }
    }

    /**
     * 查询&解析密码
     */
    suspend fun queryPasswordStatus():Pair<Int,String> = suspendCoroutine { continuation ->
        SafeCenterModule().showPasswdInputUI(PwdStatusCallback(continuation))
    }

    /**
     * 切换至密码验证
     */
    suspend fun switch2PwdAuth(
        serverSession:String,
        authenSession:String,
        isPwdAuthCross: Boolean,
        retVO:Pair<Int,String>,
        scene: SwitchScene
    ):Any?{
        // Reports the switch from the channel found in the current server session to channel 11,
        // with the scene as the reason.
        PaymentTrace.reportPayment("switch", mapOf("from_auth" to extractAuthenChannel(serverSession),"to_auth" to 11, "why" to scene))
        val switchVO = switchFavAuthen(serverSession, listOf(11), scene)

        val parserResult = AuthResponse.factory.parse(switchVO.first,switchVO.second)
        // A failed switch returns before any password verify runs.
        if(parserResult.first !=0 || parserResult.third == null){
            return Pair(parserResult.first,parserResult.second)
        } else {
            // The session issued by the switch replaces the old one for the password auth.
            val newAuthenSession =  parserResult.third!!.optString("new_authen_session")
            return PwdAuther.auth(newAuthenSession, authenSession,isPwdAuthCross,retVO)
        }
    }

    /**
     * Adapts the password-input UI callback to a continuation. It must be invoked exactly once,
     * because a second resume throws. With {"retcode": 0, "retmsg": "abc"}, toString gives "0", so
     * the result is (0, "abc").
     */
    private class PwdStatusCallback(private val continuation: Continuation<Pair<Int, String>>) :
        (Map<String, Any>?) -> Unit {
        override fun invoke(result: Map<String, Any>?) {
            val retcode =
                result?.get("retcode").toString()
            val retmsg =
                result?.get("retmsg").toString()
            continuation.resume(Pair(retcode.toInt(), retmsg))
        }
    }

    /**
     * Forwards the HTTP retcode and raw body and ignores the headers. The caller parses the body
     * if needed.
     */
    private class ModifyPasswordCallback(private val continuation: Continuation<Pair<Int, String>>) :
        ResponseCallback {
        override fun onResponse(retcode: Int, header: Map<String, String>, body: String) {
            continuation.resume(Pair(retcode, body))
        }
    }


    /**
     * Same forwarding as ModifyPasswordCallback, used for the prepare request.
     */
    private class PrepareModifyCallback(private val continuation: Continuation<Pair<Int, String>>) :
        ResponseCallback {
        override fun onResponse(retcode: Int, header: Map<String, String>, body: String) {
            continuation.resume(Pair(retcode, body))
        }
    }

    /**
     * Same forwarding, used for the set-password request.
     */
    private class SetPasswordCallback(private val continuation: Continuation<Pair<Int, String>>) :
        ResponseCallback {
        override fun onResponse(retcode: Int, header: Map<String, String>, body: String) {
            continuation.resume(Pair(retcode, body))
        }
    }

    /**
     * Same map-to-pair conversion as PwdStatusCallback, used for the ID and message verify.
     */
    private class VerifyResultCallback(private val continuation: Continuation<Pair<Int, String>>) :
        (Map<String, Any>?) -> Unit {
        override fun invoke(result: Map<String, Any>?) {
            val retcode =
                result?.get("retcode").toString()
            val retmsg =
                result?.get("retmsg").toString()
            continuation.resume(Pair(retcode.toInt(), retmsg))
        }
    }

    /**
     * Same map-to-pair conversion, used for the password verify in auth and modifyPassword.
     */
    private class AuthResultCallback(private val continuation: Continuation<Pair<Int, String>>) :
        (Map<String, Any>?) -> Unit {
        override fun invoke(result: Map<String, Any>?) {
            val retcode =
                result?.get("retcode").toString()
            val retmsg =
                result?.get("retmsg").toString()
            continuation.resume(Pair(retcode.toInt(), retmsg))
        }
    }

    /**
     * Same forwarding, used for the ID-number commit.
     */
    private class CommitIdCardCallback(private val continuation: Continuation<Pair<Int, String>>):
        ResponseCallback {
        override fun onResponse(retcode: Int, header: Map<String, String>, body: String) {
            continuation.resume(Pair(retcode,body))
        }

    }
}
