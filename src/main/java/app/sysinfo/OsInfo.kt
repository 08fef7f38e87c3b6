/*
 * Reports the Android release string and forwards version queries to AppInfo2. The Any argument is
 * cast to Context, so passing anything else throws ClassCastException.
 */
package app.sysinfo

import android.content.Context
import android.os.Build

object OsInfo {
    fun getOsVersion(): String {
        return Build.VERSION.RELEASE
    }

    fun getVersionCode(context: Any): Int {
        return AppInfo2.getVersionCode(context as Context)
    }
    fun getVersionName(context: Any): String {
        return AppInfo2.getVersionName(context as Context)
    }
}
