package app.sysinfo

object SystemInfo {
    /**
     * JvmStatic lets Java callers use this as a static method.
     */
    @JvmStatic
    fun getVersionCode(context: Any): Int {
        val osVersionCode = OsInfo.getVersionCode(context)
        return osVersionCode
    }
    @JvmStatic
    fun getVersionName(context: Any): String {
        val osVersionName = OsInfo.getVersionName(context)
        return osVersionName
    }
}
