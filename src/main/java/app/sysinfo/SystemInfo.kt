/*
 * Forwards version queries to OsInfo, with @JvmStatic so Java callers can use them as static
 * methods.
 */
package app.sysinfo

object SystemInfo {
    @JvmStatic
    fun getVersionCode(context: Any): Int {
        return OsInfo.getVersionCode(context)
    }
    @JvmStatic
    fun getVersionName(context: Any): String {
        return OsInfo.getVersionName(context)
    }
}
