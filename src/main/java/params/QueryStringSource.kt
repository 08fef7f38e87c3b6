package params

import android.content.Context
import android.content.pm.PackageManager

/**
 * The install query string of this build (e.g. "sc=abc&x=1", whose "sc" names the channel),
 * from the manifest's meta-data "query_string"; null when the build has none.
 */
object QueryStringSource {
    @JvmStatic
    fun getQueryString(context: Context): String? = try {
        context.packageManager.getApplicationInfo(context.packageName, PackageManager.GET_META_DATA)
            .metaData?.getString("query_string")
    } catch (e: PackageManager.NameNotFoundException) {
        null
    }
}
