/*
 * Wraps native security checks of the "SafeCenterModule" bridge: authentication support queries,
 * ID-card, password, SMS, face and key-based verification, and SM3 hashing. Callback-style methods
 * hand the native reply map straight to the caller. The suspend methods use suspendCoroutine to
 * pause until the native callback fires, then return its retcode as an Int paired with retmsg.
 * Pair arguments are serialized as JSON with keys "first" and "second".
 */
package app.jsbridge

import com.cybelio.kmm.kjson.JsonUtils
import module.NativeModuleBase
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine

class SafeCenterModule : NativeModuleBase() {
    override val moduleName: String
        get() = "SafeCenterModule"

    /**
     * 是否支持指定的认证渠道
     */
    fun isSupportAuth(channel: Int): Boolean {
        // The native method name is spelled "isSurpportAuth". A null result, or any text other
        // than "true" ignoring case, yields false.
        val result = callNative("isSurpportAuth", mapOf("authChannel" to channel), null)?.toString()?.toBoolean()
        return result ?: false

    }

    /**
     * 身份证后四位安全验证
     */
    suspend fun inputIDCardLast4(
        authenSession: String,
        title: String,
        subText: String
    ): Pair<Int, String?> {
        // The coroutine resumes only when the native callback runs, so a callback that never fires
        // leaves the caller suspended, and a second call of it throws IllegalStateException.
        return suspendCoroutine { c ->
            callNative("getIDCardLast4NumberInputAndCheckResult", mapOf(
                "authenSession" to authenSession,
                "title" to title,
                "subText" to subText
            )) {
                // retcode is parsed with toString().toInt(), so a missing or non-numeric code
                // throws NumberFormatException inside the callback. A missing retmsg becomes the
                // string "null", not null.
                c.resume((it?.get("retcode").toString().toInt() to it?.get("retmsg").toString()))
            }
        }
    }

    /**
     * 密码验证并提交
     */
    fun pwdAuthAndCommit(
        authenSession: String,
        extinfo: String,
        isFullUI: Boolean,
        scene: Int,
        switchPair: Pair<String, String>,
        callback: (Map<String, Any?>?) -> Unit
    ) {

        // switchPair is sent as a JSON string, so ("a", "b") becomes an object with first "a" and
        // second "b". The other values are sent as they are.
        callNative("pwdAuthAndCommit", mapOf(
            "authenSession" to authenSession,
            "extinfo" to extinfo,
            "isFullUI" to isFullUI,
            "scene" to scene,
            "switchPair" to JsonUtils.toJsonString(mapOf(
                "first" to switchPair.first,
                "second" to switchPair.second
            ))
        ), callback)
    }

    /**
     * 密码输入弹窗
     */
    fun showPasswdInputUI(callback: (Map<String, Any?>?) -> Unit) {
        callNative("showPasswdInputUIAndGetResult", null, callback)
    }

    /**
     * 短信验证
     */
    fun smsAuthAndCommit(
        authenSession: String,
        mobile: String,
        switchPair: Pair<String, String>,
        callback: (Map<String, Any?>?) -> Unit
    ) {

        callNative("smsAuthAndCommit", mapOf(
            "authenSession" to authenSession,
            "mobile" to mobile,
            "switchPair" to JsonUtils.toJsonString(mapOf(
                "first" to switchPair.first,
                "second" to switchPair.second
            ))
        ), callback)
    }

    /**
     * soter认证
     */
    suspend fun teltenoAuth(authChannel: Int, sessionId: String): Pair<Int, String?> =
        suspendCoroutine { c ->
            callNative("teltenoAuth", mapOf(
                "authChannel" to authChannel,
                "sessionID" to sessionId
            )) {
                c.resume((it?.get("retcode").toString().toInt()) to (it?.get("retmsg").toString()))
            }
        }

    suspend fun teltenoGenerateKeyAndAuthForActive(
        authChannel: Int,
        sessionId: String
    ): Pair<Int, String?> =
        suspendCoroutine { c ->
            callNative("teltenoGenerateKeyAndAuthForActive", mapOf(
                "authChannel" to authChannel,
                "sessionID" to sessionId
            )) {
                // The result is parsed the same way as in teltenoAuth.
                c.resume((it?.get("retcode").toString().toInt()) to (it?.get("retmsg").toString()))
            }
        }

    /**
     * Sends only the token and returns the native retcode and retmsg once the face verification
     * reply arrives.
     */
    suspend fun startHuiyanFaceIdVerify(token: String): Pair<Int, String?> {
        return suspendCoroutine { c ->
            callNative("startHuiyanFaceIdVerify", mapOf("token" to token)) { data ->
                c.resume(
                    data?.get("retcode").toString().toInt() to data?.get("retmsg").toString()
                )
            }
        }
    }

    suspend fun verifyForSafeLevelUpgrade(
        title: String,
        content: String,
        keyAuth: Int
    ): Pair<Int, String?> {
        return suspendCoroutine { c ->
            callNative("verifyForSafeLevelUpgrade", mapOf(
                "title" to title,
                "content" to content,
                "keyAuth" to keyAuth
            )) { data ->
                c.resume(
                    data?.get("retcode").toString().toInt() to data?.get("retmsg").toString()
                )
            }
        }
    }

    /**
     * sm3加密
     */
    fun sm3Encrypt(toEncText: String): String {
        // Synchronous: the text of the native "sm3HexEncript" result is returned directly, and a
        // null result comes back as "null".
        return callNative("sm3HexEncript", mapOf("toEncText" to toEncText), null).toString()
    }

    fun verifyIdAndMessage(callback: (Map<String, Any?>?) -> Unit) {
        // No parameters are sent, and the reply map goes to the callback.
        callNative("verifyIDAndMessage", null, callback)
    }

    companion object
}
