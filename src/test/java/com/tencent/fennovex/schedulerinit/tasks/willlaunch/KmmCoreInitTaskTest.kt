package com.tencent.fennovex.schedulerinit.tasks.willlaunch

import backend.BackendServer
import com.tencent.aegis.core.Aegis
import com.tencent.aegis.core.AegisUploadStrategy
import com.tencent.aegis.core.AegisUserConfig
import com.tencent.aegis.core.LogConfig
import org.junit.After
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import reporter.ReporterRegistry
import java.util.concurrent.TimeUnit

/** The willLaunch task starts the report channel, so the older registry's logs reach the log server. */
@RunWith(RobolectricTestRunner::class)
class KmmCoreInitTaskTest {
    private val server = BackendServer.startForApp(0)

    @After
    fun tearDown() {
        server.stop()
    }

    @Test
    fun registryLogsReachTheLogServerAfterTheTask() {
        KmmCoreInitTask().create(RuntimeEnvironment.getApplication())
        // Info logs of a white-listed user go out at once, so the upload can be awaited here.
        server.whitelistAegis("10001")
        val now = AegisUploadStrategy(AegisUploadStrategy.IMMEDIATELY, true, false)
        Aegis.logConfig = LogConfig(now, now, now, now)
        Aegis.init(AegisUserConfig("app-id", "device-id", "10001"))

        ReporterRegistry.logInfo("webview", "load", "page shown")

        val form = server.aegisLogs().poll(10, TimeUnit.SECONDS)
        assertTrue("registry log not uploaded: $form", form != null && form.contains("page shown"))
    }
}
