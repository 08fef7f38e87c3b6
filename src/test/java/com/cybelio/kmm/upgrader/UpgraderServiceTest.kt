/*
 * Publishes a release on a local back end, runs the upgrade check and waits on the main thread for
 * the upgrade dialog. open sets up routing, starts the back end, runs the service setup task,
 * installs a fresh activity tracker and starts an activity to host the dialog. check publishes a
 * release for a code and level, then runs the fetch. stop shuts the server down and puts the
 * shared tracker back.
 */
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
import testutil.signIn
import testutil.signOut
import testutil.startAppBackend
import testutil.waitOnMain

/** The KMM upgrade check reaches the native UpgraderModule, which shows the app's upgrade guide. */
@RunWith(RobolectricTestRunner::class)
class UpgraderServiceTest {
    private lateinit var server: BackendServer
    /**
     * Saved so that stop can restore the singleton that open replaces.
     */
    private val shared = ActivityTracker2.instance
    /**
     * True only while the most recent dialog is an upgrade dialog that is showing.
     */
    private val shown = { (ShadowDialog.getLatestDialog() as? AppUpgradeDialog)?.isShowing == true }

    @After fun stop() {
        server.stop()
        ActivityTracker2.instance = shared
    }

    private fun open() {
        val app = RuntimeEnvironment.getApplication()
        RouterInitializer.init(app, false, null)
        server = startAppBackend()
        KmmServiceSetupTask().create(app)
        // A fresh tracker is built by reflection through its no-argument constructor. It is
        // initialised with the app before the activity below starts.
        ActivityTracker2.instance = ActivityTracker2::class.java.getDeclaredConstructor()
            .apply { isAccessible = true }.newInstance()
        ActivityTracker2.instance.init(app)
        Robolectric.buildActivity(Activity::class.java).setup()
    }

    private fun check(sc: String, level: Int) {
        // Publishes version 99.1.0 for code sc, with an apk URL on the same server. The tests pass
        // level 10 for the forced case and 1 for the reminded one.
        server.putRelease(sc, "99.1.0", server.baseUrl() + "/files/app.apk", "", 2, level)
        runBlocking { UpgraderService().startFetchAndCheckAppUpgrade(JsonObject("""{"scCode":"$sc"}""")) }
    }

    @Test
    fun aForcedReleaseShowsTheUpgradeGuide() {
        open()
        check("107", 10)
        waitOnMain(shown)
        assertTrue(shown())
    }

    /** A release that is not forced asks the popup system, shows the guide and reports it shown. */
    @Test
    fun aRemindedReleaseShowsTheGuideThePopupSystemLetsPopAndReportsIt() {
        open()
        signIn("80008")
        check("108", 1)
        // The popup key joins a fixed prefix with the code and the version, here 108 and 99.1.0.
        // Waiting for both conditions covers a report that reaches the server after the dialog
        // shows.
        waitOnMain { shown() && server.popupShown("80008", "app_version_update_remind/108-99.1.0") }
        assertTrue(shown())
        assertTrue(server.popupShown("80008", "app_version_update_remind/108-99.1.0"))
        // Signs out so the signed-in user does not carry into later tests.
        signOut()
    }
}
