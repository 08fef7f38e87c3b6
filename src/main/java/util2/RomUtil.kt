package util2

import android.os.Build

/**
 * Which phone maker's system the app runs on, for the makers whose status bar needs its own calls.
 */
object RomUtil {
    @JvmStatic
    fun isMiui(): Boolean = Build.MANUFACTURER.equals("Xiaomi", ignoreCase = true)

    @JvmStatic
    fun isMeizu(): Boolean = Build.MANUFACTURER.equals("Meizu", ignoreCase = true)
}
