package com.tencent.fennovex.password.gesturelock

import android.app.Activity
import android.os.Bundle
import android.widget.EditText
import android.widget.TextView
import app.res.ViewIds
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import router2.RouterInitializer
import router2.ServiceLocator
import testutil.idleMain as idle
import testutil.nextStarted
import testutil.startAppBackend
import testutil.signIn
import testutil.signOut

/** The forgotten-password page gets an auth session from the back end, then checks the typed ID number before sending it. */
@RunWith(RobolectricTestRunner::class)
class ForgetPassActivityTest {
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
        val from = Robolectric.buildActivity(Activity::class.java).setup().get()

        ServiceLocator.startActivity(from, "/password/activity/password_forget", Bundle(), null)
        val intent = nextStarted(from)
        val page = Robolectric.buildActivity(ForgetPassActivity::class.java, intent).setup().get()
        repeat(20) { idle() }
        val id = page.findViewById<EditText>(ViewIds.verifyId)
        val tip = page.findViewById<TextView>(ViewIds.tipText)
        val confirm = page.findViewById<android.view.View>(ViewIds.confirmButton)

        id.setText("1101011990")
        confirm.performClick()
        assertEquals("身份证位数不正确", tip.text.toString())
        id.setText("110101199003071234")
        confirm.performClick()
        assertEquals("身份证信息不合法", tip.text.toString())
        assertFalse(page.isFinishing)
    }
}
