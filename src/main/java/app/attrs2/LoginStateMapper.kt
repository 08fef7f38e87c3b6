/*
 * Maps a cookie to a login state code: 2 when logged in, 1 when expired, 0 otherwise; the
 * logged-in check comes first.
 */
package app.attrs2

import model.CookieInfo

object LoginStateMapper {
    @JvmStatic
    fun toStateCode(cookie: CookieInfo): Int {
        return when {
            cookie.isLoggedIn() -> 2
            cookie.isLoginExpired() -> 1
            else -> 0
        }
    }
}
