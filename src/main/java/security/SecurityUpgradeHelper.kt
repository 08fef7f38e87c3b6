/*
 * Wraps SecurityUpgrader so that each callback gets an error code plus the current
 * SecurityLevelManager level in place of a text message.
 */
package security

import com.cybelio.kmm.business.security.SecurityLevelManager

class SecurityUpgradeHelper {

    val securityLevel: Int
        get() = SecurityLevelManager.level

    fun ensureHighSecurity(
        args: Map<String, Any>,
        callback: (Int, Int) -> Unit
    ) {
        // At level 2 it reports code 0 and level 2 without calling the upgrader.
        if (SecurityLevelManager.level == 2) {
            callback(0, 2)
            return
        }

        SecurityUpgrader.upgradeSecurity(args) { errCode, msg ->
            onCheckResult(callback, errCode, msg)
        }
    }

    private fun onCheckResult(callback: (Int, Int) -> Unit, errCode: Int, msg: String) {
        // The level is read when the result arrives, after any refreshLevel done by the upgrader;
        // msg is dropped.
        val level = SecurityLevelManager.level
        callback(errCode, level)
    }

    fun upgradeSecurityLevel(
        args: Map<String, Any>,
        callback: (Int, Int) -> Unit
    ) {
        // Always passes true, so this goes through the auth module's login call rather than
        // unlock.
        SecurityUpgrader.upgradeViaAuth(true, args) { errCode, msg ->
            onUpgradeResult(callback, errCode, msg)
        }
    }

    private fun onUpgradeResult(callback: (Int, Int) -> Unit, errCode: Int, msg: String) {
        val level = SecurityLevelManager.level
        callback(errCode, level)
    }
}
