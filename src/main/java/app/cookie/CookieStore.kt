package app.cookie

/**
 * A key-value store for login-scoped values (cookie entries, kept per login) and app-wide strings.
 * A missing key reads as an empty string.
 */
interface CookieStore {
    fun setCookie(key: String, value: String)

    fun getCookie(key: String): String

    fun getString(key: String): String

    fun putString(key: String, value: String)
}
