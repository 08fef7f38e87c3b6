/*
 * Routes string-named safe-center requests to the password, SMS, biometric and shared
 * authentication helpers. funRequest looks up a handler in funMap by name and parses the args
 * string into a JSON object. It then invokes the handler, which reads its fields and forwards them
 * to PwdAuther, SmsAuther, BiometricAuther or BaseAuther, returning that call's result unchanged.
 * No mutable state is shared between handlers. An unknown name, a parse failure or any exception
 * thrown by a handler all end in null after a printed message.
 */
package com.cybelio.kmm.safecenter

import app.json.JsonObject as KJSONObject
import lanvarex2.SwitchSceneUtil
import com.cybelio.kmm.safecenter.auth.ActiveScene
import com.cybelio.kmm.safecenter.auth.BaseAuther
import com.cybelio.kmm.safecenter.auth.BiometricAuther
import com.cybelio.kmm.safecenter.auth.DeActiveScene
import com.cybelio.kmm.safecenter.auth.PwdAuther
import com.cybelio.kmm.safecenter.auth.SmsAuther
import com.cybelio.kmm.safecenter.auth.SwitchScene
import service.SafeService

/**
 * Every handler is a suspend member taking the parsed request object, so funRequest can call any
 * of them through the same function type.
 */
class SafeCenterService : SafeService {

    // #region fun 
    // Maps the requested function name to its handler
    private val funMap by lazy {
        mapOf(

            "pwdAuth" to :: pwdAuth,
            "switch2PwdAuth" to :: switch2PwdAuth,
            "smsAuth" to :: smsAuth,
            "bioAuth" to :: bioAuth,
            "switch2SmsAuth" to :: switch2SmsAuth,
            "commitSmsRequest" to::commitSmsRequest,
            "getPwdAndNetStatus" to::getPwdAndNetStatus,
            "setSafePassword" to::setSafePassword,
            "modifyPassword" to::modifyPassword,
            "fupmaPrepareModifyPassword" to::fupmaPrepareModifyPassword,
            "commitIDCard" to::commitIDCard,
            "verifyIDAndMessage" to::verifyIDAndMessage,
            "favQryAuthenChannel" to::favQryAuthenChannel,
            "resetPwdByFaceVerify" to::resetPwdByFaceVerify,
            "resetPwdByIDAndMessageVerify" to::resetPwdByIDAndMessageVerify,
            "favAuthenCommit" to::favAuthenCommit,
            "biometricActive" to::biometricActive,
            "updateUserSwitchs" to::updateUserSwitchs,
            "getUserBioAuthUsedOrCanUseByOrderForGuide" to::getUserBioAuthUsedOrCanUseByOrderForGuide,
            "switch2PayOrActiveIfNotOpened" to::switch2PayOrActiveIfNotOpened,
            "switch2BioAuth" to::switch2BioAuth,
            "biometricDeActive" to::biometricDeActive,
            "switch2FingerAuth" to::switch2FingerAuth

        )
    }
    // #endregion


    suspend fun pwdAuth( jsonObj: KJSONObject):Any?{
        val authSession = jsonObj.optString("authenSession")
        val extinfo = jsonObj.optString("extinfo")
        val isFullUI = jsonObj.optBoolean("isFullUI")
        val switchPairJson = jsonObj.getJsonObject("switchPair")
        // When getJsonObject yields null, the safe calls fall back to the pair (-1, ""). Otherwise
        // the pair is built from the object's "first" and "second" fields.
        val switchPair = Pair(switchPairJson?.optInt("first")?:-1 ,switchPairJson?.optString("second")?:"")
        return PwdAuther.auth(authSession, extinfo, isFullUI, switchPair)
    }

