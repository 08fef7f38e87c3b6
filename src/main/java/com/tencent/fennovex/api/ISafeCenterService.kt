/*
 * ARouter provider for security checks. Routing interceptors pass it navigation, main-activity
 * starts and web page loads, and it approves or blocks each one through an InterceptorCallback.
 * Its suspend functions cover password input and change, SMS authentication,
 * authentication-channel queries and face verification. Every suspend call returns Any?, so
 * callers must cast the results themselves. Scene codes are shared as integer constants in the
 * companion.
 */
package com.tencent.fennovex.api

import android.content.Context
import com.alibaba.android.arouter.facade.Postcard
import com.alibaba.android.arouter.facade.callback.InterceptorCallback
import com.alibaba.android.arouter.facade.template.IProvider
import com.tencent.fennovex.base.PageScene
import faceauth.FaceAuthCallback

interface ISafeCenterService : IProvider {
    /**
     * These are compile-time constants, so they are inlined into callers; changing a value means
     * recompiling every user.
     */
    companion object {
        const val SCENE_USER_PWD_RESET = 0x141

        const val SCENE_USER_GESTURE_PASSWD_RESET = 0x155

        const val SCENE_USER_GESTURE_PASSWD_MODIFY = 0x154

        const val SCENE_ACTIVATE_BIO_RECOG = 0x172

        const val SCENE_GENERIC_PAYMENT_COMPONENT = 0x173
    }

    fun showAuthor(url: String?, scene: PageScene)

    /**
     * Takes ARouter's Postcard and interceptor callback, so the implementation must call
     * onContinue or onInterrupt for the navigation to proceed or stop.
     */
    fun jumpAuthor(postcard: Postcard, callback: InterceptorCallback)

    /**
     * Check made when the main activity shows (SafeInterceptor hands it on); the implementation
     * continues or interrupts the callback.
     */
    fun mainActivityStartAuthor(callback: InterceptorCallback)

    /**
     * Unlike the other checks it also returns a Boolean, and currentUrl may be null.
     */
    fun webPageLoadAuthor(
        toUrl: String,
        currentUrl: String?,
        callback: InterceptorCallback
    ): Boolean

    /**
     * 显示统一输入面板并获取输入的结果
     */
    suspend fun showPasswdInputUIAndGetResult(): Any?

    /**
     * 修改密码接口
     */
    suspend fun requestModifyPwd(
        context: Context,
        safePassword: String,
        authenCredential: String
    ): Any?

    suspend fun getAndUpdatePwd(): Any?

    suspend fun fupmaPrepareModifyPassword(
        context: Context,
        mode: Int,
        authenChannels: IntArray
    ): Any?

    /**
     * 验证码短信方式认证接口
     */
    suspend fun smsAuth(context: Context, authenSession: String, extInfo: String): Any?

    suspend fun favAuthenCommit(context: Context, authenSession: String, authenParam: String): Any?

    /**
     * 查询身份认证渠道接口
     */
    suspend fun favQryAuthenChannel(sceneType: Int, busiChannelId: Int): Any?

    /**
     * 慧眼人脸识别
     */
    fun startFaceAuth(context: Context, token: String, result: FaceAuthCallback)


    /**
     * 慧眼人脸识别
     */
    suspend fun huiyanFaceIdVerify(context: Context, faceIDToken: String): Any?
}
