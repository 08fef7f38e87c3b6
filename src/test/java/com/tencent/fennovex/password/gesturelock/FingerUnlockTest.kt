package com.tencent.fennovex.password.gesturelock

import org.junit.Rule
import testutil.AppBackendRule
import android.content.Intent
import android.hardware.biometrics.BiometricManager
import android.hardware.biometrics.BiometricPrompt
import app.device.PatternHasher
import android.os.Bundle
import android.os.ResultReceiver
import com.tencent.fennovex.api.IPasswordService
import com.tencent.fennovex.api.IPasswordVerify
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadow.api.Shadow
import org.robolectric.shadows.ShadowBiometricManager
import org.robolectric.shadows.ShadowBiometricPrompt
import router2.ServiceLocator
import java.util.concurrent.LinkedBlockingQueue
import testutil.awaitOnMain
import testutil.nextStarted
import testutil.idleMain as idle
import testutil.initRouter
import testutil.signIn
import testutil.signOut
import testutil.waitOnMain

/** With fingerprint unlock on, the lock check before a safety upgrade opens the fingerprint unlock screen: a wrong finger leaves it locked, the right one unlocks. */
@RunWith(RobolectricTestRunner::class)
class FingerUnlockTest {
    /** Sign-ins reach the back end (the stand-in on this machine). */
    @get:Rule val backEnd = AppBackendRule()
    @After
    fun logout() {
        signOut()
    }

    private val app = RuntimeEnvironment.getApplication()
    private val results = LinkedBlockingQueue<Int>()

    /** Turns fingerprint unlock on and runs the lock check; returns the fingerprint unlock screen it opened. */
    private fun openFingerUnlock(): FingerUnLockActivity {
        initRouter(app)
        Shadow.extract<ShadowBiometricManager>(app.getSystemService(BiometricManager::class.java)).setCanAuthenticate(true)
        signIn("40003")
        ServiceLocator.get(IPasswordService::class.java).putFingerprintOpen(true)
        ServiceLocator.get(IPasswordVerify::class.java).verifyForSafeLevelUpgrade("验证", "请验证指纹", 0, object : ResultReceiver(null) {
            override fun onReceiveResult(resultCode: Int, resultData: Bundle?) {
                results.add(resultCode)
            }
        })
        val intent = nextStarted(app)
        assertEquals(FingerUnLockActivity::class.java.name, intent!!.component!!.className)
        val page = Robolectric.buildActivity(FingerUnLockActivity::class.java, intent).setup().get()
        idle()
        return page
    }

    @Test
    fun wrongFingerKeepsTheLockAndTheRightOneUnlocks() {
        val page = openFingerUnlock()
        ShadowBiometricPrompt.failCurrentSessionOnce()
        idle()
        assertTrue(results.isEmpty())
        assertFalse(page.isFinishing)

        ShadowBiometricPrompt.authenticateCurrentSessionSuccessfully()
        assertEquals(0, awaitOnMain(results))
        assertTrue(page.isFinishing)
    }

    /** Locked out after too many tries, the fingerprint screen hands over to the gesture unlock when a gesture is set. */
    @Test
    fun lockoutFallsBackToTheGesture() {
        val page = openFingerUnlock()
        ServiceLocator.get(IPasswordService::class.java).putGesturePsd(PatternHasher.hash("1235"))
        ShadowBiometricPrompt.authenticateCurrentSessionWithError(BiometricPrompt.BIOMETRIC_ERROR_LOCKOUT, "locked")
        var next: Intent? = null
        waitOnMain { next = shadowOf(app).nextStartedActivity; next != null }
        assertEquals(GuestureUnLockActivity::class.java.name, next!!.component!!.className)
        assertTrue(page.isFinishing)
        assertTrue(results.isEmpty())
    }

    /** With fingerprint unlock off, a check without a callback ends quietly and opens nothing. */
    @Test
    fun fingerprintOffWithoutACallbackOpensNothing() {
        initRouter(app)
        signIn("40003")
        ServiceLocator.get(IPasswordService::class.java).putFingerprintOpen(false)
        ServiceLocator.get(IPasswordVerify::class.java).verifyByFinger("验证", "请验证指纹", 0, null)
        assertEquals(null, shadowOf(app).nextStartedActivity)
    }
}
