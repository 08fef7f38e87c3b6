/*
 * Checks LoginFacade against the real key-value store under Robolectric. It logs in with a JSON
 * answer that expires an hour ahead, then reads the login flags.
 */
package account

import app.storage.MmkvInitializer
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class LoginFacadeTest {

    /** A login that has not expired has login info, and is not expired. */
    @Test
    fun anUnexpiredLoginHasLoginInfo() {
        MmkvInitializer.initialize(RuntimeEnvironment.getApplication())
        // The expiry is in epoch seconds: now plus 3600 s.
        val expire = System.currentTimeMillis() / 1000 + 3600
        LoginFacade.login("""{"qluin":"20002","login_expire":"$expire"}""")
        try {
            assertTrue(LoginFacade.hasLoginInfo)
            assertFalse(LoginFacade.isLoginExpired)
        } finally {
            // Logging out in finally keeps the stored login out of later tests.
            LoginFacade.logout()
        }
    }
}
