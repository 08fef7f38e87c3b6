/*
 * Decides whether a route schema may be opened, based on login state and the security level.
 * checkSchema matches the schema against the guest or logged-in list from RouterPages, then
 * reports the answer both to the callback, synchronously, and as its return value; visit adds a
 * security upgrade when access is refused.
 */
package com.cybelio.kmm.business.router

import com.cybelio.kmm.business.security.SecurityLevelManager
import com.cybelio.kmm.business.security.SecurityUpdater
import l1.LoginState
import q1.RouterPages

class RouterPassableProxy(private val routerPages: RouterPages) {

    companion object {
        private var allowAll = false
    }

    /**
     * 检查[schema]是否有访问权限，结果通过[callback]返回
     *
     *  @return 是否已有访问权限
     */
    fun checkSchema(schema: String, callback: (Boolean) -> Unit): Boolean {
        if (allowAll) {
            callback(true)
            return true
        }

        return if (!LoginState.isLoggedIn()) {
            routerPages.guestSchemas().let {
                // A guest may open only schemas whose path contains a listed entry; if the list is
                // not a List, access is denied.
                if (it is List<*>) {
                    it.containsSchemaPathEntry(schema)
                        .apply { callback(this) }
                } else {
                    false.apply { callback(this) }
                }
            }

        } else {
            routerPages.loggedInSchemas().let {
                if (it is List<*>) {
                    // For a logged-in user, the list names protected schemas: a matching schema is
                    // allowed only at level 2, and anything else passes.
                    if (it.containsSchemaEntry(schema)) {
                        (SecurityLevelManager.level == 2).apply { callback(this) }
                    } else {
                        true.apply { callback(this) }
                    }
                } else {
                    true.apply { callback(this) }
                }
            }

        }
    }

    /**
     *  @see checkSchema
     */
    fun List<*>.containsSchemaEntry(schema: String): Boolean {
        for (e in this) {
            if (schema.contains("$e")) {
                return true
            }
        }
        return false
    }

    /**
     * 仅在[schema]的路径部分（不含查询参数和片段）中匹配
     */
    private fun List<*>.containsSchemaPathEntry(schema: String): Boolean {
        val path = schema.substringBefore('?').substringBefore('#')
        return any { path.contains("$it") }
    }

    /**
     * 访问一个界面 访问结果通过[callback]改变
     * @return 是否已有访问权限
     */
    fun visit(schema: String, callback: (Int, String) -> Unit): Boolean {
        // The return value is only the synchronous check, so a refused schema returns false even
        // if the later upgrade succeeds.
        return checkSchema(schema) {
            if (it) {
                callback(0, "can visit!")
            } else {
                SecurityUpdater.upgradeSecurity(mapOf("schema" to schema), callback)
            }
        }
    }

}
