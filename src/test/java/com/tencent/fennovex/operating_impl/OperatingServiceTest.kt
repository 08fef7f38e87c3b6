package com.tencent.fennovex.operating_impl

import android.net.Uri
import android.os.Looper
import messagebox.CategoryBriefRequest
import messagemodel.BeatResult
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import router2.RouterInitializer
import com.tencent.fennovex.srouter_impl.ISrouterService
import com.tencent.fennovex.srouter_impl.SrouterService
import router2.ServiceLocator
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.TimeUnit
import testutil.startAppBackend
import testutil.signIn
import androidx.fragment.app.FragmentActivity
import app.lifecycle2.ActivityTracker2
import com.tencent.fennovex.pageentity_impl.webview.lct.LctWebViewActivity
import com.tencent.fennovex.schedulerinit.tasks.agreeprivacy.SRouterTask
import com.tencent.fennovex.schedulerinit.tasks.willlaunch.SchedulerTask
import kotlinx.coroutines.runBlocking
import org.robolectric.Robolectric
import testutil.initRouter
import testutil.nextStarted

/** Links opened through the operating route (schemaParseAndRun, as the scheme entry hands them on): a web link opens only on the app's own hosts; a push link marks the message centre's message read on the server. */
@RunWith(RobolectricTestRunner::class)
class OperatingServiceTest {
    private val server = startAppBackend()

    @After
    fun stop() {
        testutil.signOut()
        server.stop()
    }

    private fun unread(): String {
        val answers = LinkedBlockingQueue<BeatResult>()
        CategoryBriefRequest().fetchCategoryBrief { _, _, _, result -> result?.let { answers.add(it) } }
        repeat(100) {
            shadowOf(Looper.getMainLooper()).idle()
            answers.poll(50, TimeUnit.MILLISECONDS)?.let { return it.content }
        }
        return "no answer"
    }

    @Test
    fun pushLinkMarksItsMessageRead() {
        val app = RuntimeEnvironment.getApplication()
        signIn("20002")
        server.putMessage("20002", "s7")
        RouterInitializer.init(app, false, null)
        assertEquals("1", unread())

        val operating = ServiceLocator.get(IOperatingService::class.java)
        assertSame(OperatingService::class.java, operating.javaClass)
        // A web link to a host with no host config is refused before anything runs.
        assertFalse(operating.schemaParseAndRun(Uri.parse("https://unknown.example/p?msg_center_seq_num=s7")))
        assertEquals("1", unread())
        // No navigator is registered for this link (an earlier test of this run may have passed
        // the start's willLoading, whose SRouterTask registers them), so it opens nothing.
        (ServiceLocator.get(ISrouterService::class.java) as SrouterService).mappingArr.clear()
        assertFalse(operating.schemaParseAndRun(Uri.parse("lct://push?msg_center_seq_num=s7&m_second_level_category=notice")))
        // The read mark goes to the server off the main thread.
        var left = unread()
        for (i in 0 until 20) {
            if (left == "") break
            left = unread()
        }
        assertEquals("", left)
    }

    /** A web link from outside (lct://webview, as the scheme entry hands it on) opens the page of one of the
     * app's own hosts (the built-in hostConfiguration) and refuses a page of another host. */
    @Test
    fun webLinkOpensOnlyTheAppsOwnHosts() {
        val app = RuntimeEnvironment.getApplication()
        initRouter(app)
        val shared = ActivityTracker2.instance
        ActivityTracker2.instance = ActivityTracker2::class.java.getDeclaredConstructor().apply { isAccessible = true }.newInstance()
        ActivityTracker2.instance.init(app)
        val mappings = (ServiceLocator.get(ISrouterService::class.java) as SrouterService).mappingArr
        val savedMappings = ArrayList(mappings)
        try {
            runBlocking { SRouterTask().doOnCreate(app); SchedulerTask().doOnCreate(app) }
            signIn("20003")
            Robolectric.buildActivity(FragmentActivity::class.java).setup()
            val operating = ServiceLocator.get(IOperatingService::class.java)

            val page = "https://www.wealth-app.example/h5/v6/pages/entry/my-chosen/main/index"
            assertTrue(operating.schemaParseAndRun(Uri.parse("lct://webview?url=" + Uri.encode(page))))
            val opened = nextStarted(app)!!
            assertEquals(LctWebViewActivity::class.java.name, opened.component!!.className)
            assertEquals(page, opened.getStringExtra("url"))

            assertFalse(operating.schemaParseAndRun(Uri.parse("lct://webview?url=" + Uri.encode("https://unknown.example/p"))))
            assertNull(nextStarted(app, 10))
        } finally {
            mappings.clear()
            mappings.addAll(savedMappings)
            ActivityTracker2.instance = shared
        }
    }

    /** A Java caller may pass null for the boxed flag (IOperatingService): the link is checked as with the one-argument form. */
    @Test
    fun nullFlagFromJavaIsTakenAsTheDefault() {
        RouterInitializer.init(RuntimeEnvironment.getApplication(), false, null)
        val operating: IOperatingService = ServiceLocator.get(IOperatingService::class.java)
        assertFalse(operating.schemaParseAndRun(Uri.parse("https://unknown.example/p"), null))
    }
}
