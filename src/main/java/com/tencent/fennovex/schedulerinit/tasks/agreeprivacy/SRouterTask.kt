/*
 * Initialises the scheme router service at startup. It is first given an AttributeProvider, then
 * two mapping factories are registered, scheme actions before scheme handlers.
 */
package com.tencent.fennovex.schedulerinit.tasks.agreeprivacy

import android.content.Context
import app.scheme.SchemeActionFactory
import com.tencent.fennovex.operating_impl.IOperatingService
import com.tencent.fennovex.scheduler_impl.init.tasks.BaseTask
import com.tencent.fennovex.srouter_impl.ISrouterService
import router.SchemeHandlerFactory
import router2.ServiceLocator

class SRouterTask : BaseTask() {
    override suspend fun doOnCreate(context: Context): Any?{
        val srouterService = ServiceLocator.get(ISrouterService::class.java)
        // initialize receives the attribute provider before any mapping is registered.
        srouterService.initialize(AttributeProvider())
        srouterService.registerMapping(SchemeActionFactory())
        srouterService.registerMapping(SchemeHandlerFactory())
        return null
    }

    /**
     * Runs only in the process named "com.tencent.fennovex".
     */
    override fun runProcess(): List<String?>? {
        return listOf<String?>(
            "com.tencent.fennovex"
        )
    }

    override fun isCoreTask(): Boolean {
        return true
    }

    override fun getTaskName(): String {
        return "SRouterTask"
    }

    /**
     * Looks up the operating service on every call and returns its cached attribution string, or
     * null if none is cached.
     */
    private class AttributeProvider : ISrouterService.AttributeValueProvider {
        override fun getAttributeResult(): String? {
            val operatingService = ServiceLocator.get(
                IOperatingService::class.java
            )
            return operatingService.attribution().loadCachedAttribution()
        }
    }
}
