package com.tencent.fennovex.safecenter.interceptor

import android.app.Activity
import android.os.Bundle
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import router2.RouterInitializer
import router2.ServiceLocator
import router2.ServiceLocatorTest
import testutil.nextStarted
import testutil.signIn
import testutil.signOut

/** Every route goes through the safety centre's check (SafeInterceptor, priority 0): a guest is kept off pages outside the tourist list, a signed-in user passes. */
@RunWith(RobolectricTestRunner::class)
class SafeInterceptorTest {
    @Test
    fun guestIsStoppedAndSignedInUserPasses() {
        RouterInitializer.init(RuntimeEnvironment.getApplication(), false, null)
        val from = Robolectric.buildActivity(Activity::class.java).setup().get()
        signOut()

        ServiceLocator.startActivity(from, "/routetest/activity/plain", Bundle(), null)
        assertNull(nextStarted(from, 40))

        signIn("30001")
        ServiceLocator.startActivity(from, "/routetest/activity/plain", Bundle(), null)
        assertEquals(ServiceLocatorTest.PlainActivity::class.java.name, nextStarted(from)!!.component!!.className)
        signOut()
    }
}
