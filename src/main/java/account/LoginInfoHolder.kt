/*
 * Keeps the login cookie text in ConfigCenter under logininfo and parses it into a cached
 * LoginInfo, reparsing whenever the stored text differs. Every write goes through updateLoginInfo,
 * which compares the old and new parsed maps and notifies registered listeners only on a real
 * change; setLoginExpire and clearLoginInfo reuse that path.
 */
package account

import app.config.ConfigCenter
import json.JsonParser
import model.CookieInfo as LoginInfo

object LoginInfoHolder {

    private var cachedInfo: LoginInfo? = null

    /** The stored text that cachedInfo was parsed from: the KMM cookie store writes the same entry. */
    private var cachedText: String? = null

    private val listeners: MutableList<(LoginInfo) -> Unit> = mutableListOf()

    @JvmStatic
    val loginInfo: LoginInfo
        get() {
            val text = ConfigCenter.getInstance().getString("logininfo", "")
            // Reparses when nothing is cached or another writer changed the stored text; a null
            // cache forces a reparse even for identical text.
            if (cachedInfo == null || text != cachedText) {
                cachedInfo = LoginInfo(text)
                cachedText = text
            }
            return cachedInfo!!
        }

    /**
     * Any difference in key count counts as a change; otherwise only non-expire values are
     * compared. Example: {uid=1, login_expire=10} to {uid=1, login_expire=20} returns false.
     */
    private fun isLoginInfoChanged(old: LoginInfo, new: LoginInfo): Boolean {
        if (old.getInfoMap().size != new.getInfoMap().size) {
            return true;
        }
        old.getInfoMap().forEach {
//          不比较expire字段，其变化不算登录态变化
            if ((it.key != "login_expire") && (it.value != new.getInfoMap()[it.key])) {
                return true;
            }
        }
        return false;
    }

    @JvmStatic
    @Synchronized
    fun addListener(listener: (LoginInfo) -> Unit) {
        if (this.listeners.contains(listener)) {
            return;
        }
        this.listeners.add(listener)
    }


    @JvmStatic
    @Synchronized
    fun updateLoginInfo(kcookie: String): LoginInfo {
        val old =this.loginInfo
        ConfigCenter.getInstance().putString("logininfo", kcookie)
        cachedInfo = null
        val new =this.loginInfo
//        登录态没变化
        if (isLoginInfoChanged(old, new)==false){
            return new
        }
        listeners.forEach {it(this.loginInfo)}
        return new
    }

    @JvmStatic
    fun setLoginExpire(expire: String): LoginInfo {
        val jsonParser = JsonParser()
        // If login_expire was absent before, adding it changes the key count, so listeners do
        // fire.
        val map = this.loginInfo.getInfoMap().toMutableMap()
        map["login_expire"] = expire
        return updateLoginInfo(jsonParser.toJson(map))
    }

    @JvmStatic
    val isLoggedIn: Boolean
        get() = this.loginInfo.isLoggedIn()

    @JvmStatic
    val isLoginExpired: Boolean
        get() = this.loginInfo.isLoginExpired()

    @JvmStatic
    val isValidLogin: Boolean
        get() = this.loginInfo.hasLoginInfo()

    @JvmStatic
    fun clearLoginInfo() {
        updateLoginInfo("")
    }

}
