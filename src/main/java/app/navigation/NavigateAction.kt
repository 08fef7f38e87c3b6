/*
 * Navigation action that rewrites main-page links before use. handle() sends the stored scheme to
 * NavigateHelper. run() uses the scheduler service, with or without the request context.
 */
package app.navigation

import handler.ActionHandler
import androidx.fragment.app.FragmentActivity
import app.deeplink.LinkConstants
import com.tencent.fennovex.scheduler_impl.ISchedulerService
import logging.Logger3
import router2.ServiceLocator
import webpage.UrlPageRequest

/**
 * Navigate Action
 */
class NavigateAction(
    private val activity: FragmentActivity?,
    scheme: String,
    private val context: UrlPageRequest?
) : ActionHandler {

    /**
     * This is set in init from the non-null constructor value or its rewritten form, so the later
     * scheme!! calls do not throw.
     */
    private var scheme: String? = null

    init {
        this.scheme = scheme
        // Main page links are redirected to /app/activity/main
        scheme?.let {
            if (it.startsWith(LinkConstants.MAIN_URL)) {
                // replace swaps every occurrence of MAIN_URL, not only the leading one, e.g.
                // MAIN_URL + "?x=1" becomes /app/activity/main?x=1.
                this.scheme = it.replace(LinkConstants.MAIN_URL, "/app/activity/main")
            }
        }
    }


    override fun handle(request: UrlPageRequest): Any? {
        Logger3.info("NavigateAction runV2: ${scheme}")
        return NavigateHelper.navigate(scheme!!, request)
    }

    override fun run(): Any? {
        Logger3.info("NavigateAction run: ${scheme}")
        // Without a context, navigateTo's result is dropped and a fresh Any() is returned, so this
        // path never yields null.
        if (context != null) {
            return (ServiceLocator.resolve(ISchedulerService::class.java) as ISchedulerService).checkAndNavigateTo(
                scheme!!, context
            )
        } else {
            (ServiceLocator.resolve(ISchedulerService::class.java) as ISchedulerService).navigateTo(
                activity, scheme!!
            )
            return Any()
        }
    }
}
