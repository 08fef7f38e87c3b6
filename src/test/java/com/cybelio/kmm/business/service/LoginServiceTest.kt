package com.cybelio.kmm.business.service

import com.cybelio.kmm.business.helper.KCookieHelper
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import testutil.signOut
import testutil.startAppBackend
import testutil.waitOnMain

@RunWith(RobolectricTestRunner::class)
class LoginServiceTest {

    /** A user info request that the back end refuses (no session) still answers its caller, with the code. */
    @Test
    fun refusedUserInfoAnswersWithItsCode() {
        val server = startAppBackend()
        try {
            signOut()
            var code: Int? = null
            LoginService().fetchUserInfo(KCookieHelper.getCookieInfo(), null, null) { res, _ -> code = res }
            waitOnMain { code != null }
            assertEquals(-1, code)
        } finally {
            server.stop()
        }
    }

    /** A session renewal that cannot reach the back end still answers its caller, keeping the session (0). */
    @Test
    fun unreachableRenewalAnswersZero() {
        startAppBackend().stop()
        var code: Int? = null
        LoginService().refreshSession { res -> code = res }
        waitOnMain { code != null }
        assertEquals(0, code)
    }
}
