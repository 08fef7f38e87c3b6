package api

import interceptor.CookieStrategy
import interceptor.RequestHook
import listener.RenewalListener
import model.CookieInfo

/**
 * The shared module's login API ("kmm/loginService"): login with the messenger's auth code, renew
 * the session, and fetch the signed-in user's info.
 */
interface LoginApi {
    /** Signs in with the messenger's code; loginListener gets (0, msg) once the cookie is stored. */
    fun login(
        code: String,
        header: Map<String, String>,
        loading: CookieStrategy?,
        requestHook: RequestHook?,
        loginListener: (Int, String) -> Unit,
    )

    /** Renews the stored session; the listener gets 0 when it still holds. */
    fun refreshSession(listener: RenewalListener)

    /** Fetches the user info for the cookie and stores it. */
    fun fetchUserInfo(
        kCookie: CookieInfo,
        loading: CookieStrategy?,
        requestHook: RequestHook?,
        loginResult: (Int, String) -> Unit,
    )
}
