/*
 * Decides whether a schema may be opened, reporting the answer both to a callback and as the
 * return value. Logged-in users are held back only on limit pages, and there only unless the
 * security level is 2. Guests pass only on white pages. If either page source is not a List,
 * logged-in users pass and guests are refused. canVisitAsync turns a refusal into a security
 * upgrade request.
 */
package router3

import com.cybelio.kmm.business.helper.KCookieHelper
import com.cybelio.kmm.business.security.SecurityLevelManager
import security.SecurityUpgrader

class RouterGate(private val routerPages: RouterPages) {

    fun canVisit(schema: String, callback: (Boolean) -> Unit): Boolean {
        if (allowed) {
            callback.invoke(true)
            return true
        }
        var result: Boolean
        if (KCookieHelper.isLoggedIn()) {
            val limitPages = routerPages.getLimitPages()
            if (limitPages is List<*>) {
                result = if (limitPages.containsSchema(schema)) {
                    val isSafetyMode = SecurityLevelManager.level == 2
                    callback.invoke(isSafetyMode)
                    isSafetyMode
                } else {
                    callback.invoke(true)
                    true
                }
            } else {
                result = true
                callback.invoke(true)
            }
        } else {
            val whitePages = routerPages.getWhitePages()
            if (whitePages is List<*>) {
                // A guest is let in only on the scheme's path, not on what its query or fragment names.
                result = whitePages.containsSchema(schema.substringBefore('?').substringBefore('#'))
                callback.invoke(result)
            } else {
                result = false
                callback.invoke(false)
            }
        }
        return result
    }

    fun List<*>.containsSchema(schema: String): Boolean {
        return this.any { schema.contains(it.toString()) }
    }

    fun canVisitAsync(schema: String, callback: (Int, String) -> Unit) = canVisit(schema) { canVisit ->
        if (canVisit) {
            callback.invoke(0, "can visit!")
        } else {
            // Refusals go to SecurityUpgrader with the schema, and the caller's callback receives
            // the upgrade's result.
            SecurityUpgrader.upgradeSecurity(
                mapOf("schema" to schema),
                callback
            )
        }
    }

    companion object {
        private var allowed: Boolean = false
    }
}
