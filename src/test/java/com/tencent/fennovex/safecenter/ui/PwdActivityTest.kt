/*
 * Drives the pay-password page under Robolectric and checks that a mismatched confirmation is held
 * back. A coroutine asks PasswdAuther for a password, and the test takes the intent that this
 * request starts and builds PwdActivity from it. It then types on the page's keyboard. A
 * confirmation that differs must leave the result queue empty and the page open. After the last
 * digit is corrected, the confirm tap must deliver a result whose first value is 0 and finish the
 * page.
 */
package com.tencent.fennovex.safecenter.ui

import org.junit.Rule
import testutil.AppBackendRule
import android.view.View
import com.gardatec.lct.TenpayKeyboardView
import com.tencent.fennovex.safecenter.auth.PasswdAuther
import coroutine.AppCoroutineScope
import kotlinx.coroutines.launch
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import res.IdRes
import app.res.IdRes as PwdIds
import java.util.concurrent.LinkedBlockingQueue
import testutil.awaitOnMain as await
import testutil.nextStarted
import testutil.idleMain as idle
import testutil.signIn
import testutil.signOut
import testutil.initRouter
import testutil.assertOnScreen

/** Setting the pay password: the confirmation must repeat the first entry before the page hands the password back. */
@RunWith(RobolectricTestRunner::class)
class PwdActivityTest {
    /** Sign-ins reach the back end (the stand-in on this machine). */
    @get:Rule val backEnd = AppBackendRule()
    /**
     * Looks up each key view by the resource name tenpay_keyboard_<key> in the app's package, so
     * the same helper types both digits and "del".
     */
    private fun type(activity: PwdActivity, vararg keys: String) {
        val keyboard = activity.findViewById<TenpayKeyboardView>(IdRes.keyboardView)
        for (k in keys) {
            keyboard.findViewById<View>(activity.resources.getIdentifier("tenpay_keyboard_$k", "id", activity.packageName)).performClick()
        }
        // Runs the main looper so the page handles every click before the caller checks its state.
        idle()
    }

    @After
    fun logout() {
        // Runs after each test, so the next test starts signed out.
        signOut()
    }

    @Test
    fun confirmationMustMatchTheFirstEntry() {
        val app = RuntimeEnvironment.getApplication()
        initRouter(app)
        signIn("50001")

        val results = LinkedBlockingQueue<Pair<Int, String>>()
        // The request suspends in the app-wide scope until the page answers; its result lands in a
        // thread-safe queue that the main thread reads later.
        AppCoroutineScope.get().launch { results.add(PasswdAuther.showPasswdInputUIAndGetResult()) }
        // The request starts the page itself; nextStarted takes that intent, so the activity is
        // built with the extras the app gave it.
        val intent = nextStarted(app)
        val activity = Robolectric.buildActivity(PwdActivity::class.java, intent).setup().get()
        idle()

        // First entry of six digits; the confirm button must then be on screen.
        type(activity, "1", "2", "3", "4", "5", "6")
        assertOnScreen(activity.findViewById(PwdIds.confirmButton))
        // The confirmation differs from the first entry only in its last digit (7 against 6).
        type(activity, "1", "2", "3", "4", "5", "7")
        activity.findViewById<View>(PwdIds.confirmButton).performClick()
        idle()
        // The mismatch must produce no result and keep the page open.
        assertTrue(results.isEmpty())
        assertFalse(activity.isFinishing)

        // "del" removes the 7 and "6" replaces it, so the confirmation now equals 123456.
        type(activity, "del", "6")
        activity.findViewById<View>(PwdIds.confirmButton).performClick()
        // await keeps running the main looper until the coroutine has added its result.
        assertEquals(0, await(results)!!.first)
        assertTrue(activity.isFinishing)
    }
}
