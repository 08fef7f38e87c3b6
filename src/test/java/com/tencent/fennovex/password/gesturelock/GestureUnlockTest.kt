/*
 * Tests the gesture unlock screen that verifyForSafeLevelUpgrade opens when a gesture is stored.
 * The first test draws a wrong pattern and then the stored one. It checks the failed-try count in
 * IPasswordService, that no result is sent while the screen is locked, and that code 0 arrives and
 * the count clears on success. The second test seeds five failures three and a half minutes old
 * and reads the remaining wait from the tip.
 */
package com.tencent.fennovex.password.gesturelock

import org.junit.Rule
import testutil.AppBackendRule
import android.app.Activity
import android.os.Bundle
import android.os.ResultReceiver
import app.device.PatternHasher
import app.res.ViewIds
import com.tencent.fennovex.api.IPasswordService
import com.tencent.fennovex.api.IPasswordVerify
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import router2.ServiceLocator
import java.util.concurrent.LinkedBlockingQueue
import testutil.idleMain as idle
import testutil.drawPattern
import testutil.nextStarted
import testutil.signIn
import testutil.signOut
import testutil.initRouter

/** The lock check before a safety upgrade opens the gesture unlock screen: a wrong drawing counts a failed try, the stored one unlocks. */
@RunWith(RobolectricTestRunner::class)
class GestureUnlockTest {
    /** Sign-ins reach the back end (the stand-in on this machine). */
    @get:Rule val backEnd = AppBackendRule()
    @After
    fun logout() {
        signOut()
    }

    @Test
    fun wrongPatternCountsATryAndTheStoredOneUnlocks() {
        val app = RuntimeEnvironment.getApplication()
        initRouter(app)
        signIn("40001")
        val service = ServiceLocator.get(IPasswordService::class.java)
        service.putGesturePsd(PatternHasher.hash("1235"))
        // Clears earlier failures so the first wrong drawing brings the count to exactly 1.
        service.resetGestureTryOutError()

        val results = LinkedBlockingQueue<Int>()
        // The ResultReceiver hears the outcome; the queue lets the test check that nothing arrived
        // before the right drawing.
        ServiceLocator.get(IPasswordVerify::class.java).verifyForSafeLevelUpgrade("验证", "请绘制手势", 0, object : ResultReceiver(null) {
            override fun onReceiveResult(resultCode: Int, resultData: Bundle?) {
                results.add(resultCode)
            }
        })
        val intent = nextStarted(app)
        assertEquals(GuestureUnLockActivity::class.java.name, intent!!.component!!.className)
        val activity: Activity = Robolectric.buildActivity(GuestureUnLockActivity::class.java, intent).setup().get()
        idle()
        val view = activity.findViewById<LockPatternView>(ViewIds.pattern_view)

        drawPattern(view, 1, 2, 3, 6)
        assertEquals(1, service.gestureErrorCount)
        assertTrue(results.isEmpty())

        drawPattern(view, 1, 2, 3, 5)
        // poll does not wait, so the result is expected to be sent while the drawing itself is
        // handled.
        assertEquals(0, results.poll())
        assertTrue(activity.isFinishing)
        assertEquals(0, service.gestureErrorCount)
    }

    /** Five wrong drawings lock the screen: the tip tells the minutes left of the ten-minute wait. */
    @Test
    fun fiveWrongDrawingsTellTheMinutesLeft() {
        val app = RuntimeEnvironment.getApplication()
        initRouter(app)
        signIn("40001")
        val service = ServiceLocator.get(IPasswordService::class.java)
        service.putGesturePsd(PatternHasher.hash("1235"))
        // Five failures, the last one 210 000 ms (three and a half minutes) ago: six and a half
        // minutes of the ten-minute wait remain, which the tip is expected to show as 7.
        service.putGestureErrorCount(5)
        service.putGestureErrorTime(System.currentTimeMillis() - 210_000)
        try {
            ServiceLocator.get(IPasswordVerify::class.java).verifyForSafeLevelUpgrade("验证", "请绘制手势", 0, ResultReceiver(null))
            val screen = Robolectric.buildActivity(GuestureUnLockActivity::class.java, nextStarted(app)).setup()
            idle()

            val tip = screen.get().findViewById<android.widget.TextView>(ViewIds.message_view).text.toString()
            assertTrue(tip, tip.contains("7"))
            // Ends the screen's life cycle before the finally block resets the failure state.
            screen.pause().stop().destroy()
        } finally {
            // Runs even when an assertion fails, so the five stored failures do not leave the next
            // test with this user locked.
            service.resetGestureTryOutError()
        }
    }
}
