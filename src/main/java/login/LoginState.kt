package login

import com.cybelio.kmm.business.helper.KCookieHelper
import model.CookieInfo

/**
 * The current login under the name these callers use: the login cookie that KCookieHelper keeps
 * (stored under "logininfo"), read afresh on each call.
 */
object LoginState {
    @JvmStatic
    fun isLoggedIn(): Boolean = KCookieHelper.isLoggedIn()

    @JvmStatic
    fun getInstance(): CookieInfo = KCookieHelper.getCookieInfo()

    @JvmStatic
    fun get(): CookieInfo = getInstance()

    @JvmStatic
    fun current(): CookieInfo = getInstance()

    @JvmStatic
    fun getCurrent(): CookieInfo = getInstance()
}
