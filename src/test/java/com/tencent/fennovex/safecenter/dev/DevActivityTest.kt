/*
 * Opens the developer page through the scheduler's route, as the app would, and taps its list rows
 * to check log sharing, the debug-log switch and the upload to the diagnosis core. openDevPage
 * wires the router, signs in and builds the page from the intent that the navigation starts, and
 * tap finds rows by their title prefix. The provider root cache is cleared before and after each
 * test. Each test starts a local back end and stops it at its end.
 */
package com.tencent.fennovex.safecenter.dev

import android.content.Intent
import android.net.Uri
import android.os.Looper
import android.widget.ExpandableListView
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import com.cybelio.kmm.kutils.SharedPrefHelper
import com.tencent.fennovex.config_impl.appconfig.AppConfig
import com.tencent.fennovex.scheduler_impl.ISchedulerService
import com.tencent.fennovex.srouter_impl.ISrouterService
import com.tencent.fennovex.storage_impl.IStorageService
import com.tencent.fennovex.storage_impl.manager.file.Folder
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import router.SchemeHandlerFactory
import router2.ServiceLocator
import testutil.idleMain
import testutil.initRouter
import testutil.signIn
import testutil.signOut
import testutil.waitOnMain
import app.diagnose.LoggerAdapterImpl
import testutil.startAppBackend
import com.cybelio.kmm.kloger.KLogerLogLevel
import com.tencent.fennovex.schedulerinit.tasks.agreeprivacy.logger.LogTDReportVisitor
import diag.core.DiagnoseConfig
import diag.core.DiagnoseFacade
import java.io.File
import java.net.URL
import java.time.Duration
import java.util.zip.ZipFile
import java.util.zip.ZipInputStream

/** The developer page (/dev/activity/dev, as the permission page opens it) shares the zipped logs and switches debug logging. */
@RunWith(RobolectricTestRunner::class)
class DevActivityTest {

    /** FileProvider keeps each authority's roots (this test's cache dir) in a static cache: forget them around the test. */
    @After
    fun logout() {
        // Runs after every test so the next one starts signed out.
        signOut()
    }

    @Before
    @After
    fun forgetFileProviderRoots() {
        // Reads the private static map through reflection, using a null receiver because the field
        // is static, and empties it; the lookup throws NoSuchFieldException if the library has no
        // such field.
        val cache = androidx.core.content.FileProvider::class.java.getDeclaredField("sCache").apply { isAccessible = true }
        (cache.get(null) as MutableMap<*, *>).clear()
    }

    /**
     * Measures the list and lays it out at 1000 by 3000 pixels so it creates its row views; a row
     * beyond that height stays uncreated, and first then throws NoSuchElementException.
     */
    private fun tap(list: ExpandableListView, title: String) {
        list.measure(0, 0)
        list.layout(0, 0, 1000, 3000)
        val row = (0 until list.childCount).map { list.getChildAt(it) }
            .first { it.findViewById<TextView?>(R.id.textInfo)?.text?.startsWith(title) == true }
        // The click position is the row's child index plus the first visible position, which is
        // the list's flat position for that row.
        list.performItemClick(row, list.indexOfChild(row) + list.firstVisiblePosition, 0)
        idleMain()
    }

    private fun openDevPage(): DevActivity {
        val app = RuntimeEnvironment.getApplication()
        initRouter(app)
        // What the start's SRouterTask registers for route paths:
        ServiceLocator.get(ISrouterService::class.java).registerMapping(SchemeHandlerFactory())
        signIn("60001")
        val from = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()

        ServiceLocator.getService(ISchedulerService::class.java).navigateTo(from, "/dev/activity/dev")
        var intent: Intent? = null
        // Polls up to 100 times, idling each round, and takes the intent from whichever of the
        // application or the host activity recorded the start.
        repeat(100) { if (intent == null) { idleMain(); intent = shadowOf(app).nextStartedActivity ?: shadowOf(from).nextStartedActivity } }
        // The intent must resolve to an activity declared in the manifest, not merely name one.
        assertNotNull(app.packageManager.resolveActivity(intent!!, 0))
        return Robolectric.buildActivity(DevActivity::class.java, intent).setup().get()
    }

    @Test
    fun sharesTheZippedLogsAndSwitchesDebugLogging() {
        val app = RuntimeEnvironment.getApplication()
        val server = startAppBackend()
        val page = openDevPage()
        // A one-line log file is written into the storage service's log folder, so the zip has a
        // known entry to look for.
        val logs = File(ServiceLocator.get(IStorageService::class.java).file(Folder.XLOG).getPath()!!)
        logs.mkdirs()
        File(logs, "app.xlog").writeText("log line")
        val list = page.findViewById<ExpandableListView>(R.id.expandableListView)

        tap(list, "分享日志")
        var chooser: Intent? = null
        waitOnMain { chooser = shadowOf(app).nextStartedActivity; chooser != null }
        // The chooser wraps the send intent in EXTRA_INTENT, and the send intent's EXTRA_STREAM is
        // the provider URI of the zip.
        val send = chooser!!.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        val uri = send.getParcelableExtra<Uri>(Intent.EXTRA_STREAM)
        assertEquals(app.packageName + ".safecenter.provider", uri!!.authority)
        // The zip is expected at xlog.zip in the cache dir, holding the log file under its plain
        // name.
        ZipFile(File(app.cacheDir, "xlog.zip")).use { zip -> assertNotNull(zip.getEntry("app.xlog")) }

        val before = AppConfig.isLogEnabled()
        tap(list, "开启/关闭日志")
        // The stored flag defaults to the old value, so a missing key fails the assert just as an
        // unchanged one does.
        assertEquals(!before, SharedPrefHelper.getValue(app, "isAppDebug", before))
        // the tip shows, and a second later the page closes
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        assertTrue(page.isFinishing)
        server.stop()
    }

    /** "上报Bugly" packs the last week's logs and uploads them through the diagnosis core (started as ReportTask does). */
    @Test
    fun uploadsTheLogsToDiagnosis() {
        val app = RuntimeEnvironment.getApplication()
        val backend = startAppBackend()
        try {
            // A marker line is logged first so it can be found again in the uploaded zip.
            LogTDReportVisitor(app).print(KLogerLogLevel.INFO, "dev page upload")
            DiagnoseFacade.start(app, DiagnoseConfig.Builder().setAppId("YOUR_TDOS_APP_ID")
                .setAppKey("YOUR_TDOS_APP_KEY").setLoggerAdapter(LoggerAdapterImpl()).build())
            // The guid keys the back end's record of uploads, which is queried below.
            DiagnoseFacade.setGuid("dev-device")
            val page = openDevPage()

            tap(page.findViewById(R.id.expandableListView), "上报Bugly")
            // Waits up to 200 rounds of 50 ms, about ten seconds, for an upload to arrive.
            repeat(200) { if (backend.diagUploads("dev-device").isEmpty()) Thread.sleep(50) }
            // single requires exactly one upload for this guid, which is then downloaded in full.
            val zip = URL(backend.diagUploads("dev-device").single()).openStream().use { it.readBytes() }
            // Reads the entries in turn until nextEntry gives null, decoding each to text and
            // joining them with commas, so the marker is found in whichever entry holds it.
            val text = ZipInputStream(zip.inputStream()).use { z -> generateSequence { z.nextEntry }.joinToString { z.readBytes().decodeToString() } }
            assertTrue(text.contains("dev page upload"))
        } finally {
            // The back end is stopped even when an assert fails.
            backend.stop()
        }
    }
}
