/*
 * Drives the pay-password change end to end against a local back end in Robolectric. Each test
 * starts PasswdAuther.modifyPassword from a plain host activity in a coroutine, then builds each
 * page the flow launches from the intent it started, pulling them in order with nextPage and
 * typing on their keyboards with type. The change's answer lands in the shared results queue, so
 * an empty queue means the flow is still waiting. The server, the signed-in user and the seeded
 * current password are set up in start and torn down in stop.
 */
package com.tencent.fennovex.safecenter.auth

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.TextView
import app.common2.AppContext
import app.result.ResultCodes
import app.state.AppStateConfig
import backend.BackendServer
import com.cybelio.kmm.KBusinessEntry
import com.tencent.fennovex.safecenter.ui.PwdActivity
import com.tencent.fennovex.safecenter.ui.PwdPrecheckActivity
import coroutine.AppCoroutineScope
import kotlinx.coroutines.launch
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import res.IdRes
import res.StringRes
import app.res.IdRes as PwdIds
import storage.ResultFactory
import java.time.Duration
import java.util.concurrent.LinkedBlockingQueue
import testutil.signIn
import testutil.signOut
import testutil.awaitOnMain
import testutil.initRouter

/** Changing the pay password: the current one is checked on the precheck page, the new one set on the guide page, and the back end (FupmaModifyPassword) keeps it. */
@RunWith(RobolectricTestRunner::class)
class ModifyPasswordTest {
    /**
     * Each test instance gets its own server; start points the app's preview address at it, and
     * stop shuts it down.
     */
    private val server = BackendServer.startForApp(0)
    private val app = RuntimeEnvironment.getApplication()
    private lateinit var activity: Activity
    /**
     * Receives the (code, message) pair that modifyPassword returns; it stays empty until the flow
     * ends, which wrongCurrentPasswordIsRefused relies on.
     */
    private val results = LinkedBlockingQueue<Pair<Int, String>>()

    /**
     * Polls up to 100 rounds, each advancing the main looper's clock by 100 ms and then sleeping
     * 50 ms so background work can finish; it returns null if nothing started in that time, and
     * the caller then builds the page without an intent.
     */
    private fun nextPage(): Intent? {
        repeat(100) {
            // the precheck page hands its result on after its success toast
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
            // nextStartedActivity removes the intent it returns, so two calls yield the precheck
            // page and then the guide page in turn.
            shadowOf(app).nextStartedActivity?.let { return it }
            Thread.sleep(50)
        }
        return null
    }

    /**
     * Each key is found at run time by the resource name tenpay_keyboard_<digit>, so "147258"
     * clicks six keys; the looper is idled after each click so the page handles one digit before
     * the next.
     */
    private fun type(root: View, digits: String) = digits.forEach {
        root.findViewById<View>(app.resources.getIdentifier("tenpay_keyboard_$it", "id", app.packageName)).performClick()
        shadowOf(Looper.getMainLooper()).idle()
    }

    /**
     * Waits up to 100 rounds of idling and 50 ms sleeps, then asserts, so a timeout fails showing
     * the text actually on screen.
     */
    private fun awaitText(view: TextView, text: String) {
        repeat(100) { if (view.text.toString() != text) { shadowOf(Looper.getMainLooper()).idle(); Thread.sleep(50) } }
        assertEquals(text, view.text.toString())
    }

    @Before
    fun start() {
        // Order matters: the router and config come first, the store's preview address points
        // back-end calls at the local server, and the user is seeded and signed in before the
        // change is started.
        AppContext.init(app)
        initRouter(app)
        KBusinessEntry.with(app).updateConfig(AppStateConfig(isPreviewEnabled = true))
        ResultFactory.getStore().putString2("env_preview", server.baseUrl())
        server.putPayPassword("80002", "147258")
        signIn("80002")
        activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        // Launched last, once the host activity exists; it runs on the main scope and puts its
        // answer on results when the flow finishes or is cancelled.
        AppCoroutineScope.main.launch { results.add(PasswdAuther.modifyPassword(activity, 1, intArrayOf(11))) }
    }

    @After
    fun stop() {
        server.stop()
        signOut()
    }

    @Test
    fun newPasswordReplacesTheCheckedOne() {
        // The precheck page takes the current password, and a correct entry makes it start the
        // guide page.
        val precheck = Robolectric.buildActivity(PwdPrecheckActivity::class.java, nextPage()).setup().get()
        type(precheck.window.decorView, "147258")
        val guide = Robolectric.buildActivity(PwdActivity::class.java, nextPage()).setup().get()
        // The new password is typed twice on the guide page, the entry and then its repeat, before
        // the page is confirmed.
        type(guide.window.decorView, "258369")
        type(guide.window.decorView, "258369")
        guide.findViewById<View>(PwdIds.confirmButton).performClick()
        // ResultCodes.create turns the pair into a result whose first part is the code; 0 means
        // the change went through.
        assertEquals(0, awaitOnMain(results)!!.let { ResultCodes.create(it.first, it.second).first })

        // the new password now passes the pay-password dialog
        val prepared = LinkedBlockingQueue<Pair<Int, String>>()
        AppCoroutineScope.main.launch { prepared.add(PasswdAuther.prepareModifyPassword(activity, 1, intArrayOf(11))) }
        // The prepared result's JSON part carries the authen_session that auth needs; optString
        // gives an empty string if the key is missing.
        val session = awaitOnMain(prepared)!!.let { ResultCodes.create(it.first, it.second).third!!.optString("authen_session") }
        val verified = LinkedBlockingQueue<Pair<Int, String?>>()
        AppCoroutineScope.main.launch { verified.add(PasswdAuther.auth(activity, session, "", false, -1 to "")) }
        // Idling lets auth show its password dialog before the latest dialog is read.
        shadowOf(Looper.getMainLooper()).idle()
        type(ShadowDialog.getLatestDialog().window!!.decorView, "258369")
        assertEquals(0, awaitOnMain(verified)!!.let { ResultCodes.create(it.first, it.second ?: "").first })
    }

    @Test
    fun wrongCurrentPasswordIsRefused() {
        val precheck = Robolectric.buildActivity(PwdPrecheckActivity::class.java, nextPage()).setup().get()
        // Only the last digit differs from the seeded password.
        type(precheck.window.decorView, "147259")
        awaitText(precheck.findViewById(IdRes.contentText), "支付密码错误，请重新输入")
        // Two seconds of main-looper time cover any delayed hand-off, so the checks below show
        // that a wrong entry neither opens the next page nor ends the flow.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))
        assertNull(shadowOf(app).nextStartedActivity)
        assertTrue(results.isEmpty())
    }

    @Test
    fun toolbarBackCancelsAndClosesThePrecheck() {
        val precheck = Robolectric.buildActivity(PwdPrecheckActivity::class.java, nextPage()).setup().get()
        precheck.findViewById<View>(com.tencent.fennovex.R.id.oi_toolbar_left_iv).performClick()
        // The code is compared raw, without ResultCodes.create: 1000 is what the flow answers when
        // the user backs out.
        assertEquals(1000, awaitOnMain(results)!!.first)
        assertTrue(precheck.isFinishing)
    }

    @Test
    fun precheckWithoutExtraInfoShowsItsOwnTitle() {
        // The page is built with no intent at all, so it has no extras to take a title from.
        val precheck = Robolectric.buildActivity(PwdPrecheckActivity::class.java).setup().get()
        assertEquals(app.getString(StringRes.precheckTitle), precheck.findViewById<TextView>(IdRes.titleText).text.toString())
    }
}
