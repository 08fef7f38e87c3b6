/*
 * Checks fingerprint unlock both ways on a device whose biometric shadow reports that
 * authentication is possible. The setting screen is opened through the router with a
 * ResultReceiver, and its confirm button starts a biometric prompt. A successful prompt must
 * deliver result code 0, turn the stored flag on and finish the screen. Then resetFingerLock runs
 * a second prompt on a separate host activity; its success must report code 0 through the callback
 * and turn the flag off.
 */
package com.tencent.fennovex.password.gesturelock

import org.junit.Rule
import testutil.AppBackendRule
import android.hardware.biometrics.BiometricManager
import android.os.Bundle
import android.os.ResultReceiver
import android.widget.Button
import androidx.fragment.app.FragmentActivity
import com.tencent.fennovex.api.IPasswordService
import com.tencent.fennovex.password.PasswordIds
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadow.api.Shadow
import org.robolectric.shadows.ShadowBiometricManager
import org.robolectric.shadows.ShadowBiometricPrompt
import router.Router
import app.system.ResultCallback
import router2.ServiceLocator
import java.util.concurrent.LinkedBlockingQueue
import testutil.awaitOnMain
import testutil.nextStarted
import testutil.idleMain as idle
import testutil.signIn
import testutil.signOut
import testutil.initRouter

/** The fingerprint-unlock setting page turns the switch on once the fingerprint passes; the lock service turns it off again the same way. */
@RunWith(RobolectricTestRunner::class)
class FingerSettingTest {
    /** Sign-ins reach the back end (the stand-in on this machine). */
    @get:Rule val backEnd = AppBackendRule()
    @After
    fun logout() {
        signOut()
    }

    @Test
    fun fingerprintTurnsUnlockOnAndOffAgain() {
        val app = RuntimeEnvironment.getApplication()
        initRouter(app)
        // Set before the screen opens, so any capability check the flow makes already sees
        // authentication as possible.
        Shadow.extract<ShadowBiometricManager>(app.getSystemService(BiometricManager::class.java)).setCanAuthenticate(true)
        signIn("40002")
        val service = ServiceLocator.get(IPasswordService::class.java)
        // Starting from off means the later true can only come from the confirm flow.
        service.putFingerprintOpen(false)

        // A ResultReceiver with a null handler runs onReceiveResult on the sending thread. The
        // blocking queue lets the test wait for that code wherever it comes from.
        val results = LinkedBlockingQueue<Int>()
        Router.getInstance().build("/password/activity/finger_setting").withParcelable("callback", object : ResultReceiver(null) {
            override fun onReceiveResult(resultCode: Int, resultData: Bundle?) {
                results.add(resultCode)
            }
        }).navigation()
        val intent = nextStarted(app)
        val page = Robolectric.buildActivity(FingerSettingActivity::class.java, intent).setup().get()
        page.findViewById<Button>(PasswordIds.confirmButton).performClick()
        // Idling lets the click's posted work open the biometric session before the shadow
        // completes it.
        idle()
        // This completes whatever prompt session is current, so it has to follow the idle that
        // opens the session.
        ShadowBiometricPrompt.authenticateCurrentSessionSuccessfully()
        assertEquals(0, awaitOnMain(results))
        assertTrue(service.isFingerprintOpen())
        assertTrue(page.isFinishing)

        val off = LinkedBlockingQueue<Int>()
        // The second prompt is shown on a new host activity, since the setting screen is already
        // finishing.
        val host = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        service.resetFingerLock(host, false, ResultCallback<Any?> { _, code, _, _ -> off.add(code) })
        idle()
        // Same order as before: the idle above opens the reset prompt, and this call completes it
        // so the callback fires.
        ShadowBiometricPrompt.authenticateCurrentSessionSuccessfully()
        assertEquals(0, awaitOnMain(off))
        assertFalse(service.isFingerprintOpen())
    }
}
