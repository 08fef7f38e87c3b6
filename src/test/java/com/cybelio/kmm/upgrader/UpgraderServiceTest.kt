package com.cybelio.kmm.upgrader

import android.app.Activity
import app.json.JsonObject
import app.lifecycle2.ActivityTracker2
import backend.BackendServer
import com.tencent.fennovex.schedulerinit.tasks.willlaunch.KmmServiceSetupTask
import com.tencent.fennovex.upgrader.dlg.AppUpgradeDialog
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowDialog
import router2.RouterInitializer
import testutil.startAppBackend
import testutil.waitOnMain

/** The KMM upgrade check reaches the native UpgraderModule, which shows the app's upgrade guide. */
@RunWith(RobolectricTestRunner::class)
class UpgraderServiceTest {
    private lateinit var server: BackendServer
    private val shared = ActivityTracker2.instance

    @After fun stop() {
        server.stop()
        ActivityTracker2.instance = shared
    }

    @Test
    fun aForcedReleaseShowsTheUpgradeGuide() {
        val app = RuntimeEnvironment.getApplication()
        RouterInitializer.init(app, false, null)
        server = startAppBackend()
        KmmServiceSetupTask().create(app)
        ActivityTracker2.instance = ActivityTracker2::class.java.getDeclaredConstructor()
            .apply { isAccessible = true }.newInstance()
        ActivityTracker2.instance.init(app)
        Robolectric.buildActivity(Activity::class.java).setup()
        server.putRelease("107", "99.1.0", server.baseUrl() + "/files/app.apk", "", 2, 10)

        runBlocking { UpgraderService().startFetchAndCheckAppUpgrade(JsonObject("""{"scCode":"107"}""")) }

        val shown = { (ShadowDialog.getLatestDialog() as? AppUpgradeDialog)?.isShowing == true }
        waitOnMain(shown)
        assertTrue(shown())
    }
}
