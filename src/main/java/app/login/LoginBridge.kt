/*
 * Both entry points hand login to the ILoginService from Router. loginAsGuest first tries a guest
 * login, logs out through LoginFacade when that fails, and then always runs login2 with the same
 * arguments and callback.
 */
package app.login

import account.LoginFacade
import com.tencent.fennovex.login_api.ILoginService
import router.Router
import app.system.ResultCallback

class LoginBridge {
    fun login2(hintMessage: String, simpleMode: String, callback: ResultCallback<Any>) {
        // simpleMode is added without encoding, so "1" gives "v1=jsb_login&simpleMode=1".
        val query = "v1=jsb_login" + "&simpleMode=" + simpleMode
        val service = Router.getService(ILoginService::class.java)
        service.login(hintMessage, query, callback)
    }

    fun loginAsGuest(hintMessage: String, simpleMode: String, callback: ResultCallback<Any>) {
        val service = Router.getService(ILoginService::class.java)
        // Whatever the guest login result, continue with the regular login flow
        service.guestLogin { success: Boolean, code: Int, data: String?, message: String? ->
            if (!success) {
                LoginFacade.logout()
            }
            login2(hintMessage, simpleMode, callback)
        }
    }
}
