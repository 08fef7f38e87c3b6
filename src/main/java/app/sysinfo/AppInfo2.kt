/*
 * Reads values from the query string that QueryStringSource supplies, and the version code and
 * name of the app's own package. getChannel builds on getQueryParameter, and both fetch the query
 * string again on every call, so nothing is cached.
 */
package app.sysinfo

import android.content.pm.PackageInfo
import android.content.pm.PackageManager
import android.net.Uri
import params.QueryStringSource
import com.tencent.qmethod.pandoraex.monitor.InstalledAppListMonitor

class AppInfo2 {
    companion object {
        @JvmStatic
        fun getQueryParameter(context: android.content.Context, key: String): String? {
            val query = QueryStringSource.getQueryString(context)
            // The leading '?' makes Uri treat the whole text as a query. A null query gives just
            // "?", so every key then comes back null.
            val uri = Uri.parse("?${query ?: ""}")
            return uri.getQueryParameter(key)
        }
        @JvmStatic
        fun getChannel(context: android.content.Context): String {
            val query = QueryStringSource.getQueryString(context) ?: ""
            val channel = getQueryParameter(context, "sc")
            // A missing or empty "sc" falls back to the whole raw query, which is "" when there is
            // none. For example, "sc=abc&x=1" gives "abc" and "x=1" gives "x=1".
            return if (!channel.isNullOrEmpty()) channel else query
        }
        fun getVersionCode(context: android.content.Context): Int {
            try {
                val packageManager: PackageManager = context.packageManager
                // Looks up this app's own package with flags 0. If the package is not found, the
                // catch returns 0 here and "" in getVersionName.
                val packageInfo: PackageInfo = InstalledAppListMonitor.getPackageInfo(packageManager, context.packageName, 0)
                return packageInfo.versionCode
            } catch (e: PackageManager.NameNotFoundException) {
                e.printStackTrace()
                return 0
            }
        }
        fun getVersionName(context: android.content.Context): String {
            try {
                val packageManager: PackageManager = context.packageManager
                val packageInfo: PackageInfo = InstalledAppListMonitor.getPackageInfo(packageManager, context.packageName, 0)
                return packageInfo.versionName
            } catch (e: PackageManager.NameNotFoundException) {
                e.printStackTrace()
                return ""
            }
        }
    }
}
