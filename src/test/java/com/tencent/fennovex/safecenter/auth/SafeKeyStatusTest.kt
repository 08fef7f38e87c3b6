/*
 * Checks how the safe-password query feeds LanvaRexAuth. Two users are seeded on a local back end,
 * and for each one the query's flag and the synced channel list decide isAvailable and
 * resolvePayType. Users are switched by setting the login cookie, and each query's answer is
 * waited for on the main thread.
 */
package com.tencent.fennovex.safecenter.auth

import android.os.Looper
import com.cybelio.kmm.business.helper.KCookieHelper
import coroutine.AppCoroutineScope
import kotlinx.coroutines.launch
import lanvarex.LanvaRexAuth
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.util.concurrent.LinkedBlockingQueue
import testutil.startAppBackend
import testutil.signOut
import testutil.awaitOnMain

/** The auth engine asks the back end whether the user set a safe password and which channels the user has, and picks the pay type from that. */
@RunWith(RobolectricTestRunner::class)
class SafeKeyStatusTest {
    private val server = startAppBackend()

    /**
     * Signs in by cookie and waits for the callback; a timeout makes the !! throw.
     */
    private fun login(uin: String) {
        val login = LinkedBlockingQueue<Any>()
        KCookieHelper.setCookie("{\"qluin\":\"$uin\"}") { login.add(it) }
        awaitOnMain(login)!!
    }

    private fun querySafeKey(): Triple<Int, String, Boolean> {
        val answer = LinkedBlockingQueue<Triple<Int, String, Boolean>>()
        // The third part of the answer is the safe-password flag.
        AppCoroutineScope.get().launch { answer.add(PasswdAuther.queryIsSafeKeySet()) }
        return awaitOnMain(answer)!!
    }

    @After
    fun stop() {
        server.stop()
        signOut()
    }

    @Test
    fun safePasswordAndChannelsDecideThePayType() {
        // The first user has the safe password and channels 11, 21 and 33; the second has neither
        // the password nor channel 11.
        server.putSafetyUser("20001", true, 11, 21, 33)
        server.putSafetyUser("20002", false, 21)

        login("20001")
        assertTrue(querySafeKey().third)
        // the channel list is synced after the query, in the background
        var tries = 0
        // Polls up to 100 rounds for channel 33, the last of the first user's channels.
        while (!LanvaRexAuth.getLanvaRexTypes().contains("33") && tries++ < 100) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(50)
        }
        assertTrue(LanvaRexAuth.isAvailable(11))
        // With channel 11 available, 33 resolves to 11; for the second user, who only has 21, it
        // resolves to 21.
        assertEquals(11, LanvaRexAuth.resolvePayType(33))

        login("20002")
        assertFalse(querySafeKey().third)
        assertFalse(LanvaRexAuth.isAvailable(11))
        assertEquals(21, LanvaRexAuth.resolvePayType(33))
    }
}
