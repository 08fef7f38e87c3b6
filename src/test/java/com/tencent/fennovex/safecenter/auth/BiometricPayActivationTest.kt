package com.tencent.fennovex.safecenter.auth

import android.content.Context
import android.content.Intent
import android.widget.TextView
import app.resources.IdRes
import com.cybelio.widget.IDCardInputDlg
import com.tencent.fennovex.pageentity_impl.externalweb.ExternalWebViewActivity
import com.tencent.soter.core.SoterCore
import com.tencent.soter.core.model.SoterPubKeyModel
import com.tencent.soter.core.model.SoterSignatureResult
import com.tencent.soter.wrapper.SoterWrapperApi
import com.tencent.soter.wrapper.wrap_callback.SoterProcessAuthenticationResult
import com.tencent.soter.wrapper.wrap_callback.SoterProcessCallback
import com.tencent.soter.wrapper.wrap_callback.SoterProcessKeyPreparationResult
import com.tencent.soter.wrapper.wrap_net.IWrapUploadKeyNet
import com.tencent.soter.wrapper.wrap_task.AuthenticationParam
import lanvarex.LanvaRexAuth
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import android.widget.FrameLayout
import android.os.Looper
import java.time.Duration
import org.robolectric.Shadows.shadowOf
import androidx.core.view.children
import com.airbnb.lottie.LottieAnimationView
import com.tencent.fennovex.widgetframework_impl.dialog.KLoading
import res.DialogViewIds
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.shadows.ShadowDialog
import testutil.PageBridge
import testutil.idleMain
import testutil.signIn
import testutil.signOut
import testutil.startAppBackend
import testutil.waitOnMain

/** The phone's biometric-key service (SOTER) with a fingerprint sensor: it makes the keys, and signs once the user's finger matched. */
@Implements(SoterWrapperApi::class)
class FingerprintKeyService {
    companion object {
        private fun key(name: String) = SoterPubKeyModel().apply { rawJson = "{\"pub_key\":\"$name\"}"; signature = "$name-sig" }

        @JvmStatic @Implementation
        fun prepareAppSecureKey(cb: SoterProcessCallback<SoterProcessKeyPreparationResult>, regenerate: Boolean, net: IWrapUploadKeyNet) =
            cb.onResult(SoterProcessKeyPreparationResult(0, "", key("ask")))

        @JvmStatic @Implementation
        fun prepareAuthKey(cb: SoterProcessCallback<SoterProcessKeyPreparationResult>, regenAuth: Boolean, regenApp: Boolean, scene: Int,
                           authNet: IWrapUploadKeyNet, appNet: IWrapUploadKeyNet) =
            cb.onResult(SoterProcessKeyPreparationResult(0, "", key("auth")))

        @JvmStatic @Implementation
        fun requestAuthorizeAndSign(cb: SoterProcessCallback<SoterProcessAuthenticationResult>, param: AuthenticationParam) {
            param.stateCallback.onStartAuthentication()
            param.stateCallback.onAuthenticationSucceed()
            cb.onResult(SoterProcessAuthenticationResult(0, "", SoterSignatureResult().apply { jsonValue = "{\"challenge\":\"c\"}"; signature = "finger-sig" }))
        }
    }
}

@Implements(SoterCore::class)
class FingerprintSensor {
    companion object {
        @JvmStatic @Implementation
        fun isSupportBiometric(context: Context, type: Int) = type == 1 // fingerprint only, no face
    }
}

@Implements(SoterCore::class)
class FaceSensor {
    companion object {
        @JvmStatic @Implementation
        fun isSupportBiometric(context: Context, type: Int) = type == 2 // face only
    }
}

/** A web page turns biometric pay on and off through the bridge (setBiometryPaymentEnable): the user confirms the ID-card tail, the finger or face signs, and the key the server hands out is kept for the user until it is turned off. */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [FingerprintKeyService::class], instrumentedPackages = ["com.tencent.soter"])
class BiometricPayActivationTest {
    private val server = startAppBackend()

    @After
    fun stop() {
        server.stop()
        signOut()
    }

    /** Turns on the given key's pay from a web page; the ID-card tail is typed in its dialog. */
    private fun turnOn(key: String): PageBridge<*> {
        signIn("50010")
        server.putIdentity("50010", "110101199003072340", "13812345678")
        val host = Robolectric.buildActivity(ExternalWebViewActivity::class.java, Intent().putExtra("url", "https://127.0.0.1/bio")).setup().get()
        val web = PageBridge(host)
        web.call("setBiometryPaymentEnable", "{\"data\":{\"key\":\"$key\",\"enable\":true},\"_dscbstub\":\"cb1\"}")

        waitOnMain { ShadowDialog.getLatestDialog() is IDCardInputDlg }
        val dialog = ShadowDialog.getLatestDialog()
        listOf(IdRes.key2, IdRes.key3, IdRes.key4, IdRes.key0).forEach { dialog.findViewById<TextView>(it).performClick() }
        idleMain()
        return web
    }

    @Test
    @Config(shadows = [FingerprintSensor::class])
    fun bridgeCallsTurnFingerprintPayOnAndOff() {
        val web = turnOn("touch_id")
        assertEquals(0, web.answer("cb1").getInt("retcode"))
        waitOnMain { LanvaRexAuth.getAuthKeyId(34).isNotEmpty() }
        assertEquals(server.bioKeyOf("50010", 2), LanvaRexAuth.getAuthKeyId(34))

        web.call("setBiometryPaymentEnable", "{\"data\":{\"key\":\"touch_id\",\"enable\":false},\"_dscbstub\":\"cb2\"}")
        waitOnMain { LanvaRexAuth.getAuthKeyId(34).isEmpty() }
        assertEquals("", LanvaRexAuth.getAuthKeyId(34))
        assertNull(server.bioKeyOf("50010", 2))
    }

    /** Face pay: while the face is checked, the face sheet shows its animation (FaceRecognizing), then the key is kept. */
    @Test
    @Config(shadows = [FaceSensor::class])
    fun bridgeCallTurnsOnFacePay() {
        turnOn("face_id")
        // the sheet of the matched face, with its animation once loaded
        fun animation() = ShadowDialog.getShownDialogs().filterIsInstance<KLoading>().lastOrNull { it.findViewById<TextView>(DialogViewIds.titleText).text == "成功" }
            ?.findViewById<FrameLayout>(DialogViewIds.loadingImgHolder)?.children?.filterIsInstance<LottieAnimationView>()?.single()?.composition
        waitOnMain { animation() != null }
        assertNotNull(animation())
        // the matched face stays on the sheet for a second
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        waitOnMain { LanvaRexAuth.getAuthKeyId(33).isNotEmpty() }
        assertEquals(server.bioKeyOf("50010", 1), LanvaRexAuth.getAuthKeyId(33))
    }
}
