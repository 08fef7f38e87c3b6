/*
 * Reads the app's own version code and name from the package manager. Also pulls values out of the
 * query string that QueryStringSource supplies for a context.
 */
package app.device2

import android.content.Context
import android.content.pm.PackageManager
import android.net.Uri
import params.QueryStringSource

abstract class AppVersion {

    companion object helper {
        /**
         * Both version lookups fall back on NameNotFoundException: the code becomes 0 here, and
         * the name becomes empty below.
         */
        fun getVersionCode(context: Context): Int =
            try {
                context.packageManager.getPackageInfo(context.packageName, 0).versionCode
            } catch (e: PackageManager.NameNotFoundException) {
                e.printStackTrace()
                0
            }

        @JvmStatic
        fun getVersionName(context: Context): String? =
            try {
                context.packageManager.getPackageInfo(context.packageName, 0).versionName
            } catch (e: PackageManager.NameNotFoundException) {
                e.printStackTrace()
                ""
            }

        /**
         * The leading "?" makes Uri parse the text as a query part. A null source string gives an
         * empty query, so the result is null.
         */
        fun getQueryParameter(context: Context, key: String): String? {
            val uri = Uri.parse("?" + (QueryStringSource.getQueryString(context) ?: ""))
            return uri.getQueryParameter(key)
        }

        // Prefers the "sc" parameter, falling back to the whole query string
        fun getChannel(context: Context): String {
            // E.g. "sc=web&x=1" gives "web", while "abc" has no sc parameter and gives "abc".
            val query = QueryStringSource.getQueryString(context) ?: ""
            val sc = getQueryParameter(context, "sc")
            return if (sc.isNullOrEmpty()) query else sc
        }
    }
}
