/*
 * Works like DefaultCookieStorage on the same ResultFactory stores, but every key gets a "js_"
 * prefix. For example, "token" is stored as "js_token", so its entries stay separate from the
 * app's entries under the same name.
 */
package app.cookie

import com.cybelio.kmm.business.helper.KCookieHelper
import storage.ResultFactory

object JsCookieStorage : CookieStore {
    override fun setCookie(key: String, value: String) {
        ResultFactory.FACTORY.createWithMessage(KCookieHelper.getCookieInfo().getStoreName())
            .putString2("js_" + key, value)
    }

    override fun getCookie(key: String): String {
        return ResultFactory.FACTORY.createWithMessage(KCookieHelper.getCookieInfo().getStoreName())
            .getString2("js_" + key, "")!!
    }

    override fun getString(key: String): String {
        return ResultFactory.FACTORY.createEmpty().getString2("js_" + key,"")!!
    }

    override fun putString(key: String, value: String) {
        ResultFactory.FACTORY.createEmpty().putString2("js_" + key, value)
    }
}
