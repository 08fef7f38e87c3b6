package envcheck

object EnvChecker {
    @JvmStatic
    fun isDebug(env: String): Boolean {
        // Exact, case-sensitive match, so "Debug" returns false.
        return "debug" == env
    }

    /**
     * return true if the given env is debug or local
     */
    @JvmStatic
    fun isDebugOrLocal(env: String): Boolean {
        return "debug" == env || "local" == env
    }
}
