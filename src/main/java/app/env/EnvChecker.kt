/*
 * Only the exact, case-sensitive strings "debug" and "local" count as debug.
 */
package app.env

object EnvChecker {
    @JvmStatic
    fun isDebugEnv(env: String): Boolean {
        return "debug" == env || "local" == env
    }
}
