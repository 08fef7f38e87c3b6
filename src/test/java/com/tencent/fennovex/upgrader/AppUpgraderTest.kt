/*
 * Checks that the upgrade check picks the release published for this app's channel from the local
 * backend and saves it. The test sets up routing, starts the backend, publishes two releases under
 * different channel ids, runs checkUpdate and waits for getSavedAppInfo to return a value. It then
 * reads the saved info back through UpgradeUtils.
 */
package com.tencent.fennovex.upgrader

import backend.BackendServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import router2.RouterInitializer
import testutil.waitOnMain
import testutil.startAppBackend

@RunWith(RobolectricTestRunner::class)
class AppUpgraderTest {
    private lateinit var server: BackendServer

    @After fun stop() { server.stop() }

    @Test
    fun theUpgradeCheckFindsTheNewerReleaseOfThisChannelAndKeepsIt() {
        val app = RuntimeEnvironment.getApplication()
        RouterInitializer.init(app, false, null)
        server = startAppBackend()
        // the default channel (no config for this maker) and one for another channel
        server.putRelease("107", "99.1.0", server.baseUrl() + "/files/app.apk", "", 1, 0)
        server.putRelease("101", "99.2.0", server.baseUrl() + "/files/other.apk", "", 1, 0)

        AppUpgrader.checkUpdate()
        // The check finishes after checkUpdate returns, so the saved info is read only once it
        // appears.
        waitOnMain { AppUpgrader.getSavedAppInfo() != null }

        val info = AppUpgrader.getSavedAppInfo()!!
        // 99.1.0 rather than the higher 99.2.0 shows the other channel's release is passed over.
        assertEquals("99.1.0", info.master_last_ver)
        assertTrue(UpgradeUtils.isUpdateAvailable(info))
        // the installed version (3.7.5) is no update
        assertFalse(UpgradeUtils.isUpdateAvailable(info.copy(master_last_ver = "3.7.5", master_last_detail_ver = "3.7.5")))
        assertEquals(server.baseUrl() + "/files/app.apk", UpgradeUtils.getApkFile(info).url)
    }
}
