/*
 * Runs SplashWidget inside a plain AppCompatActivity. setUiData gives the ViewPager2 one page per
 * SplashItem, skip shows until the last page, and then open takes its place. A tap on open reaches
 * the listener set by setClickListener. The second test sets up reporting against the local
 * backend and counts the pings for a shown page. Its finally block stops the server and clears the
 * reporter and install state, so later tests start without them.
 */
package com.tencent.fennovex.splash

import android.os.Looper
import android.view.View
import android.widget.Button
import androidx.appcompat.app.AppCompatActivity
import androidx.viewpager2.widget.ViewPager2
import app.attrs2.ResourceIds
import app.attrs2.TermConfirmManager
import app.config.LaunchStore
import com.cybelio.kmm.business.service.splash.model.SplashData
import com.cybelio.kmm.business.service.splash.model.SplashItem
import com.tencent.fennovex.schedulerinit.tasks.agreeprivacy.ReportTask
import com.tencent.fennovex.splash.splashaction.SplashWidget
import com.tencent.fennovex.start.AppRun
import com.tencent.fennovex.statistics.MTALikeReporter
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import testutil.initRouter
import testutil.startAppBackend
import testutil.waitOnMain

@RunWith(RobolectricTestRunner::class)
class SplashWidgetTest {

    /** The splash pages show in the pager with "skip" until the last page, which shows "open"; its tap reaches the launcher's listener. */
    @Test
    fun pagesEndWithOpenButton() {
        val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        val widget = SplashWidget(activity)
        activity.setContentView(widget)
        var taps = 0
        widget.setClickListener { taps++ }
        widget.setUiData(SplashData(items = listOf(SplashItem(contentImagePath = "a.png"), SplashItem(contentImagePath = "b.png"))))
        // Idling lets the pager bind its pages and the buttons take their first state.
        shadowOf(Looper.getMainLooper()).idle()

        val pager = widget.findViewById<ViewPager2>(ResourceIds.splashPager)
        val skip = widget.findViewById<Button>(ResourceIds.splashSkip)
        val open = widget.findViewById<Button>(ResourceIds.splashOpen)
        assertEquals(View.VISIBLE, widget.visibility)
        assertEquals(2, pager.adapter!!.itemCount)
        assertEquals(View.VISIBLE, skip.visibility)
        assertEquals(View.GONE, open.visibility)

        // Jumping without smooth scrolling means one idle is enough for the buttons to switch on
        // the last page.
        pager.setCurrentItem(1, false)
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(View.GONE, skip.visibility)
        assertEquals(View.VISIBLE, open.visibility)
        open.performClick()
        assertEquals(1, taps)
    }

    /** Each splash page shown is counted once in the launch page statistics. */
    @Test
    fun shownPageIsReportedOnce() {
        val app = RuntimeEnvironment.getApplication()
        val server = startAppBackend()
        try {
            initRouter(app)
            // Terms are marked accepted and a launch source is set before ReportTask runs, as
            // after a real start.
            TermConfirmManager.setConfirmed(true)
            LaunchStore.setFrom("lct")
            ReportTask().create(app)
            val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
            val widget = SplashWidget(activity)
            activity.setContentView(widget)
            widget.setUiData(SplashData(items = listOf(SplashItem(contentImagePath = "a.png"), SplashItem(contentImagePath = "b.png"), SplashItem(contentImagePath = "c.png"))))
            shadowOf(Looper.getMainLooper()).idle()
            // Index 2 is the third page, which the pings report as v1 "2".
            widget.findViewById<ViewPager2>(ResourceIds.splashPager).setCurrentItem(2, false)

            val sent = mutableListOf<String>()
            // the third page's own view; a second one would follow the first at once
            val views = { sent.count { "url=app_native.launch_page.launch_page&" in it && "\"v1\":\"2\"" in it && "\"evt\":\"brow\"" in it } }
            // First waits until at least one matching ping arrives.
            waitOnMain { server.pings().drainTo(sent); views() > 0 }
            val until = System.currentTimeMillis() + 1000
            // Then drains for one more second, so a second report of the same page would be
            // caught.
            while (System.currentTimeMillis() < until) { shadowOf(Looper.getMainLooper()).idle(); server.pings().drainTo(sent); Thread.sleep(20) }
            // sent.toString() is the failure message, so every ping received is shown.
            assertEquals(sent.toString(), 1, views())
        } finally {
            server.stop()
            MTALikeReporter.reportInfo = null
            // Clears the term confirmation and CrashGuard state that this run left in the JVM.
            AppRun.newInstall()
        }
    }
}
