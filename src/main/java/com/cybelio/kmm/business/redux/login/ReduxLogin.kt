/*
 * Holds a LoginStatus store whose reducer starts a login request on a WxLoginAction, and the
 * callback writes the outcome with setState. Companion helpers fetch user info with the stored
 * cookie or refresh the session through the same registry service.
 */
package com.cybelio.kmm.business.redux.login

import api.LoginApi
import com.cybelio.kmm.business.helper.KCookieHelper
import com.cybelio.kmm.kredux.Store
import listener.RenewalListener as ResultListener
import interceptor.CookieStrategy as LoadingDialog
import interceptor.RequestHook as LoginCallback
import log.Logger2
import redux.Action
import registry.ServiceRegistry
import app.update.state.LoginState as LoginStatus
import app.update.state.WxLoginAction

class ReduxLogin {

    val store: Store<LoginStatus> = Store(::loginReducer, null)

    /**
     * The new state comes through setState in the login callback, not through this return value.
     */
    fun loginReducer(action: Action, state: LoginStatus?): LoginStatus? {
        when (action) {
            is WxLoginAction -> requestWxLogin(action)
        }
        return null
    }

    private fun requestWxLogin(action: WxLoginAction) {
        // The KMM login service ("kmm/loginService") posts the code, stores the cookie and the
        // user info and creates the account; a refused code reaches the hook and fails here.
        loginApi().login(action.code(), action.tag(), action.dialog(), action.listener()) { res, _ ->
            store.setState(LoginStatus(if (res == 0) "login_wx_result" else "login_wx_fail"))
        }
    }

    companion object {

        /**
         * The service is looked up on every call, and the cast fails with an exception unless the
         * registered object is a LoginApi.
         */
        private fun loginApi(): LoginApi = ServiceRegistry.get("kmm/loginService") as LoginApi

        fun fetchUserInfo(dialog: LoadingDialog?, callback: LoginCallback?, result: (LoginStatus) -> Unit) {
            Logger2.log("request user info......")
            // Both callback arguments are ignored, so result always gets "login_wx_result".
            loginApi().fetchUserInfo(KCookieHelper.getCookieInfo(), dialog, callback) { _, _ ->
                result(LoginStatus("login_wx_result"))
            }
        }

        fun updateUserCookie(listener: ResultListener) {
            Logger2.log("update user cookie......")
            loginApi().refreshSession(listener)
        }
    }
}
