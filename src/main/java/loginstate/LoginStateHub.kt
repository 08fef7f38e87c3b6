package loginstate

import com.cybelio.kmm.business.helper.KCookieHelper

/**
 * Tells listeners whether the user is logged in each time the login cookie changes.
 */
object LoginStateHub {
    fun register(listener: (Boolean) -> Unit) {
        KCookieHelper.addCookieListener { cookie -> listener(cookie.isLoggedIn()) }
    }
}
