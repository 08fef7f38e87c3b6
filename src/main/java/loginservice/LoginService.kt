package loginservice

import service.Service

/**
 * KMM security-level service ("ISecurityLevelService" on the JS channel): 0 no or expired login,
 * 1 logged in, 2 freshly verified.
 */
interface LoginService : Service {
    fun getCurrentSecurityLevel(): Int
    fun upgradeSecurityLevel(args: Map<String, Any>, callback: (Int, Int) -> Unit)
    fun upgradeSecurityLevelByLoginForGuesture(args: Map<String, Any>, callback: (Int, Int) -> Unit)
}
