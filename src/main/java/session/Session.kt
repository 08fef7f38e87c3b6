package session

import com.cybelio.kmm.business.helper.KCookieHelper
import com.cybelio.kmm.business.helper.KUserInfoHelper

/** The login session under the name login_impl uses: the KMM login cookie and the user info. */
object Session {
    /** Drops the stored login cookie and the user info, as logout does. */
    @JvmStatic
    fun clear() {
        KCookieHelper.clearCookies(null)
        KUserInfoHelper.clearUserInfo()
    }
}
