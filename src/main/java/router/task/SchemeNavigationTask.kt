package router.task

import app.task2.Task
import com.tencent.fennovex.scheduler_impl.ISchedulerService
import router.Router
import page.PageSource
import webpage.NavigateContext

class SchemeNavigationTask(private var scheme: String, context: NavigateContext?) : Task {
    private val context: PageSource? = context

    init {
        if (scheme.startsWith("lct://main")) {
            scheme = scheme.replace("lct://main", "/scheduler/activity/main")
        }
    }


    override fun run(): Any {
        if (context is NavigateContext) {
            return Router.getService(ISchedulerService::class.java).doNavigateAction(scheme, context)
        } else {
            Router.getService(ISchedulerService::class.java).navigateTo(scheme)
            // The navigateTo result is dropped; a fresh Any keeps the return type non-null.
            return Any()
        }
    }
}
