/*
 * Handles login-related bridge calls from web content. handleRequest picks an action string from
 * the request's action key, from a per-err_code mapping in the LoginJSBConfig remote config, or
 * from that config's defaultAction. doAction then dispatches it to the login service as a full
 * login, guest login, session renewal, confirmed logout or passive kickout. Several paths end by
 * finishing the calling Activity, and some never call the JS callback. Results sent back use the
 * retcode, retmsg and data map shape.
 */
package com.tencent.fennovex.sdk_impl.bridge.impl

import android.app.Activity
import android.view.Gravity
import com.cybelio.kmm.business.helper.KCookieHelper
import com.cybelio.kmm.kjson.JsonUtils
import com.cybelio.kmm.kreporter.KModule
import com.tencent.fennovex.config_impl.IConfigService
import com.tencent.fennovex.login.ILoginService
import com.tencent.fennovex.sdk_impl.bridge.BridgeLogger
import com.tencent.fennovex.widget.widget.dialog.AlertDialogCustom2
import com.tencent.fennovex.widget.widget.dialog.AlertDialogHelper
import com.tencent.fennovex.widgetframework_impl.dialog.KLoading
import analytics.ReporterHub
import registry.ServiceRegistry
import api.LoginApi
import logging.Logger
import logging.LoggerFactory
import router2.ServiceLocator

internal object JsLogin {

    /**
     * Lazy is needed because tag is declared below; an eager initializer would run first and pass
     * tag before it has been assigned.
     */
    private val logger: Logger by lazy { LoggerFactory.create(tag) }

    private val tag = "js.login"
    @JvmStatic
    fun getTag(): String {
        return tag
    }

    private val defaultAction = "defaultAction"

    @JvmStatic
    fun login(context: Activity, msg: Map<String, Any?>, callback: (Map<String, Any?>) -> Unit) {
        // Starts a full login with an empty message and fixed extra parameters; the success flag
        // is dropped, and only code and message reach JS.
        ServiceLocator.get(ILoginService::class.java).loginFull(context, "", "v1=jsb_login&simpleMode=0") { success, code, message, _ ->
            callback(mapOf("retcode" to code, "retmsg" to message, "data" to emptyMap<String, Any>()))
        }
    }

    @JvmStatic
    fun logout(context: Activity, msg: Map<String, Any?>, callback: (Map<String, Any?>) -> Unit) {
        ReporterHub.reportInfo(KModule.jssdk, tag, "user logout")
        showLogoutConfirm(context, msg, callback)
    }

    private fun logoutWithLoading(activity: Activity, map: Map<String, Any?>, callback: (Map<String, Any?>) -> Unit) {
        val msg = BridgeLogger.getStringOrDefault(map, "msg", "")
        val loading = KLoading(activity)
        loading.show()
        ReporterHub.reportInfo(KModule.jssdk, tag, "user logout")
        // Runs after logout completes: it starts a fresh full login carrying the request's msg,
        // then closes the loading view and the Activity before reporting the logout result's code
        // and message to JS.
        val logoutCallback = app.system.ResultCallback<Any?> { success, code, message, _ ->
            ServiceLocator.get(ILoginService::class.java).loginFull(activity, msg, null, null)
            loading.dismiss()
            activity.finish()
            callback(mapOf("retcode" to code, "retmsg" to message, "data" to emptyMap<String, Any>()))
        }
        ServiceLocator.get(ILoginService::class.java).logout(logoutCallback)
    }

