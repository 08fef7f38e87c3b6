package com.cybelio.kmm.business.security

class SecurityLevelService {

    fun getSecurityLevel() = SecurityLevelManager.currentLevel()

    fun upgradeSecurityLevel(args: Map<String, Any>, callback: (Int, Int) -> Unit) {
        when (SecurityLevelManager.currentLevel()) {
            2 -> callback(0, 2)
            else -> {
                SecurityUpdater.upgradeSecurity(args) { code, _ ->
                    callback(code, SecurityLevelManager.currentLevel())
                }
            }
        }
    }

    fun upgradeSecurityLevelByLoginForGuesture(args: Map<String, Any>, callback: (Int, Int) -> Unit) {
        SecurityUpdater.upgradeSecurityByUnlockGuestrue(isLoginForGuesture = true, args = args) { code, _ ->
            callback(code, SecurityLevelManager.currentLevel())
        }
    }
}
