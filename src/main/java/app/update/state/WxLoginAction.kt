package app.update.state

import interceptor.CookieStrategy
import interceptor.RequestHook
import redux.Action

/**
 * Sign in with the messenger's auth code: what the login screen hands ReduxLogin's store, and what
 * the KMM login service takes (the code, the request headers, the loading view, the message hook).
 */
class WxLoginAction(
    private val code: String,
    private val headers: Map<String, String>,
    private val loading: CookieStrategy?,
    private val hook: RequestHook?,
) : Action {
    fun code(): String = code

    fun tag(): Map<String, String> = headers

    fun dialog(): CookieStrategy? = loading

    fun listener(): RequestHook? = hook
}
