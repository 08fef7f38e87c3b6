/*
 * Creates a page for a scheme from the request's activity, transparency flag and callback value,
 * then shows it with create().go(). It gives back the page that was shown. It gives back null when
 * the service creates no page, the activity is unusable, or showing fails. After an
 * IllegalStateException on a non-transparent request it makes one retry, with true as the third
 * createPage argument.
 */
package app.navigation

import app.page2.PageHost
import com.tencent.fennovex.page.IPageService
import logging.Logger3
import router2.ServiceLocator
import webpage.UrlPageRequest

object NavigateHelper {

    /**
     * Navigate to a page with retry logic for Activity state issues
     * @return PageHost if navigation succeeded, null otherwise
     */
    fun navigate(scheme: String, context: UrlPageRequest): PageHost? {
        val page =
            (ServiceLocator.resolve(IPageService::class.java) as IPageService).createPage(
                context.activity, scheme, context.transparent, context.callbackValue
            )

        if (page != null) {
            val activity = context.activity
            // Check if Activity is in a valid state for navigation
            if (activity != null && (activity.isFinishing || activity.isDestroyed)) {
                Logger3.error("NavigateHelper: Activity is finishing or destroyed, skipping page.go()")
                return null
            }

            try {
                // Exceptions other than IllegalStateException are not caught and reach the caller.
                page.create().go()
                return page
            } catch (e: IllegalStateException) {
                Logger3.error("NavigateHelper: Failed to navigate due to Activity state: ${e.message}")

                // Fallback: only retry if originally using current page (not new page)
                if (!context.transparent) {
                    Logger3.info("NavigateHelper: Retrying with openNewPage=true")
                    try {
                        val retryPage = (ServiceLocator.resolve(IPageService::class.java) as IPageService).createPage(
                            activity, scheme, true, context.callbackValue
                        )
                        if (retryPage != null) {
                            retryPage.create().go()
                            return retryPage
                        }
                    } catch (retryException: Exception) {
                        Logger3.error("NavigateHelper: Retry with openNewPage=true also failed: ${retryException.message}")
                    }
                }

                return null
            }
        }
        return null
    }
}
