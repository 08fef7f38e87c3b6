/*
 * Small URL helpers: they check whether any installed activity can view a scheme, read a URL's
 * host and cut off its query string.
 */
package app.util

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.text.TextUtils
import com.tencent.qmethod.pandoraex.monitor.InstalledAppListMonitor
import java.net.MalformedURLException
import java.net.URL

object UriUtils {

    @JvmStatic
    fun canOpenScheme(context: Context, schema: String): Boolean {
        if (TextUtils.isEmpty(schema)) {
            return false
        }
        val intent = Intent(Intent.ACTION_VIEW, Uri.parse(schema))
        val packageManager = context.packageManager
        val resolveActivities = InstalledAppListMonitor.queryIntentActivities(packageManager, intent, 0)
        // True when at least one activity resolves the view intent.
        return resolveActivities.isNotEmpty()
    }

    /**
     * 获取网址的Host部分
     * @throws MalformedURLException
     */
    @JvmStatic
    @Throws(MalformedURLException::class)
    fun getHost2(urlString: String): String {
        // Throws MalformedURLException when the string has no known protocol or cannot be parsed.
        val url = URL(urlString)
        return url.host
    }

    /**
     * 去掉网址中的 ？参数部分
     */
    @JvmStatic
    fun stripQuery(url: String): String {
        var result: String = url
        // Cuts at the first question mark: a/b?x=1 gives a/b, and a URL without one comes back
        // unchanged.
        if (url.indexOf("?") != -1) {
            result = url.substring(0, url.indexOf("?"))
        }
        return result
    }
}
