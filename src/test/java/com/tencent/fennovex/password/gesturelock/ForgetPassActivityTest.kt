/*
 * Tests the forgotten-password page under Robolectric against a local back end. One test opens the
 * page by its route and types malformed ID numbers, expecting the tip text to explain each refusal
 * while the page stays open. The other starts PasswdAuther.verifyIDAndMessage in a coroutine,
 * which opens the page; the test types the ID number, waits out the resend delay on the SMS sheet,
 * asks for a fresh code and types it. It then reads the result pair that the coroutine queued.
 */
package com.tencent.fennovex.password.gesturelock

import android.app.Activity
import android.os.Bundle
import android.os.Looper
import android.widget.EditText
import android.widget.TextView
import app.res.ViewIds
import com.tencent.fennovex.safecenter.auth.PasswdAuther
import com.tencent.fennovex.safecenter.ui.SheetSmsMenu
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
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import router2.RouterInitializer
import router2.ServiceLocator
import testutil.idleMain as idle
import testutil.nextStarted
import testutil.startAppBackend
import testutil.signIn
import testutil.signOut
import testutil.initRouter
import testutil.awaitOnMain
import testutil.waitOnMain
import testutil.assertOnScreen
import java.time.Duration
import java.util.concurrent.LinkedBlockingQueue

/** The forgotten-password page gets an auth session from the back end, checks the typed ID number before sending it, and ends with the texted code. */
@RunWith(RobolectricTestRunner::class)
class ForgetPassActivityTest {
    /**
     * JUnit builds a fresh instance for each test, so each test gets its own back end, which
     * stop() shuts down again.
     */
    private val server = startAppBackend()

    @After
    fun stop() {
        server.stop()
        signOut()
    }

    @Test
    fun idNumbersOfAWrongLengthOrCheckDigitAreRefused() {
        val app = RuntimeEnvironment.getApplication()
        RouterInitializer.init(app, false, null)
        signIn("70001")
        // A bare activity to start the route from; nextStarted(from) then reads the intent it
        // launched.
        val from = Robolectric.buildActivity(Activity::class.java).setup().get()

        ServiceLocator.startActivity(from, "/password/activity/password_forget", Bundle(), null)
        val intent = nextStarted(from)
        val page = Robolectric.buildActivity(ForgetPassActivity::class.java, intent).setup().get()
        // Idles the main thread twenty times so the page's start-up work, queued step after step,
        // can finish before the fields are read.
        repeat(20) { idle() }
        val id = page.findViewById<EditText>(ViewIds.verifyId)
        val tip = page.findViewById<TextView>(ViewIds.tipText)
        val confirm = page.findViewById<android.view.View>(ViewIds.confirmButton)
        assertOnScreen(confirm)

        // Ten digits, refused for its length before any other check.
        id.setText("1101011990")
        confirm.performClick()
        assertEquals("身份证位数不正确", tip.text.toString())
        // Eighteen digits with a check digit that does not fit, so the refusal is about the
        // content and not the length.
        id.setText("110101199003071234")
        confirm.performClick()
        assertEquals("身份证信息不合法", tip.text.toString())
        assertFalse(page.isFinishing)
    }

    @Test
    fun theFullIdNumberAndTheTextedCodeGiveTheCredential() {
        val app = RuntimeEnvironment.getApplication()
        initRouter(app)
        signIn("70002")
        // The back end's record for this user: the ID number typed later must match it, and the
        // code is texted to its phone number.
        server.putIdentity("70002", "11010519491231002X", "13812345678")
        val results = LinkedBlockingQueue<Pair<Int, String>>()
        // verifyIDAndMessage suspends until the whole flow ends, so it runs in its own coroutine
        // and drops its (code, credential) pair into the queue for the end of the test.
        AppCoroutineScope.main.launch { results.add(PasswdAuther.verifyIDAndMessage(app)) }
        val page = Robolectric.buildActivity(ForgetPassActivity::class.java, nextStarted(app)).setup().get()
        repeat(20) { idle() }

        // The stored number ends in an upper-case X; typing a lower-case x is expected to match
        // all the same.
        page.findViewById<EditText>(ViewIds.verifyId).setText("11010519491231002x")
        page.findViewById<android.view.View>(ViewIds.confirmButton).performClick()
        waitOnMain { ShadowDialog.getLatestDialog() is SheetSmsMenu }
        val sheet = ShadowDialog.getLatestDialog()
        // The tip keeps the first three and last four digits of the stored phone number and masks
        // the four between.
        assertEquals("验证码已发送至 138****5678", sheet.findViewById<TextView>(smsres.IdRes.smsSentTip).text.toString())
        // once the wait is over the user asks for a new code, and types the one that arrives
        val first = server.smsCodeSentTo("13812345678")
        // Moves the main clock 61 seconds ahead so the resend wait has run out; the code read just
        // before tells the resent code apart from the first.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61))
        sheet.findViewById<android.view.View>(smsres.IdRes.smsResend).performClick()
        waitOnMain { server.smsCodeSentTo("13812345678") != first }
        sheet.findViewById<EditText>(smsres.IdRes.lctPasswordView).setText(server.smsCodeSentTo("13812345678"))

        // Blocks until the coroutine has queued its pair; code 0 means success.
        val (code, credential) = awaitOnMain(results)!!
        assertEquals(0, code)
        assertTrue(credential, credential.contains("credential"))
        assertTrue(page.isFinishing)
    }
}
