package model

import com.cybelio.kmm.kjson.JsonUtils

/**
 * The login cookie, parsed from the JSON that KCookieHelper stores under "logininfo". The server's
 * login fields arrive renamed (uin as qluin, session_expire as login_expire, in seconds).
 */
class CookieInfo(json: String?) {
    private val infoMap: Map<String, Any?> =
        if (json.isNullOrEmpty()) emptyMap() else runCatching { JsonUtils.parseMap(json) }.getOrElse { emptyMap() }

    fun getInfoMap(): Map<String, Any?> = infoMap

    /** The login cookies that have a value, by name (the web views' cookie sync reads them). */
    val cookies: Map<String, Any> get() = buildMap { infoMap.forEach { (k, v) -> if (v != null) put(k, v) } }

    /** When the login ends, in epoch seconds; 0 when unknown. */
    val loginExpire: Long get() = getValue("login_expire", "0").toLongOrNull() ?: 0L

    fun getValue(key: String, defaultValue: String): String = infoMap[key]?.toString() ?: defaultValue

    /** The logged-in account id, "" when there is none. */
    fun getUserId(): String = getValue("qluin", "")

    /** The same account id, under the name that many callers use. */
    fun getUin(): String = getUserId()

    /** The account id, as the callers that read it as a property name it. */
    @get:JvmName("userIdValue")
    val userId: String get() = getUserId()

    @get:JvmName("uinValue")
    val uin: String get() = getUserId()

    /** The cookie values as "name=value; name=value", for request headers. */
    fun getCookie(): String = cookieValues().entries.joinToString("; ") { "${it.key}=${it.value}" }

    /** The login's session key (the qlskey cookie), "" when there is none. */
    fun getToken(): String = getValue("qlskey", "")

    fun cookieValues(): Map<String, String> = infoMap.filterValues { it != null }.mapValues { it.value.toString() }

    /** The cookie values, as the request builders take them. */
    fun toMap(): Map<String, String> = cookieValues()

    fun hasLoginInfo(): Boolean = getUserId().isNotEmpty()

    /** The app id the login was made for, "" when the cookie has none. */
    val appId: String get() = getValue("app_id", "")

    /** The session key of the login (the "qlskey" cookie). */
    val sessionKey: String get() = getToken()

    /** A session that still holds: login cookies (a user's or a guest's) that have not expired. */
    fun hasValidSession(): Boolean = cookieValues().isNotEmpty() && !isLoginExpired()

    /** True once the login_expire time (seconds) has passed; a missing or 0 expiry never expires. */
    fun isLoginExpired(): Boolean {
        val expire = getValue("login_expire", "0").toLongOrNull() ?: 0L
        return expire > 0 && expire * 1000 < System.currentTimeMillis()
    }

    fun isLoggedIn(): Boolean = hasLoginInfo() && !isLoginExpired()

    /** The name of this login's own key-value store: the account id, "" (the global store) for a guest. */
    fun getStoreName(): String = getUserId()

    /** A signed-in user's login: an account id whose login has not expired. */
    fun isUserLogin(): Boolean = isLoggedIn()

    /** A guest's login: login cookies without an account id, not expired. */
    fun isGuestLogin(): Boolean = !hasLoginInfo() && cookieValues().isNotEmpty() && !isLoginExpired()

    fun uin(): String = getUserId()

    fun userId(): String = getUserId()

    /** The key that names this login's user to the back end: the account id. */
    fun userKey(): String = getUserId()

    fun cookieMap(): Map<String, String> = cookieValues()

    // The names the widget helpers give the same store name and account id.
    val loginKey: String get() = getStoreName()
    val cookieKey: String get() = getStoreName()

    /** The key that the tab service keeps a user's tab bar under. */
    val uinKey: String get() = getStoreName()

    /** No signed-in user: a guest's login or none. */
    fun isGuest(): Boolean = !isUserLogin()
}