    suspend fun switch2PwdAuth( jsonObj: KJSONObject):Any?{
        val authSession = jsonObj.optString("authenSession")
        val extinfo = jsonObj.optString("extinfo")
        val isFullUI = jsonObj.optBoolean("isFullUI")
        val switchPairJson = jsonObj.getJsonObject("switchPair")
        val switchPair = Pair(switchPairJson?.optInt("first")?:-1 ,switchPairJson?.optString("second")?:"")
        // The requested scene is read, but switching always happens from the SMS panel
        val switchScene = jsonObj.optInt("switchScene")
        return PwdAuther.switchToPwdAuth(authSession, extinfo, isFullUI, switchPair, SwitchScene.smsPanel)
    }
    suspend fun smsAuth( jsonObj: KJSONObject):Any?{
        val authSession = jsonObj.optString("authenSession")
        val mobile = jsonObj.optString("mobile")
        val switchPairJson = jsonObj.getJsonObject("switchPair")
        val switchPair = Pair(switchPairJson?.optInt("first")?:-1 ,switchPairJson?.optString("second")?:"")
        // Named arguments pin each value to its parameter, so a reorder of SmsAuther.auth's
        // parameters would not silently swap the session and mobile strings.
        return SmsAuther.auth(authenSession = authSession, mobile = mobile, switchPair = switchPair)
    }

    suspend fun switch2BioAuth( jsonObj: KJSONObject):Any?{
        val auth_channel = jsonObj.optInt("toAuthChannel")
        val authSession = jsonObj.optString("authenSession")
        val switchScene = jsonObj.optInt("switchScene")
        // The integer code from the request is converted into the scene value that the biometric
        // switch expects.
        val switchScene2 = SwitchSceneUtil.fromCode(switchScene)
        return BiometricAuther.switchAuth(auth_channel, authSession,switchScene2)
    }

    suspend fun switch2FingerAuth(jsonObj: KJSONObject):Any?{
        val authSession = jsonObj.optString("authenSession")
        val switchScene = jsonObj.optInt("switchScene")
        val switchScene2 = SwitchSceneUtil.fromCode(switchScene)
        return BiometricAuther.switch2FingerAuth(authenSession = authSession, switchScene = switchScene2)
    }

    suspend fun switch2PayOrActiveIfNotOpened(jsonObj: KJSONObject):Any?{
        val authSession = jsonObj.optString("authenSession")
        val auth_channel = jsonObj.optInt("authChannel")
        val switchScene = jsonObj.optInt("switchScene")
        val switchScene2 = SwitchSceneUtil.fromCode(switchScene)
        return BiometricAuther.switch2PayOrActiveIfNotOpened(authSession, auth_channel, switchScene2)
    }

    suspend fun switch2SmsAuth( jsonObj: KJSONObject):Any?{
        val authSession = jsonObj.optString("authenSession")
        val switchScene = jsonObj.optInt("switchScene")
        val switchPairJson = jsonObj.getJsonObject("switchPair")
        val switchPair = Pair(switchPairJson?.optInt("first")?:-1 ,switchPairJson?.optString("second")?:"")
        val switchScene2 = SwitchSceneUtil.fromCode(switchScene)
        return SmsAuther.switch2SmsAuth(authSession, switchPair, switchScene2)
    }

    suspend fun updateUserSwitchs( jsonObj: KJSONObject):Pair<Int, String>{
        // The refresh's outcome is not inspected; callers always receive (0, "") once it returns
        // without throwing.
        BaseAuther.updateUserSwitchs()
        return Pair(0,"");
    }

    suspend fun verifyIDAndMessage( jsonObj: KJSONObject):Any?{
        // The request object is ignored; the password helper is called with no arguments.
        return PwdAuther.requestMessageVerify()
    }

    suspend fun bioAuth( jsonObj: KJSONObject):Any?{
        val auth_channel = jsonObj.optInt("authChannel")
        val authenSession = jsonObj.optString("authenSession")
        return BiometricAuther.auth(auth_channel, authenSession)
    }

    suspend fun biometricActive( jsonObj: KJSONObject):Any?{
        val auth_channel = jsonObj.optInt("authChannel")
        // The scene is fixed to jsApi rather than read from the request, so every activation
        // through this entry point reports the same scene.
        val activeScene = ActiveScene.jsApi
        return BiometricAuther.active(auth_channel, activeScene)
    }

    suspend fun biometricDeActive( jsonObj: KJSONObject):Any?{
        val auth_channel = jsonObj.optInt("authChannel")
        // Deactivation likewise always reports the jsApi scene, taken from DeActiveScene rather
        // than ActiveScene.
        val activeScene = DeActiveScene.jsApi
        return BiometricAuther.deactive(auth_channel, activeScene)
    }

