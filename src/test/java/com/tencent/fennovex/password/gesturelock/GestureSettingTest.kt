/*
 * Checks the bridge call that turns the gesture lock on from a web page hosted in
 * ExternalWebViewActivity. The call opens the gesture setting screen. The pattern is drawn once
 * and then again to confirm, and it is stored as its PatternHasher hash. The page's callback gets
 * retcode 0, and a second call made while the lock is set answers -1.
 */
package com.tencent.fennovex.password.gesturelock

import org.junit.Rule
import testutil.AppBackendRule
import android.content.Intent
import app.device.PatternHasher
import app.res.ViewIds
import com.tencent.fennovex.api.IPasswordService
import com.tencent.fennovex.pageentity_impl.externalweb.ExternalWebViewActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import router2.ServiceLocator
import testutil.idleMain as idle
import testutil.initRouter
import testutil.drawPattern
import testutil.nextStarted
import testutil.PageBridge
import testutil.signIn
import testutil.signOut

/** A web page turns the gesture lock on through the bridge (setGesturePassword): the pattern drawn and confirmed is stored hashed; asked again, the page hears it is already on. */
@RunWith(RobolectricTestRunner::class)
class GestureSettingTest {
    /** Sign-ins reach the back end (the stand-in on this machine). */
    @get:Rule val backEnd = AppBackendRule()
    @After
    fun logout() {
        signOut()
    }

    @Test
    fun drawnPatternIsStoredHashedOnce() {
        val app = RuntimeEnvironment.getApplication()
        initRouter(app)
        signIn("40004")
        val service = ServiceLocator.get(IPasswordService::class.java)
        // Starts with no gesture stored, so the first call opens the setting screen instead of
        // answering that the lock is already on.
        service.clearGesturePsd()
        val host = Robolectric.buildActivity(ExternalWebViewActivity::class.java, Intent().putExtra("url", "https://127.0.0.1/lock")).setup().get()
        val web = PageBridge(host)

        // _dscbstub names the callback; web.answer later reads the reply sent under that name.
        web.call("setGesturePassword", "{\"data\":{\"enable\":\"true\"},\"_dscbstub\":\"cb1\"}")
        val intent = nextStarted(app)
        assertEquals(GuestureSettingActivity::class.java.name, intent!!.component!!.className) // route /password/activity/setting_lock
        val page = Robolectric.buildActivity(GuestureSettingActivity::class.java, intent).setup().get()
        idle()
        // The first drawing sets the pattern and the second, with the same cells, confirms it;
        // cells 1, 2, 3 and 5 give the code "1235" that is hashed.
        drawPattern(page.findViewById(ViewIds.patter_lock_view), 1, 2, 3, 5)
        idle()
        drawPattern(page.findViewById(ViewIds.patter_lock_view), 1, 2, 3, 5)
        idle()

        assertEquals(0, web.answer("cb1").getInt("retcode"))
        assertEquals(PatternHasher.hash("1235"), service.getGesturePsd())
        assertTrue(page.isFinishing)

        // A gesture is stored by now, so this call is answered -1.
        web.call("setGesturePassword", "{\"data\":{\"enable\":\"true\"},\"_dscbstub\":\"cb2\"}")
        assertEquals(-1, web.answer("cb2").getInt("retcode"))
    }
}
