/*
 * Tests the upload and audit path that pages use. start launches a BackendServer, points the
 * preview base address at it and logs in a user through KCookieHelper. The test uploads Base64
 * bytes through the KmmSessionModule service, then asks IFileCOSService, over
 * KmmServiceDispatcher, to audit the key the upload returned. await turns any callback into a
 * return value by idling the main looper every 20 ms for up to 20 seconds.
 */
package com.cybelio.kmm.kcos

import android.os.Looper
import app.common2.AppContext
import app.state.AppState
import app.state.AppStateConfig
import backend.BackendServer
import com.cybelio.kmm.api.KmmServiceDispatcher
import com.cybelio.kmm.business.helper.KCookieHelper
import com.cybelio.kmm.engine.KServiceEngine
import com.cybelio.kmm.engine.initKmpServices
import com.tencent.mmkv.MMKV
import kmmsession.KmmSessionModule
import coroutine.AppCoroutineScope
import kotlinx.coroutines.launch
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import storage.ResultFactory
import java.util.Base64

@RunWith(RobolectricTestRunner::class)
class FileCOSServiceTest {
    private lateinit var server: BackendServer

    @Before fun start() {
        server = BackendServer.startForApp(0)
        val app = RuntimeEnvironment.getApplication()
        MMKV.initialize(app)
        AppContext.init(app)
        AppState.context = app
        // The preview setting points the app's base address at the replacement server.
        AppState.config = AppStateConfig(isPreviewEnabled = true)
        ResultFactory.getStorage().putString("env_preview", server.baseUrl())
        // Cookie listeners run on the main thread: the update runs there and the looper is idled.
        AppCoroutineScope.main.launch { KCookieHelper.updateCookie("""{"qluin":"10001","qlskey":"s1"}""") }
        shadowOf(Looper.getMainLooper()).idle()
    }

    /**
     * Signing out before the server stops clears the login that KCookieHelper keeps for later
     * tests.
     */
    @After fun stop() { testutil.signOut(); server.stop() }

    private fun <T> await(run: ((T) -> Unit) -> Unit): T {
        var result: T? = null
        run { result = it }
        val end = System.currentTimeMillis() + 20_000
        while (result == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
        // A timeout leaves result null, and !! then fails the test.
        return result!!
    }

    @Test
    fun uploadedImagePassesTheAuditCalledOverTheKmmChannel() {
        initKmpServices()
        // The module is activated after initKmpServices and only then fetched with requireService.
        KServiceEngine.activateKmm(KmmSessionModule::class)
        val files = KServiceEngine.requireService(KmmSessionModule::class)
        val png = byteArrayOf(0x89.toByte(), 'P'.code.toByte(), 'N'.code.toByte(), 'G'.code.toByte(), 1, 2, 3)

        val upload = await<CosResult> { done ->
            files.getBytesUrl("", "face.png", Base64.getEncoder().encodeToString(png), Options(), {}, { _, _, _ -> }, done)
        }
        assertTrue(upload.retMsg, upload.success)
        // The key the file was stored under is what the audit is asked for.
        val key = upload.data[0].key

        val reply = JSONObject(await<String> { done ->
            KmmServiceDispatcher.dispatch(
                JSONObject().put("service", "IFileCOSService").put("method", "getImagesAuditing")
                    .put("params", JSONObject().put("sceneId", "").put("keys", org.json.JSONArray().put(key))
                        .put("options", "{}")).toString(), done)
        })
        assertEquals(0, reply.getInt("code"))
        val audit = JSONObject(reply.getString("data"))
        assertTrue(audit.getBoolean("success"))
        // data is a JSON string holding success and one entry per audited key.
        assertEquals("PASS", audit.getJSONArray("data").getJSONObject(0).getString("auditState"))
    }
}
