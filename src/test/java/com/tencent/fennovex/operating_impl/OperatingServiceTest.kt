package com.tencent.fennovex.operating_impl

import android.net.Uri
import android.os.Looper
import messagebox.CategoryBriefRequest
import messagemodel.BeatResult
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertSame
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

/** A link opened through the operating route marks the message centre's message read on the server. */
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
}
