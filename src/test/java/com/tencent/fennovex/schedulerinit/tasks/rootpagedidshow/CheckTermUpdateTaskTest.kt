/*
 * Tests the terms update check that runs when the root page shows. The first test syncs a one-item
 * terms list and signs in through the login service with a code the back end knows. It then syncs
 * a two-item list and runs CheckTermUpdateTask, expecting one TermDialog that names the added
 * protocol. The second test makes the back end unreachable and expects fetchTermStatus to report
 * failure. The activity tracker, sign-in, install state and server are restored in finally, in
 * that order.
 */
package com.tencent.fennovex.schedulerinit.tasks.rootpagedidshow

import android.widget.TextView
import api.LoginApi
import androidx.fragment.app.FragmentActivity
import app.attrs2.TermConfirmManager
import app.lifecycle2.ActivityTracker2
import app.system.ResultCallback
import app.res.ids.LayoutResources
import com.tencent.fennovex.config_impl.IConfigService
import com.tencent.fennovex.start.AppRun
import com.tencent.fennovex.term.TermDialog
import com.tencent.fennovex.term.TermShowManager
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowDialog
import registry.ServiceRegistry
import router.Router
import testutil.idleMain
import testutil.initRouter
import testutil.awaitOnMain
import testutil.signOut
import testutil.startAppBackend
import testutil.waitOnMain
import java.util.concurrent.LinkedBlockingQueue

/** The root page's term update check: a signed-in user without records of the synced terms is asked to agree to them. */
@RunWith(RobolectricTestRunner::class)
class CheckTermUpdateTaskTest {
    @Test
    fun asksToAgreeToTheSyncedTerms() {
        val app = RuntimeEnvironment.getApplication()
        val server = startAppBackend()
        val shared = ActivityTracker2.instance
        // A tracker built through its non-public constructor keeps this test's activities apart
        // from the shared instance, which finally puts back.
        ActivityTracker2.instance = ActivityTracker2::class.java.getDeclaredConstructor().apply { isAccessible = true }.newInstance()
        ActivityTracker2.instance.init(app)
        try {
            initRouter(app)
            TermConfirmManager.setConfirmed(true)
            // signed in as the login does (the login records the terms it showed)
            syncTerms("""{"full_name":"服务协议","link":"https://terms.example/1","entity":1}""")
            server.addWxCode("term-code", "openid-term", "QWxpY2U=", "")
            val signedIn = LinkedBlockingQueue<Int>()
            (ServiceRegistry.get("kmm/loginService") as LoginApi).login("term-code", mapOf("channel" to "Android"), null, null) { res, _ -> signedIn.add(res) }
            // awaitOnMain runs the main looper until the login callback delivers its result. 0
            // must be reached before the list changes, so the login sees only the first item.
            assertEquals(0, awaitOnMain(signedIn))
            // then willLoading's config sync (ConfigTask) stores a list with a new protocol
            syncTerms("""{"full_name":"服务协议","link":"https://terms.example/1","entity":1},{"full_name":"新增协议","link":"https://terms.example/2","entity":1}""")
            Robolectric.buildActivity(FragmentActivity::class.java).setup()

            // The task runs on its own thread while the main thread keeps idling. Work the task
            // posts to the main looper therefore runs while the task is still alive.
            val task = Thread { CheckTermUpdateTask().create(app) }.apply { start() }
            while (task.isAlive) idleMain()
            // The dialog can appear only after the task thread has ended, so the test waits for it
            // on the main looper.
            waitOnMain { ShadowDialog.getShownDialogs().any { it is TermDialog } }
            // single fails if no term dialog or more than one was shown.
            val dialog = ShadowDialog.getShownDialogs().filterIsInstance<TermDialog>().single()
            val content = dialog.findViewById<TextView>(LayoutResources.content).text.toString()
            assertTrue(content, content.contains("《新增协议》"))
            // Pressing OK and idling lets the dialog's click handling finish before finally
            // restores the shared state.
            dialog.findViewById<TextView>(LayoutResources.ok).performClick()
            idleMain()
        } finally {
            ActivityTracker2.instance = shared
            signOut()
            AppRun.newInstall()
            server.stop()
        }
    }

    /** With the back end out of reach the terms check still answers the caller: not agreed. */
    @Test
    fun termsCheckAnswersWhenTheBackEndIsDown() {
        initRouter(RuntimeEnvironment.getApplication())
        // Starting and then stopping at once leaves the back end out of reach for the fetch below.
        startAppBackend().stop()
        val answers = LinkedBlockingQueue<Boolean>()

        TermShowManager.fetchTermStatus(object : ResultCallback<Any?> {
            override fun onResult(success: Boolean, errCode: Int, errMsg: String?, data: Any?) {
                answers.add(success)
            }
        })

        // The callback's success flag is the only value checked. It must arrive and be false.
        assertEquals(false, awaitOnMain(answers))
    }

    /**
     * Wraps the items in item_protocol_list and syncs them through the config service. For
     * example, one item becomes {"item_protocol_list":[{...}]}. The fetcher lambda answers success
     * with that JSON at once. The last lambda sets synced, which the wait polls.
     */
    private fun syncTerms(items: String) {
        var synced = false
        Router.getService(IConfigService::class.java).sync(
            "/fbp/fund/v1/fund.fuitem_query_vo.FuitemQueryVo.QueryItemProtocolList", "term", "term_data.json",
            { it.onResult(true, 0, "", """{"item_protocol_list":[$items]}""") }, { _, _, _, _ -> synced = true })
        // The completion callback may be posted to the main looper, so the wait runs that looper
        // until synced turns true.
        waitOnMain { synced }
    }
}
