package com.tencent.fennovex.upgrader

import android.os.Looper
import app.common2.AppContext
import app.state.AppState
import app.state.AppStateConfig
import backend.BackendServer
import com.cybelio.kmm.KBusinessEntry
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import router2.RouterInitializer
import storage.ResultFactory

@RunWith(RobolectricTestRunner::class)
class AppUpgraderTest {
    private lateinit var server: BackendServer

    @After fun stop() { server.stop() }

    @Test
    fun theUpgradeCheckFindsTheNewerReleaseOfThisChannelAndKeepsIt() {
        val app = RuntimeEnvironment.getApplication()
        AppContext.init(app)
        KBusinessEntry.with(app).updateConfig(AppStateConfig(isPreviewEnabled = true))
        AppState.config = AppStateConfig(isPreviewEnabled = true)
        RouterInitializer.init(app, false, null)
        server = BackendServer.startForApp(0)
        ResultFactory.FACTORY.getStorage().putString("env_preview", server.baseUrl())
        // the default channel (no config for this maker) and one for another channel
        server.putRelease("107", "99.1.0", server.baseUrl() + "/files/app.apk", "", 1, 0)
        server.putRelease("101", "99.2.0", server.baseUrl() + "/files/other.apk", "", 1, 0)

        AppUpgrader.checkUpdate()
        val until = System.currentTimeMillis() + 10_000
        while (AppUpgrader.getSavedAppInfo() == null && System.currentTimeMillis() < until) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }

        val info = AppUpgrader.getSavedAppInfo()!!
        assertEquals("99.1.0", info.master_last_ver)
        assertTrue(UpgradeUtils.isUpdateAvailable(info))
        assertEquals(server.baseUrl() + "/files/app.apk", UpgradeUtils.getApkFile(info).url)
    }
}
