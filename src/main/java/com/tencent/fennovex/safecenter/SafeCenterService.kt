/*
 * Serves as the security-center service registered with ARouter, for route and web-page access
 * checks and for face verification. jumpAuthor and webPageLoadAuthor turn a scheme into a real URL
 * through IUrlService, ask RouterGate.canVisitAsync about it, and then continue or interrupt the
 * InterceptorCallback. startFaceAuth initialises the HuiYan SDK once and stores the face token
 * that the SDK's token function reads back. It then asks for the camera permission, and
 * FaceAuthPermissionCallback starts the SDK and passes a (code, message) pair to the listener. The
 * remaining suspend methods forward to PasswdAuther, SmsAuther and BaseAuther.
 */
package com.tencent.fennovex.safecenter

import android.content.Context
import android.net.Uri
import android.text.TextUtils
import app.common2.AppContext
import app.permission.PermissionConfig
import app.state.AppState
import com.alibaba.android.arouter.facade.Postcard
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.facade.callback.InterceptorCallback
import com.tencent.baseservice_impl.BaseService
import com.tencent.could.huiyansdk.api.HuiYanAuth
import com.tencent.could.huiyansdk.api.HuiYanAuthResultListener
import com.tencent.could.huiyansdk.entity.AuthConfig
import com.tencent.could.huiyansdk.enums.PageColorStyle
import com.tencent.fennovex.api.ISafeCenterService
import com.tencent.fennovex.base.PageScene
import com.tencent.fennovex.kmmclient.impl.RouterPagesImpl
import com.tencent.fennovex.safecenter.auth.BaseAuther
import com.tencent.fennovex.safecenter.auth.PasswdAuther
import com.tencent.fennovex.safecenter.auth.SmsAuther
import com.tencent.fennovex.url_impl.IUrlService
import com.tencent.fennovex.widget.IWidgetService
import com.tencent.fennovex.widget.widget.permission.LCTPermission
import faceauth.FaceAuthListener
import logging.LoggerFactory
import permissions.PermissionCallback
import router2.ServiceLocator
import router3.RouterGate

@Route(path = "/sdk/service/safecenter")
class SafeCenterService : BaseService(), ISafeCenterService {

    private val loger by lazy { LoggerFactory.getLogger("safe.center") }
    /**
     * Built on first use by either access check, and shared by both.
     */
    private val routerPassableProxy by lazy { RouterGate(RouterPagesImpl()) }
    /**
     * Read by the SDK's token function each time it runs. Every startFaceAuth call overwrites it,
     * so an earlier flow that is still running would then get the newer token.
     */
    private var currentToken = ""

    /**
     * Turns the camera-permission result into a face check, and sends the check's outcome to
     * listener as a (code, message) pair.
     */
    class FaceAuthPermissionCallback(
        private val listener: FaceAuthListener,
    ) : PermissionCallback {
        override fun onGranted(permissions: List<String>, isAllGranted: Boolean) {
            // A refused camera permission is answered in onDenied.
            if (!isAllGranted) {
                return
            }

            //auth sdk
            val config = AuthConfig()
            config.pageColorStyle = PageColorStyle.Light
            config.authLicense = "YTFaceSDK.license"
            //启动人脸意愿核身SDK
            HuiYanAuth.startHuiYanAuth(config, object : HuiYanAuthResultListener {
                override fun onSuccess(reason: String?) {
                    // A null reason arrives as the text "null", because toString on a nullable
                    // value gives that text.
                    listener.onResult(Pair(0, reason.toString()))
                }

                override fun onFail(errorCode: Int, failReason: String?, faceId: String?) {
                    // Error 212 is passed on as 1000, the same code onDenied sends; every other
                    // code is passed on unchanged.
                    listener.onResult(Pair(if (errorCode == 212) 1000 else errorCode, failReason.toString()))
                }
            })
        }

        // The user refusing the camera ends the check with the cancel code.
        override fun onDenied(permissions: List<String>, never: Boolean) {
            listener.onResult(Pair(1000, ""))
        }
    }

    //region 人脸意愿核身
    private var huiyansdkInited = false

    private fun initAuth(context: Context) {
        ServiceLocator.getService(IWidgetService::class.java).addPageListener { currentPage, scene, params ->
            this@SafeCenterService.showAuthor(currentPage, scene!!)
        }
    }

    private fun initHuiYanSdkIfNotInited() {
        if (!huiyansdkInited) {
            loger.i("initHuiYanSdkIfNotInited...")
            HuiYanAuth.init(AppContext.getApplication())
            // The lambda reads currentToken when it is called, not when it is registered, so a
            // token set later is still seen.
            HuiYanAuth.setFaceIdTokenCreateFunction {
                loger.i("get current token")
                currentToken
            }

            initAuth(AppState.context as Context)
            huiyansdkInited = true
        }
    }

