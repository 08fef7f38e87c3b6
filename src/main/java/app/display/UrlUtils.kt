package app.display

import android.app.Activity
import android.content.Context
import com.tencent.fennovex.scheduler_impl.ISchedulerService
import router2.ServiceLocator

/** Link helpers of the pages. */
object UrlUtils {
    /** Opens the link inside the app, as the scheduler routes it (web, Hippy, Kuikly or native). */
    @JvmStatic
    fun open(context: Context?, url: String?) {
        if (url.isNullOrEmpty()) return
        ServiceLocator.get(ISchedulerService::class.java).navigateTo(context as? Activity, url)
    }

    /** Whether the text is a web address (http or https with a host). */
    @JvmStatic
    fun isValidUrl(url: String?): Boolean =
        url != null && (url.startsWith("http://") || url.startsWith("https://")) && !android.net.Uri.parse(url).host.isNullOrEmpty()

    /** Whether the link is one of the app's own route paths ("/group/activity/name?..."), not a web address. */
    @JvmStatic
    fun isRouteUrl(url: String?): Boolean = url != null && url.startsWith("/")

    /** The route that a route link opens: the link without its fragment. */
    @JvmStatic
    fun routePath(link: String): String = link.substringBefore('#')
}
