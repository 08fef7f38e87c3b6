package com.tencent.fennovex.password

import org.junit.Rule
import testutil.AppBackendRule
import com.tencent.fennovex.api.IPasswordService
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import router2.ServiceLocator
import testutil.initRouter
import testutil.signIn
import testutil.signOut

/** The lock settings (route /password/service/password, found by its interface) are each user's own: another user signed in on the device has no lock. */
@RunWith(RobolectricTestRunner::class)
class PasswordServiceTest {
    /** Sign-ins reach the back end (the stand-in on this machine). */
    @get:Rule val backEnd = AppBackendRule()
    @After fun logout() = signOut()

    @Test
    fun lockSettingsBelongToTheSignedInUser() {
        initRouter(RuntimeEnvironment.getApplication())
        val service = ServiceLocator.get(IPasswordService::class.java)
        signIn("60001")
        service.putGesturePsd("hash-a")
        service.putGestureErrorCount(2)
        service.putFingerprintOpen(true)

        signIn("60002")
        assertFalse(service.isGestrueOpen)
        assertFalse(service.isFingerprintOpen)
        assertEquals(0, service.gestureErrorCount)

        signIn("60001")
        assertTrue(service.isGestrueOpen && service.isFingerprintOpen)
        assertEquals("hash-a", service.gesturePsd)
        service.clearGesturePsd()
        service.resetGestureTryOutError()
        assertFalse(service.isGestrueOpen)
        assertEquals(0, service.gestureErrorCount)
    }
}
