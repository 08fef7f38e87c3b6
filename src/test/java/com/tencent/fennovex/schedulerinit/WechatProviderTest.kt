/*
 * Starts a BaseApplication as if it were in the ":wxa_container" process and checks that attaching
 * its base context adds it to WeakRegistry.helperMap. The test sets the process name through a
 * static field, clears AppContext.application and calls the protected attachBaseContext by
 * reflection. Afterwards the process name, AppContext, the log switch and the recorded start
 * stages are restored to the values captured when the test instance was created.
 */
package com.tencent.fennovex.schedulerinit

import android.content.Context
import app.common2.AppContext
import app.registry.WeakRegistry
import app.runtime.ProcessHelper
import com.tencent.fennovex.BaseApplication
import com.tencent.fennovex.start.AppRun
import log.LogController
import org.junit.After
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.util.ReflectionHelpers
import org.robolectric.util.ReflectionHelpers.ClassParameter

/** The mini-program process's start: the Application's insert reaches WechatProvider. */
@RunWith(RobolectricTestRunner::class)
class WechatProviderTest {
    private val app get() = RuntimeEnvironment.getApplication()
    /**
     * Captured when the test instance is created, so restore can put the log switch back.
     */
    private val logOn = LogController.isEnabled()
    /**
     * Captured stages, put back by restore so later tests see the same stages.
     */
    private val ran = AppRun.ranStages()

    @After
    fun restore() {
        // Restores the process name, then points AppContext at the test application again.
        ReflectionHelpers.setStaticField(ProcessHelper::class.java, "processName", "")
        AppContext.init(app)
        LogController.setEnabled(logOn)
        AppRun.putStages(ran)
    }

    /** A fresh :wxa_container process: the provider runs the mini-program start task, whose
     * service registers its intent handler for that process's app. */
    @Test
    fun wxaProcessRunsTheMiniProgramStart() {
        ReflectionHelpers.setStaticField(ProcessHelper::class.java, "processName", app.packageName + ":wxa_container")
        // Cleared so that no application from an earlier test is already set when the new one
        // attaches.
        AppContext.application = null
        val process = BaseApplication()
        // The new application must not be registered before it attaches.
        assertFalse(WeakRegistry.helperMap.containsKey(process))

        // attachBaseContext is protected, so it is called by reflection with the test
        // application's base context.
        ReflectionHelpers.callInstanceMethod<Unit>(process, "attachBaseContext",
            ClassParameter(Context::class.java, app.baseContext))

        assertTrue(WeakRegistry.helperMap.containsKey(process))
    }
}
