/*
 * Static entry points that pass version code and name lookups on to SystemInfo.
 */
package app.device2

object AppInfoFacade {
    @JvmStatic
    fun getVersionCode(context: Any): Int = SystemInfo.getVersionCode(context)

    @JvmStatic
    fun getVersionName(context: Any): String? = SystemInfo.getVersionName(context)
}
