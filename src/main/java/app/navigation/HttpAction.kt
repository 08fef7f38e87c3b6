/*
 * Navigation action built around a URL scheme. handle() passes the scheme and the incoming request
 * to NavigateHelper. run() resolves the scheduler service and picks a call based on the type of
 * the activity holder.
 */
package app.navigation

import handler.ActionHandler
import androidx.fragment.app.FragmentActivity
import app.fragment.ActivityHolder
import com.tencent.fennovex.scheduler_impl.ISchedulerService
import logging.Logger3
import router2.ServiceLocator
import webpage.UrlPageRequest

class HttpAction : ActionHandler {

    private val activity: FragmentActivity?
    private val scheme: String
    private val activityHolder: ActivityHolder?

    constructor(activity: FragmentActivity?, scheme: String, activityHolder: ActivityHolder?) {
        this.activity = activity
        this.scheme = scheme
        this.activityHolder = activityHolder
    }

    override fun handle(request: UrlPageRequest): Any? {
        Logger3.info("HttpAction runV2: ${scheme}")
        return NavigateHelper.navigate(scheme, request)
    }

    override fun run(): Any? {
        Logger3.info("HttpAction run: ${scheme}")
        // A holder that also implements UrlPageRequest is passed on to checkAndNavigateTo. A null
        // holder or any other holder falls back to navigateTo with activity, which may itself be
        // null.
        return if (activityHolder is UrlPageRequest) {
            (ServiceLocator.resolve(ISchedulerService::class.java) as ISchedulerService).checkAndNavigateTo(
                scheme, activityHolder as UrlPageRequest
            )
        } else {
            (ServiceLocator.resolve(ISchedulerService::class.java) as ISchedulerService).navigateTo(
                activity, scheme
            )
        }
    }
}
