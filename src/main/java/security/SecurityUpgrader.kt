/*
 * Raises the security level through a login module or a gesture auth module and refreshes
 * SecurityLevelManager on success. upgradeSecurity decides the path. Level 2 returns at once. A
 * logged-in user with scene "wxlogin" only refreshes the level. Any other logged-in user goes
 * through authModule unlock, and a user who is not logged in goes through upgradeModule login.
 * Each module retcode becomes callback code 0, -1000 for cancel, or -1 for any other value.
 */
package security

import app.jsbridge.GuestureModule
import app.jsbridge.LoginModule
import com.cybelio.kmm.business.helper.KCookieHelper
import com.cybelio.kmm.business.security.SecurityLevelManager
import log.Logger

object SecurityUpgrader {
    /**
     * Both modules are created lazily, on first use.
     */
    private val authModule: GuestureModule by lazy { GuestureModule() }
    private val upgradeModule: LoginModule by lazy { LoginModule() }

    init {
        // Registered once, when the object is first accessed; it reacts only to a drop in level
        // while logged in.
        SecurityLevelManager.addListener { isLogin, oldLevel, newLevel ->
            if (isLogin and KCookieHelper.isLoggedIn() and (oldLevel > newLevel)) {
                authModule.levelDowngrade(null) { res ->
                    val retCode = res?.get("retcode").toString()
                    Logger.debug("onLevelDowngrade retcode: $retCode")
                    if (retCode == "0") {
                        SecurityLevelManager.refreshLevel()
                    }
                }
            }
        }
    }

    // Complete auth with login or unlock
    fun upgradeSecurity(authParams: Map<String, Any>?, callback: (Int, String) -> Unit) {
        if (SecurityLevelManager.level == 2) {
            callback(0, "already in security high, no need auth")
            return
        }

        if (KCookieHelper.isLoggedIn()) {

            // A missing scene or null authParams also becomes "null" here and falls through to
            // upgradeViaAuth.
            if (authParams?.get("scene").toString() == "wxlogin") {//from wx login
                SecurityLevelManager.refreshLevel()
                callback(0, "upgrade security level by wxlogin scene")
                return
            }

            upgradeViaAuth(false, authParams, callback)
        } else {
            upgradeViaLogin(authParams, callback)
        }
    }

    fun upgradeViaLogin(authParams: Map<String, Any>?, callback: (Int, String) -> Unit) {
        // "0" refreshes the level before reporting success, so callers that read the level in
        // their callback see the new value.
        fun onShowFinish(action: String, retCode: String) {
            if (retCode == "0") {
                SecurityLevelManager.refreshLevel()
                callback(0, "success")
            } else if (retCode == "-1000") {
                callback(-1000, "$action canceled")
            } else {
                callback(-1, "$action check fail")
            }
        }

        fun onFinish(res: Map<String, Any?>?) {
            val retCode = res?.get("retcode").toString()
            Logger.debug("login retcode: $retCode")
            onShowFinish("login", retCode)
        }

        Logger.debug("Security upgrade: ${KCookieHelper.isLoggedIn()}")
        upgradeModule.login(authParams) { res -> onFinish(res) }
    }

    /**
     * isLogin picks authModule.login over unlock; in both cases the messages use the action label
     * "guesture".
     */
    fun upgradeViaAuth(isLogin: Boolean, authParams: Map<String, Any>?, callback: (Int, String) -> Unit) {
        fun onShowFinish(action: String, retCode: String) {
            if (retCode == "0") {
                SecurityLevelManager.refreshLevel()
                callback(0, "success")
            } else if (retCode == "-1000") {
                callback(-1000, "$action canceled")
            } else {
                callback(-1, "$action check fail")
            }
        }

        fun onFinish(res: Map<String, Any?>?) {
            val retCode = res?.get("retcode").toString()
            Logger.debug("back retcode: $retCode")
            onShowFinish("guesture", retCode)
        }

        Logger.debug("Security upgrade: ${KCookieHelper.isLoggedIn()}")

        if (isLogin) {
            authModule.login(authParams) { res -> onFinish(res) }
        } else {
            authModule.unlock(authParams) { res -> onFinish(res) }
        }
    }
}