    suspend fun commitIDCard( jsonObj: KJSONObject):Any?{
        val authenSession = jsonObj.optString("authenSession")
        val certId = jsonObj.optString("cre_id")
        return PwdAuther.commitIDCard(authenSession, certId)
    }

    suspend fun commitSmsRequest( jsonObj: KJSONObject):Any?{
        val authenSession = jsonObj.optString("authenSession")
        val sms = jsonObj.optString("sms")
        return SmsAuther.commitAuthen(authenSession = authenSession, sms = sms)
    }

    suspend fun favAuthenCommit(jsonObj: KJSONObject): Any?{
        val authenSession = jsonObj.optString("authenSession")
        val authenParam = jsonObj.optString("authenParam")
        // The third argument is always false for commits arriving through this path.
        return BaseAuther.favAuthenCommit(authenSession, authenParam, false)
    }

    suspend fun favQryAuthenChannel( jsonObj: KJSONObject):Any?{
        val sceneType = jsonObj.optInt("sceneType")
        val busiChannelId = jsonObj.optInt("busiChannelId")
        return BaseAuther.queryAuthenChannels(sceneType, busiChannelId)
    }

    suspend fun fupmaPrepareModifyPassword( jsonObj: KJSONObject):Any?{
        val mode = jsonObj.optInt("mode")
        // Only the outer List type is checked by the cast. A missing value, a non-list, or
        // elements that are not Int throw here or during toIntArray, and funRequest turns that
        // into null.
        val auth_channels: IntArray= (jsonObj.getList("authenChannels") as List<Int>).toIntArray()
        return PwdAuther.prepareModifyPassword(mode, auth_channels)
    }

    suspend fun getPwdAndNetStatus( jsonObj: KJSONObject):Any?{
        return PwdAuther.getPwdAndNetStatus()
    }

    suspend fun getUserBioAuthUsedOrCanUseByOrderForGuide( jsonObj: KJSONObject):Any?{
        // When the request omits appPaymentGray, true is used. For example, an empty object passes
        // true to pickAuthType.
        val appPaymentGray = jsonObj.optBoolean("appPaymentGray", true)
        return BiometricAuther.pickAuthType(appPaymentGray)
    }
    suspend fun setSafePassword( jsonObj: KJSONObject):Any?{
        return PwdAuther.setSafePassword()
    }
    suspend fun modifyPassword( jsonObj: KJSONObject):Any?{
        val mode = jsonObj.optInt("mode")
        // Same conversion as in fupmaPrepareModifyPassword: the channel list becomes an IntArray,
        // and a bad or missing list throws before PwdAuther is reached.
        val auth_channels: IntArray = (jsonObj.getList("authenChannels") as List<Int>).toIntArray()
        return PwdAuther.modifyPassword(mode, auth_channels)
    }

    suspend fun resetPwdByFaceVerify( jsonObj: KJSONObject):Any?{
        return PwdAuther.resetPwdByFaceVerify()
    }
    suspend fun resetPwdByIDAndMessageVerify( jsonObj: KJSONObject):Any?{
        return PwdAuther.resetPwdByIDAndMessageVerify()
    }


    // #region open method
    override suspend fun funRequest(fun_name: String, args: String): Any? {
        // Lookup happens before any parsing, so an unknown name never touches args.
        val func = funMap[fun_name]

        if(func != null){
            try {
                // Parsing sits inside the try, so malformed args are reported and yield null
                // instead of propagating.
                val jsonObj = stringToJsonObject(args)
                // The handler is a suspend function reference, so invoking it suspends this call
                // until the auther finishes.
                return func(jsonObj)
            }catch (e: Exception){
                // Failure returns null, which callers cannot tell apart from a handler that
                // legitimately returned null.
                println("调用安全中心 fun : $fun_name 异常${e.message}")
                return null
            }
        }else{
            // Reached for any name not in funMap; the requested name is not included in the
            // message.
            println("没有找到安全中心的 实现")
            return null
        }
    }

    /**
     * Always prints a message and returns null without reading args.
     */
    override suspend fun getSms(args: String): Any? {
        println("当前版本未支持调用安全中心获取验证码")
        return null
    }
    // #endregion
}
