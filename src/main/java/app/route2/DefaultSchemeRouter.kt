/*
 * Maps a scheme string to a navigation task. Web URLs become a NavigationTask, and lct links other
 * than action and operating, or paths starting with a slash, become a SchemeNavigationTask.
 * Anything else yields null.
 */
package app.route2

import app.provider.ProviderFactory
import app.task2.Task
import page.PageSource
import router.task.NavigationTask
import router.task.SchemeNavigationTask
import webpage.WebPageParams

/**
 * 默认路由工厂
 */
class DefaultSchemeRouter : ProviderFactory {
    override fun create(scheme: String, pageSource: PageSource?, referrer: String?): Task? {
        return when {
            scheme.startsWith("http://") || scheme.startsWith("https://") -> {
                NavigationTask(url = scheme, pageSource = pageSource)
            }
            // lct 协议（action / operating 除外）或站内路径
            scheme.startsWith("lct://") && !scheme.startsWith("lct://action") && !scheme.startsWith("lct://operating") || scheme.startsWith("/") -> {
                // pageSource is passed as null when it is not a WebPageParams.
                SchemeNavigationTask(url = scheme, pageSource = pageSource as? WebPageParams)
            }

            else -> null
        }
    }
}