    @JvmStatic
    fun handleRequest(context: Activity, map: Map<String, Any?>, callback: (Map<String, Any?>) -> Unit) {

        // If login info is missing or the login has expired, the request is only reported and the
        // callback is never called.
        if (!KCookieHelper.hasLoginInfo() || KCookieHelper.isLoginExpired()) {
            val msg = "guest kicked"
            ReporterHub.reportInfo(KModule.jssdk, tag, msg)
            return
        }

        ReporterHub.reportInfo(KModule.jssdk, tag, map)
        val configStore = ServiceLocator.get(IConfigService::class.java)
        // With this fallback there are no per-code entries and no renewal codes, so requests
        // without an action key resolve to relogin, which does nothing.
        val loginConfig = configStore.getString("LoginJSBConfig", "{\"defaultAction\": \"relogin\",\"mess_errcode\": []}")

        logger.i("loginConfig: $loginConfig")
        val configMap = JsonUtils.parseMap(loginConfig)

        // An explicit action from the page takes priority over any err_code handling.
        if (map.containsKey("action")) {
            val a = map["action"].toString()
            doAction(context, a, map, callback)
        } else if (map.containsKey("err_code")) {
            // 根据 err_code 做具体的处理
            val code = map["err_code"].toString()
            // The code is matched by its string form, so a list element matches only if it equals
            // that string.
            val messErrCode = configMap["mess_errcode"] as? List<Any?>
            // 判断 err_code 是否在 mess_errcode 中，是则续期
            if ((messErrCode ?: emptyList()).contains(code)) {
                // 续期
                ReporterHub.reportInfo(
                    KModule.jssdk, tag, "check cookie expire: $code"
                )
                doAction(context, "renewal", map, callback)
            } else {
                // Example: err_code 1001 with config {"1001": "kickout"} yields kickout. With no
                // 1001 key it falls back to defaultAction, and if that key is also absent the
                // string "null" reaches doAction and matches no branch.
                val codeMapAction = if (configMap.containsKey(code)) configMap[code] else configMap[defaultAction]
                logger.i("codeMapAction: $codeMapAction")
                doAction(context, codeMapAction.toString(), map, callback)
            }
        } else {
            val action = configMap[defaultAction]
            doAction(context, action.toString(), map, callback)
        }
    }

    private fun doAction(context: Activity, action: String, map: Map<String, Any?>, callback: (Map<String, Any?>) -> Unit) {
        ReporterHub.reportInfo(KModule.jssdk, tag, "do action: $action")
        when (action) {
            "login" -> logoutWithLoading(context, map, callback)
            "touristLogin" -> ServiceLocator.get(ILoginService::class.java).guestLogin { success, code, message, data -> finishOnResult(context, success, code, message, data) }
            "relogin" -> {
                // 不做处理
            }
            "renewal" -> {
                // 续期，续期失败就登出
                val service = ServiceRegistry.get("kmm/loginService") as LoginApi
                // RenewalCallback decides what happens next: failure forces a passive logout,
                // while success only syncs cookies.
                service.refreshSession(RenewalCallback(map, context, callback))
            }
            "logout" -> showLogoutConfirm(context, map, callback)
            "kickout" -> ServiceLocator.get(ILoginService::class.java).passiveLogout(
                context,
                BridgeLogger.getStringOrDefault(map, "msg", "")
            ) { success, code, message, data ->
                callback(mapOf("retcode" to code, "retmsg" to message, "data" to emptyMap<String, Any>()))
            }
            else -> {
            }
        }
    }

    private fun finishOnResult(context: Activity, success: Boolean, code: Int, message: String?, data: Any?) {
        context.finish()
    }

    private fun showLogoutConfirm(activity: Activity, map: Map<String, Any?>, callback: (Map<String, Any?>) -> Unit) {
        BridgeLogger.getStringOrDefault(map, "msg", "")
        val negativeButtonInfo = AlertDialogCustom2.ButtonInfo()
        // Cancelling reports retcode -1 with "user cancel" and leaves the session untouched.
        negativeButtonInfo.listener = AlertDialogCustom2.OnButtonClickListener { dialog, _ ->
            callback(mapOf("retcode" to -1, "retmsg" to "user cancel", "data" to emptyMap<String, Any>()))
            dialog.dismiss()
        }
        val positiveButtonInfo = AlertDialogCustom2.ButtonInfo()
        // The dialog is dismissed before logoutWithLoading shows its own loading view.
        positiveButtonInfo.listener = AlertDialogCustom2.OnButtonClickListener { dialog, _ ->
            dialog.dismiss()
            logoutWithLoading(activity, map, callback)
        }
        val dialog = AlertDialogHelper.createDefaultTwoButtonDialog(activity, "", "是否确认退出登录?", negativeButtonInfo, positiveButtonInfo)
        dialog.setMessageGravity(Gravity.CENTER)
        dialog.show()
    }
}
