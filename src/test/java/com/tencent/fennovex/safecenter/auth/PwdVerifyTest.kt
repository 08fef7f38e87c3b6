/*
 * Checks PasswdAuther.auth against a local back end seeded with one user's pay password. A session
 * is first taken from prepareModifyPassword, and auth then opens its keyboard dialog. A wrong
 * entry must show the error text and leave auth waiting, and the right entry must end it with code
 * 0.
 */
package com.tencent.fennovex.safecenter.auth

import android.app.Activity
import android.os.Looper
import android.view.View
import android.widget.TextView
import app.result.ResultCodes
import coroutine.AppCoroutineScope
import kotlinx.coroutines.launch
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import res.IdRes
import java.time.Duration
import java.util.concurrent.LinkedBlockingQueue
import testutil.startAppBackend
import testutil.signIn
import testutil.signOut
import testutil.awaitOnMain
import testutil.assertOnScreen

/** Verifying the pay password: the dialog's typed password goes encrypted to the back end, which takes the right one and refuses a wrong one. */
@RunWith(RobolectricTestRunner::class)
class PwdVerifyTest {
    /**
     * Started for each test instance and stopped in stop, together with signing out.
     */
    private val server = startAppBackend()

    @After
    fun stop() {
        server.stop()
        signOut()
    }

    @Test
    fun rightPasswordPassesAndWrongOneIsRefused() {
        server.putPayPassword("80001", "147258")
        signIn("80001")
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()

        val prepared = LinkedBlockingQueue<Pair<Int, String>>()
        AppCoroutineScope.main.launch { prepared.add(PasswdAuther.prepareModifyPassword(activity, 1, intArrayOf(11))) }
        val session = awaitOnMain(prepared)!!.let { ResultCodes.create(it.first, it.second).third!!.optString("authen_session") }

        val results = LinkedBlockingQueue<Pair<Int, String?>>()
        AppCoroutineScope.main.launch { results.add(PasswdAuther.auth(activity, session, "", false, -1 to "")) }
        shadowOf(Looper.getMainLooper()).idle()
        val dialog = ShadowDialog.getLatestDialog()
        assertOnScreen(dialog.findViewById(IdRes.closeIcon))
        // This only clicks, with no idling in between; the polling loop and awaitOnMain below let
        // the main looper process the clicks.
        fun type(digits: String) = digits.forEach {
            dialog.findViewById<View>(activity.resources.getIdentifier("tenpay_keyboard_$it", "id", activity.packageName)).performClick()
        }

        type("147259")
        val content = dialog.findViewById<TextView>(IdRes.contentText)
        // Up to 100 rounds of idling and 50 ms sleeps wait for the error text before the assert.
        repeat(100) { if (content.text.toString() != "支付密码错误，请重新输入") { shadowOf(Looper.getMainLooper()).idle(); Thread.sleep(50) } }
        assertEquals("支付密码错误，请重新输入", content.text.toString())
        // A wrong password does not end auth, so no answer is queued and the dialog stays open for
        // another try.
        assertTrue(results.isEmpty())

        // Runs the main-looper tasks due within the next two seconds, so work queued after the
        // error has run before the second entry.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))
        type("147258")
        val result = awaitOnMain(results)!!
        // The message may be null, so it is replaced with an empty string before
        // ResultCodes.create.
        assertEquals(0, ResultCodes.create(result.first, result.second ?: "").first)
    }
}
