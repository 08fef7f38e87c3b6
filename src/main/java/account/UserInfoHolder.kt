/*
 * Caches the user info parsed from ConfigCenter's userinfo entry; the cache is filled once and
 * reused until clearUserInfo or saveUserInfo resets it, so other writes to that entry are not
 * seen.
 */
package account

import app.config.ConfigCenter
import model.UserInfo

object UserInfoHolder {

    private var cachedInfo: UserInfo? = null

    @JvmStatic
    val userInfo: UserInfo
        get() {
            if (cachedInfo == null) {
                cachedInfo = UserInfo(ConfigCenter.getInstance().getString("userinfo", ""))
            }
            return cachedInfo!!
        }


    @JvmStatic
    fun clearUserInfo() {
        ConfigCenter.getInstance().remove("userinfo")
        cachedInfo = null
    }


    @JvmStatic
    fun saveUserInfo(kuinfo: String): UserInfo {
        ConfigCenter.getInstance().putString("userinfo", kuinfo)
        cachedInfo = null;
        return this.userInfo
    }
}
