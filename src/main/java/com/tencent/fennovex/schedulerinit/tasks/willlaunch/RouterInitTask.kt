/*
 * Initialises the router with the application from AppContext, passing false and a
 * RouterEventLogger that receives router events.
 */
package com.tencent.fennovex.schedulerinit.tasks.willlaunch

import android.content.Context
import app.common2.AppContext
import com.cybelio.kmm.kreporter.KModule
import com.tencent.fennovex.scheduler_impl.init.tasks.BaseTask
import analytics.ReporterHub
import router2.RouterEventListener
import router2.RouterInitializer

class RouterInitTask : BaseTask() {
    override fun getTaskName() = "RouterInitTask"

    override fun isCoreTask() = true

    override fun waitOnMainThread() = true

    override fun callCreateOnMainThread(): Boolean = true

    override suspend fun doOnCreate(context: Context): Any? {
        RouterInitializer.init(AppContext.getApplication(), false, RouterEventLogger())
        return null
    }

    /**
     * Forwards every router event to ReporterHub under the base module, passing the business name
     * and info object on unchanged.
     */
    private class RouterEventLogger : RouterEventListener {
        override fun onEvent(business: String, info: Any) {
            ReporterHub.reportInfo(KModule.base, business, info)
        }
    }
}