    override fun showAuthor(scheme: String?, scene: PageScene) {
        // Null and empty schemes are both ignored.
        if (TextUtils.isEmpty(scheme)) {
            return
        }

        val uniqueId = ServiceLocator.getService(IUrlService::class.java).getUniqueId(scheme)
        ServiceLocator.getService(IUrlService::class.java).getRealUrl(uniqueId)
    }

    /**
     * The SDK is set up before the token is stored, and the token is stored before the permission
     * request, so the SDK's token function already sees this token when the check starts.
     */
    override fun startFaceAuth(activity: Context, faceToken: String, listener: FaceAuthListener) {
        //set curren token
        initHuiYanSdkIfNotInited()
        currentToken = faceToken
        //request camera permission
        LCTPermission().requestWithDesc(
            activity,
            listOf(PermissionConfig.cameraPermission),
            PermissionConfig.cameraRationale,
            FaceAuthPermissionCallback(listener),
        )
    }
    //endregion

    override suspend fun showPasswdInputUIAndGetResult(): Any? {
        return PasswdAuther.showPasswdInputUIAndGetResult()
    }

    override suspend fun huiyanFaceIdVerify(context: Context, faceIDToken: String): Any? {
        return BaseAuther.startFaceAuth2(context, faceIDToken)
    }

    override suspend fun smsAuth(context: Context, authenSession: String, mobile: String): Any? {
        return SmsAuther.auth(context, authenSession, mobile, Pair(-1, ""))
    }

    override suspend fun fupmaPrepareModifyPassword(context: Context, mode: Int, authenChannels: IntArray): Any? {
        return PasswdAuther.prepareModifyPassword(context, mode, authenChannels)
    }

    override suspend fun requestModifyPwd(context: Context, safePassword: String, authenCredential: String): Any? {
        return PasswdAuther.commitNewPassword(context, safePassword, authenCredential)
    }

    override suspend fun getAndUpdatePwd(): Any? {
        // Only the third element of the triple from queryIsSafeKeySet is returned.
        return PasswdAuther.queryIsSafeKeySet().third
    }

    override suspend fun favQryAuthenChannel(sceneType: Int, busiChannelId: Int): Any? {
        return BaseAuther.queryFavAuthenChannels(sceneType, busiChannelId)
    }

    override suspend fun favAuthenCommit(context: Context, authenSession: String, authenParam: String): Any? {
        return BaseAuther.commitFavAuthen(context, authenSession, authenParam)
    }

    override fun jumpAuthor(postcard: Postcard, callback: InterceptorCallback) {
        // A postcard without "page_scheme" is looked up with an empty scheme.
        val pageScheme = postcard.extras.getString("page_scheme", "")
        val uniqueId = ServiceLocator.getService(IUrlService::class.java).getUniqueId(pageScheme)
        val realUrl = ServiceLocator.getService(IUrlService::class.java).getRealUrl(uniqueId)
        // An unresolved scheme interrupts the route. Only 0 continues the route; any
        // other value interrupts it.
        if (realUrl == null) {
            callback.onInterrupt(null)
            return
        }
        // The answer comes back asynchronously, so jumpAuthor returns before the callback is
        // continued or interrupted.
        routerPassableProxy.canVisitAsync(realUrl) { accessible, _ ->
            if (accessible == 0) {
                callback.onContinue(postcard)
            } else {
                callback.onInterrupt(null)
            }
        }
    }

    /**
     * The main page itself is open to everyone: the route and page-load checks above guard what
     * it opens, so the start goes on.
     */
    override fun mainActivityStartAuthor(callback: InterceptorCallback) {
        callback.onContinue(null)
    }

    /**
     * Returns false when the URL cannot be resolved; otherwise it returns what canVisitAsync
     * returns, and the callback gets its answer later.
     */
    override fun webPageLoadAuthor(toUrl: String, currentUrl: String?, callback: InterceptorCallback): Boolean {
        var url = toUrl
        if (TextUtils.isEmpty(Uri.parse(url).scheme)) {
            url = if (url.startsWith("/")) {
                "lct:/$url"
            } else {
                "lct://$url"
            }
        }
        loger.i("webPageLoadAuthor: $toUrl")

        val uniqueId = ServiceLocator.getService(IUrlService::class.java).getUniqueId(url)
        val realUrl = ServiceLocator.getService(IUrlService::class.java).getRealUrl(uniqueId)

        if (realUrl == null) {
            callback.onInterrupt(null)
            return false
        }
        return routerPassableProxy.canVisitAsync(realUrl) { accessible, _ ->
            if (accessible == 0) {
                callback.onContinue(null)
            } else {
                callback.onInterrupt(null)
            }
        }
    }

}
