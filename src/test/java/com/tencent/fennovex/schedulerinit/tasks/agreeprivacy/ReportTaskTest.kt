/*
 * Checks that report events recorded before the terms are confirmed get sent once ReportTask runs.
 * The test records a show and a click through ReportCache's recorder, marks the terms confirmed,
 * sets the launch source and runs the task. It then polls the local back end's pings until both
 * events have arrived. After each test the reporter info is cleared and AppRun.newInstall is
 * called.
 */
package com.tencent.fennovex.schedulerinit.tasks.agreeprivacy

import app.attrs2.TermConfirmManager
import app.config.LaunchStore
import com.fennovex.system.report.ReportCache
import com.tencent.fennovex.start.AppRun
import com.tencent.fennovex.statistics.MTALikeReporter
import org.junit.After
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import testutil.initRouter
import testutil.startAppBackend
import testutil.waitOnMain

/** willLoading's ReportTask sends the terms dialog's events, which it kept until reporting could start. */
@RunWith(RobolectricTestRunner::class)
class ReportTaskTest {
    @After fun reset() {
        MTALikeReporter.reportInfo = null
        AppRun.newInstall()
    }

    @Test
    fun sendsTheTermsDialogsCachedEvents() {
        val app = RuntimeEnvironment.getApplication()
        val server = startAppBackend()
        try {
            initRouter(app)
            // as the terms dialog records them, before the user agrees
            ReportCache.ReportRecorder("/app/lct/pages/launch").show("app_native.launch.privacyAlert")
            ReportCache.ReportRecorder("/app/lct/pages/launch").click("app_native.launch.auth_agree_btn")
            TermConfirmManager.setConfirmed(true)
            LaunchStore.setFrom("lct")
            // Confirmation and the launch source are both in place before create, which is the
            // state after the user agrees.
            ReportTask().create(app)
            val sent = mutableListOf<String>()
            // drainTo moves the newly arrived pings into sent, so each pass adds to what earlier
            // passes collected. The wait ends once at least two collected pings name either event.
            waitOnMain { server.pings().drainTo(sent); sent.count { "app_native.launch.privacyAlert" in it || "auth_agree_btn" in it } >= 2 }
            // The trailing ampersand after each event name limits the match to that exact url
            // value. The event type must also match: click for the button, brow for the alert.
            assertTrue(sent.toString(), sent.any { "url=app_native.launch.auth_agree_btn&" in it && "\"evt\":\"click\"" in it })
            assertTrue(sent.toString(), sent.any { "url=app_native.launch.privacyAlert&" in it && "\"evt\":\"brow\"" in it })
        } finally {
            server.stop()
        }
    }
}
