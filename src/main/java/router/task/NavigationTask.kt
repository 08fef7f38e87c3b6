/*
 * Runs a scheme through the scheduler service, choosing the call by the runtime type of the page
 * source. A WebLoadContext triggers a web-load action and a NavigateContext a navigate action;
 * null or any other source uses plain navigateTo, and the service's result is returned.
 */
package router.task

import app.task2.Task
import com.tencent.fennovex.scheduler_impl.ISchedulerService
import router.Router
import page.PageSource
import webpage.NavigateContext
import webpage.WebLoadContext

class NavigationTask(private val scheme: String, private val context: PageSource?) : Task {
    override fun run(): Any? {
        return when (context) {
            is WebLoadContext -> {
                Router.getService(ISchedulerService::class.java).doWebLoadAction(scheme, context)
            }
            is NavigateContext -> {
                Router.getService(ISchedulerService::class.java).doNavigateAction(scheme, context)
            }
            else -> {
                Router.getService(ISchedulerService::class.java).navigateTo(scheme)
            }
        }
    }
}
