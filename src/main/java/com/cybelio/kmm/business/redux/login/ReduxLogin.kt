package com.cybelio.kmm.business.redux.login

import com.cybelio.kmm.KBusinessEntry
import com.cybelio.kmm.kredux.Store
import com.cybelio.kmm.kreporter.KModule
import listener.ResultListener
import callback.HttpCallback
import ui.LoadingDialog
import ui.LoginCallback
import json.JsonParser
import event.BusinessEvent
import event.EventFactory
import log.Logger2
import thread.ThreadMode
import action.Action
import report.ReportLogger
import storage.LoginManager
import storage.LoginStateParser
import storage.LoginStorage
import codec.UrlDecoder
import model.LoginState
import http.HttpRequest
import state.LoginStatus
import state.WxLoginAction

class ReduxLogin {

    val store: Store<LoginStatus> = Store(::loginReducer, null)

    /**
     * Only starts the request and always returns null. The state is set later through
     * store.setState from the response callbacks.
     */
    fun loginReducer(action: Action, state: LoginStatus?): LoginStatus? {
        when (action) {
            is WxLoginAction -> requestWxLogin(action)
        }
        return null
    }

    private fun requestWxLogin(action: WxLoginAction) {
        val dialog = action.dialog()
        dialog?.show()
        val callback = action.listener()
        HttpRequest.builder
            .create()
            .scheduler(ThreadMode.main.create())
            .withCallback(callback)
            .withTag(action.tag())
            .post(
                "/fcgi/lct_comm_wx_login.fcgi",
                mapOf(
                    "code" to action.code(),
                    "ticket" to "",
                    "qlappid" to "YOUR_WX_APP_ID",
                    "domain" to "gardatec.com"
                ),
                object : HttpCallback {
                    override fun onResponse(statusCode: Int, header: Map<String, List<String>>, body: String) {
                        // The body escapes bytes as \xNN; turn them into %NN before URL-decoding
                        val decodeBody = UrlDecoder.instance.decode(body.replace("\\x", "%"))
                        val response = JsonParser().parse(decodeBody)
                        // Success needs retcode to equal the string "0". A numeric 0 would not
                        // match and would go down the error path.
                        if ("0" != response["retcode"]) {
                            callback?.onError((response["retmsg"] ?: "\u670d\u52a1\u8bf7\u6c42\u5f02\u5e38\uff0c\u6e05\u7a0d\u540e\u518d\u8bd5").toString())
                            store.setState(LoginStatus("login_wx_fail"))
                            return
                        }
                        // BaseBean removes retcode and retmsg, so the saved JSON holds only the
                        // login fields.
                        val bean = LoginState(decodeBody)
                        KBusinessEntry.instance.send(
                            BusinessEvent(
                                EventFactory.instance.create().value()
                            )
                        )
                        // Saved before fetchUserInfo, which takes its request headers from
                        // LoginManager.current().
                        LoginStorage.save(bean.toJson())
                        fetchUserInfo(dialog, callback) { loginStatus ->
                            store.setState(loginStatus)
                        }
                    }
                })
    }

    companion object {

        fun fetchUserInfo(dialog: LoadingDialog?, callback: LoginCallback?, result: (LoginStatus) -> Unit) {
            Logger2.log("request user info......")
            // Read once, so both chained requests below send the same headers.
            val loginState = LoginManager.current()
            HttpRequest.builder
                .create()
                .scheduler(ThreadMode.main.create())
                .withCallback(callback)
                .setForce(true)
                .withHeaders(loginState.map)
                .request(
                    "/fbp/fund/v1/trpc.com.tencent.fit.fuapl.app.aggregate.ao.facade.FuaplAppAggregateAoService.QryWxUserInfo",
                    mapOf(),
                    object : HttpCallback {
                        override fun onResponse(statusCode: Int, header: Map<String, List<String>>, body: String) {
                            // Dismissed as soon as a response arrives, before retcode is checked,
                            // so the error path also closes the dialog.
                            dialog?.dismiss()
                            val response = JsonParser().parse(body)
                            if ("0" != response["retcode"]) {
                                ReportLogger.report(KModule.login, "fetchUserInfo", body)
                                callback?.onError(
                                    if (response.containsKey("retmsg")) response["retmsg"].toString()
                                    else "\u670d\u52a1\u8bf7\u6c42\u5f02\u5e38\uff0c\u6e05\u7a0d\u540e\u518d\u8bd5"
                                )
                                return
                            }
                            // The parsed user info's map is sent as the "account" field when the
                            // account is created.
                            val userInfo = LoginStateParser.parse(body)
                            HttpRequest.builder
                                .create()
                                .scheduler(ThreadMode.main.create())
                                .withCallback(callback)
                                .withHeaders(loginState.map)
                                .setForce(true)
                                .request(
                                    "/fbp/act/v1/trpc.com.tencent.fit.fucont.account.manage.ao.facade.fucont_account_manage_ao_service.CreateAccountForLogin",
                                    hashMapOf(
                                        "account" to userInfo.map,
                                        "commIdType" to 1
                                    ),
                                    object : HttpCallback {
                                        override fun onResponse(statusCode: Int, header: Map<String, List<String>>, body: String) {
                                            val response = JsonParser().parse(body)
                                            // A failed account creation is only reported. The
                                            // result still gets "login_wx_result", so login
                                            // finishes either way.
                                            if ("0" != response["retcode"]) {
                                                ReportLogger.report(KModule.login, "createAccount", body)
                                            }
                                            result(LoginStatus("login_wx_result"))
                                        }
                                    }
                                )
                        }
                    }
                )
        }

        fun updateUserCookie(listener: ResultListener) {
            Logger2.log("update user cookie......")
            val loginState = LoginManager.current()
            HttpRequest.builder
                .create()
                .scheduler(ThreadMode.main.create())
                .withHeaders(loginState.map)
                .request(
                    "/fbp/fund/v1/fund.fucus_login_ao.FucusLoginAo.FclaRenewalSession",
                    mapOf(
                        "user_id" to loginState.userId(),
                        "session_key" to loginState.sessionKey(),
                        "app_id" to loginState.appId()
                    ),
                    object : HttpCallback {
                        override fun onResponse(statusCode: Int, header: Map<String, List<String>>, body: String) {
                            if (0 != statusCode) {
                                listener.onResult(0)
                                // No dialog and no callback are passed, so user info refreshes
                                // silently and the empty lambda drops the resulting status.
                                fetchUserInfo(null, null) { }
                                return
                            }
                            val response = JsonParser().parse(body)
                            if ("0" == response["retcode"]) {
                                // Compared with the Long 0L. The same value boxed as another
                                // numeric type is not equal and would skip this branch.
                                if (response["renewal_result"] == 0L) {
                                    listener.onResult(0)
                                    // Stored as the response value's toString, so a missing field
                                    // is saved as "null".
                                    LoginManager.setRenewalExpire(response["renewal_expire_time"].toString())
                                    fetchUserInfo(null, null) { }
                                    return
                                }
                                // Only fail code 1 reports -1. Any other fail code returns without
                                // calling the listener.
                                if (response["renewal_fail_code"] == 1L) {
                                    listener.onResult(-1)
                                    return
                                }
                                return
                            }
                            // A retcode other than "0" reports -1.
                            listener.onResult(-1)
                        }
                    }
                )
        }
    }
}
