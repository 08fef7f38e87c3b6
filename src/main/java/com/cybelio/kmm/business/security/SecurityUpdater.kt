/*
 * Raises the security level through the login or gesture-unlock flows of the bridge modules, and
 * refreshes SecurityLevelManager when a flow reports success. upgradeSecurity chooses the flow: at
 * level 2 it answers at once, a logged-in user gets the gesture unlock, and anyone else gets the
 * login flow. Each flow turns the module's string retcode into a callback code: "0" refreshes the
 * level and gives 0, "-1000" gives -1000, and anything else gives -1. The init block also
 * registers a listener that asks the gesture module to handle a drop in level.
 */
package com.cybelio.kmm.business.security

import log.Logger2
import app.jsbridge.GuestureModule as GestureModule
import app.jsbridge.LoginModule
import com.cybelio.kmm.business.helper.KCookieHelper as LoginState

object SecurityUpdater {

    private val guestureModule by lazy { GestureModule() }

    private val loginModule by lazy { LoginModule() }

    /**
     * 提升安全等级
     * @param args args to pass to module call
     * @param callback Output(0: success; !0: failed; -1000: canceled) Reason(string message)
     */
    fun upgradeSecurity(args: Map<String, Any>?, callback: (Int, String) -> Unit) {
        if (SecurityLevelManager.level == 2) {
            callback(0, "already in security high, no need auth")
            return
        }
        // This login check uses the helper imported under the alias LoginState, not the l1
        // LoginState used by the router.
        if (LoginState.isLoggedIn()) {
            // 提升到最高安全等级的流程
            upgradeSecurityByUnlockGuestrue(
                isLoginForGuesture = false,
                args = args,
                callback = callback,
            )
        } else {
            // 直接提升到最高安全等级, 不需弹出手势验证
            upgradeSecurityByLogin(args = args, callback = callback)
        }
    }

    init {
        // Registered once, when the object is first accessed; it reacts only to a drop in level
        // (from greater than to) while logged in with isAcc set, and refreshes the level only when
        // the gesture module returns "0".
        SecurityLevelManager.addListener { isAcc, from, to ->
            if (isAcc.and(LoginState.isLoggedIn()).and(from > to)) {
                guestureModule.levelDowngrade(null) { pair: Map<String, Any?>? ->
                    val retCode = pair?.get("retcode").toString()
                    Logger2.log("onLevelDowngrade retcode: $retCode")
                    when (retCode) {
                        "0" -> {
                            SecurityLevelManager.refreshLevel()
                        }
                    }
                }
            }
        }
    }

    /**
     * 提升安全等级到最高
     * @param args 调用登录模块的参数
     */
    fun upgradeSecurityByLogin(args: Map<String, Any>?, callback: (Int, String) -> Unit) {
        fun comCallback(info: String, retcode: String) {
            when (retcode) {
                "0" -> {
                    SecurityLevelManager.refreshLevel()
                    callback(0, "success")
                }
                "-1000" -> {
                    callback(-1000, "$info canceled")
                }
                else -> {
                    callback(-1, "$info check fail")
                }
            }
        }
        Logger2.log("Security upgrade: ${LoginState.isLoggedIn()}")
        /**
         * 执行登录流程
         */
        loginModule.login(args, callback = { pair: Map<String, Any?>? ->
            val retCode = pair?.get("retcode").toString()
            Logger2.log("login retcode: $retCode")
            comCallback("login", retCode)
        })
    }

    /**
     * 提升安全等级
     * @param isLoginForGuesture 是否是为了使用手势库在指定场景登录
     * @param args 调用手势模块的参数
     * @param callback Output(0: success; !0: failed; -1000: canceled) Reason(string message)
     */
    fun upgradeSecurityByUnlockGuestrue(isLoginForGuesture: Boolean, args: Map<String, Any>?, callback: (Int, String) -> Unit) {
        fun comCallback(info: String, retcode: String) {
            when (retcode) {
                "0" -> {
                    SecurityLevelManager.refreshLevel()
                    callback(0, "success")
                }
                "-1000" -> {
                    callback(-1000, "$info canceled")
                }
                else -> {
                    callback(-1, "$info check fail")
                }
            }
        }

        Logger2.log("Security upgrade: ${LoginState.isLoggedIn()}")
        // One handler serves both gesture calls; a missing map or retcode becomes the string
        // "null" and ends as -1 with "guesture check fail".
        val localCall: (Map<String, Any?>?) -> Unit = { pair: Map<String, Any?>? ->
            val retCode = pair?.get("retcode").toString()
            Logger2.log("back retcode: $retCode")
            comCallback("guesture", retCode)
        }

        // True runs the gesture module's login for the given scene; false runs the unlock check
        // that upgradeSecurity uses for logged-in users.
        if (isLoginForGuesture) {
            guestureModule.login(args, localCall)
        } else {
            // 走手势校验流程
            guestureModule.unlock(args, localCall)
        }

    }
}
