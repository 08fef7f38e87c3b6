/*
 * Cookie calls use the ResultFactory store created with KCookieHelper's store name, and plain
 * string calls use the store from createEmpty(). Reads default to an empty string.
 */
package app.cookie

import com.cybelio.kmm.business.helper.KCookieHelper
import storage.ResultFactory

object DefaultCookieStorage : CookieStore {
    override fun setCookie(key: String, value: String) {
        ResultFactory.FACTORY.createWithMessage(KCookieHelper.getCookieInfo().getStoreName())
            .putString2(key, value)
    }

    override fun getCookie(key: String): String {
        // The !! turns a null result from getString2 into a NullPointerException.
        return ResultFactory.FACTORY.createWithMessage(KCookieHelper.getCookieInfo().getStoreName())
            .getString2(key, "")!!
    }

    override fun getString(key: String): String {
        return ResultFactory.FACTORY.createEmpty().getString2(key,"")!!
    }

    override fun putString(key: String, value: String) {
        ResultFactory.FACTORY.createEmpty().putString2(key, value)
    }
}
