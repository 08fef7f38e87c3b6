/*
 * Writes go to every store in the list, and reads return the first non-empty string from any
 * store, or an empty string if none has one. Instances come only from the companion factory, and
 * each factory method wraps a single store: JsCookieStorage for JS callers and
 * DefaultCookieStorage for the app.
 */
package app.cookie

class CompositeCookieStorage private constructor(private val stores: List<CookieStore>) : CookieStore {
    override fun setCookie(key: String, value: String) {
        for (store in stores) {
            store.setCookie(key, value)
        }
    }

    override fun getCookie(key: String): String {
        for (store in stores) {
            val value = store.getCookie(key)
            // An empty value counts as absent, so a stored empty string falls through to the next
            // store.
            if (value.isNotEmpty()) return value
        }
        return ""
    }

    override fun getString(key: String): String {
        for (store in stores) {
            val value = store.getString(key)
            if (value.isNotEmpty()) return value
        }
        return ""
    }

    override fun putString(key: String, value: String) {
        for (store in stores) {
            store.putString(key, value)
        }
    }

    companion object Factory {
        fun createJsStores(): CompositeCookieStorage {
            return CompositeCookieStorage(listOf(JsCookieStorage))
        }

        fun createAppStores(): CompositeCookieStorage {
            return CompositeCookieStorage(listOf(DefaultCookieStorage))
        }
    }
}
