package com.tencent.fennovex.safecenter.interceptor

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import com.cybelio.kmm.business.helper.KCookieHelper
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import router2.RouterInitializer
import router2.ServiceLocator
import router2.ServiceLocatorTest
import java.util.concurrent.LinkedBlockingQueue
import testutil.awaitOnMain as await
import testutil.idleMain as idle

/** Every route goes through the safety centre's check (SafeInterceptor, priority 0): a guest is kept off pages outside the tourist list, a signed-in user passes. */
@RunWith(RobolectricTestRunner::class)
class SafeInterceptorTest {
    private fun started(from: Activity): Intent? {
        repeat(40) {
            idle()
            shadowOf(from).nextStartedActivity?.let { return it }
        }
        return null
    }

    @Test
    fun guestIsStoppedAndSignedInUserPasses() {
        RouterInitializer.init(RuntimeEnvironment.getApplication(), false, null)
        val from = Robolectric.buildActivity(Activity::class.java).setup().get()
        val login = LinkedBlockingQueue<Any>()
        KCookieHelper.clearCookies { login.add(it) }
        await(login)!!

        ServiceLocator.startActivity(from, "/routetest/activity/plain", Bundle(), null)
        assertNull(started(from))

        KCookieHelper.setCookie("{\"qluin\":\"30001\"}") { login.add(it) }
        await(login)!!
        ServiceLocator.startActivity(from, "/routetest/activity/plain", Bundle(), null)
        assertEquals(ServiceLocatorTest.PlainActivity::class.java.name, started(from)!!.component!!.className)
        KCookieHelper.clearCookies { login.add(it) }
        await(login)
    }
}
