/*
 * Opens a URL. Route URLs go through the scheduler to a domain URL built from the link's route
 * path. Any other URL is encoded as a query parameter of the webview activity route, with fixed
 * navigation bar colors. The context is passed on only when it is an Activity, and as null
 * otherwise.
 */
package app.navigation

import android.app.Activity
import android.content.Context
import android.text.SpannableStringBuilder
import app.display.UrlUtils
import com.tencent.fennovex.scheduler_impl.ISchedulerService
import com.tencent.fennovex.url_impl.IUrlService
import router.Router
import java.net.URLEncoder

object WebNavigator {

  fun openUrl(context: Context, url: String, link: String) {
    // Here url only selects the branch; the routed target comes from link.
    if (UrlUtils.isRouteUrl(url)) {
      val hrefUrl: String =
        Router.getService(IUrlService::class.java).domainUrl(UrlUtils.routePath(link))
      val builder = SpannableStringBuilder(hrefUrl)
      Router.getService(ISchedulerService::class.java).navigateTo(context as? Activity, builder.toString())
    } else {
      val builder = SpannableStringBuilder("/pageentity/activity/webview")
      builder.append("?")
        .append("url")
        .append("=")
        .append(URLEncoder.encode(url))
        .append("&")
      builder.append("navigationBarBackgroundColor=")
        .append(URLEncoder.encode("#ffffffff"))
        .append("&")
      builder.append("app_navigationBarTextStyle=")
        .append(URLEncoder.encode("#ff000000"))
        .append("&")
      Router.getService(ISchedulerService::class.java).navigateTo(context as? Activity, builder.toString())
    }
  }
}
