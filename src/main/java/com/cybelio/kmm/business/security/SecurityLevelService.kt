/*
 * Serves the LoginService calls by reading SecurityLevelManager and handing upgrades to
 * SecurityUpdater.
 */
package com.cybelio.kmm.business.security

import loginservice.LoginService

class SecurityLevelService : LoginService {

    override fun getCurrentSecurityLevel() = SecurityLevelManager.level

    override fun upgradeSecurityLevel(args: Map<String, Any>, callback: (Int, Int) -> Unit) {
        when (SecurityLevelManager.level) {
            // At level 2, success is reported at once, with no prompt.
            2 -> callback(0, 2)
            else -> {
                // The level is read inside the callback, so after a code-0 result it shows the
                // refresh already done by SecurityUpdater.
                SecurityUpdater.upgradeSecurity(args) { code, _ ->
                    callback(code, SecurityLevelManager.level)
                }
            }
        }
    }

    override fun upgradeSecurityLevelByLoginForGuesture(args: Map<String, Any>, callback: (Int, Int) -> Unit) {
        SecurityUpdater.upgradeSecurityByUnlockGuestrue(isLoginForGuesture = true, args = args) { code, _ ->
            callback(code, SecurityLevelManager.level)
        }
    }
}
