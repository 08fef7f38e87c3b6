package com.tencent.fennovex.schedulerinit.tasks.rootpagedidshow

import app.attrs2.TermConfirmManager
import app.deviceid.DeviceInfo
import app.state.AppState
import app.state.AppStateConfig
import com.cybelio.kmm.business.helper.KAppUtils
import com.tencent.fennovex.operating_impl.IOperatingService
import com.tencent.fennovex.schedulerinit.tasks.agreeprivacy.KmmModuleRegisterTask
import com.tencent.fennovex.start.AppRun
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import router2.RouterInitializer
import router2.ServiceLocator
import storage.ResultFactory
import testutil.idleMain
import testutil.signIn
import testutil.signOut
import testutil.startAppBackend

/** Install attribution: once the start's task watches the login, a sign-in has the back end attribute the install; the app keeps its channel. */
@RunWith(RobolectricTestRunner::class)
class AttributionTaskTest {
    @Test
    fun theBackEndsChannelIsKept() {
        val app = RuntimeEnvironment.getApplication()
        val server = startAppBackend()
        AppState.config = AppStateConfig(isPreviewEnabled = true)
        RouterInitializer.init(app, false, null)
        // after the terms, the native device module (registered at start) gives requests the device id
        KmmModuleRegisterTask().create(app)
        TermConfirmManager.setConfirmed(true)
        server.putChannel(DeviceInfo.getDeviceId(), "ch42")
        ResultFactory.FACTORY.createEmpty().remove("last_attribute_time")
        val attribution = ServiceLocator.get(IOperatingService::class.java).attribution()
        try {
            val task = Thread { AttributionTask().create(app) }.apply { start() }
            while (task.isAlive) idleMain()
            signIn("50005")

            repeat(100) { if (attribution.loadCachedAttribution() != "attribution=ch42") idleMain() }
            assertEquals("attribution=ch42", attribution.loadCachedAttribution())
        } finally {
            KAppUtils.unregisterLoginObserver(AttributionTask::class.java)
            signOut()
            AppRun.newInstall()
            server.stop()
        }
    }
}
