package com.tencent.fennovex.schedulerinit.tasks.rootpagedidshow

import analytics.ReportParams
import android.net.Uri
import androidx.fragment.app.FragmentActivity
import app.attrs2.TermConfirmManager
import app.deviceid.DeviceInfo
import app.lifecycle2.ActivityTracker2
import app.state.AppState
import app.state.AppStateConfig
import com.cybelio.kmm.business.helper.KAppUtils
import com.tencent.fennovex.config_impl.IConfigService
import com.tencent.fennovex.operating_impl.IOperatingService
import com.tencent.fennovex.schedulerinit.tasks.agreeprivacy.KmmModuleRegisterTask
import com.tencent.fennovex.schedulerinit.tasks.agreeprivacy.SRouterTask
import com.tencent.fennovex.schedulerinit.tasks.willlaunch.SchedulerTask
import com.tencent.fennovex.srouter_impl.ISrouterService
import com.tencent.fennovex.srouter_impl.SrouterService
import com.tencent.fennovex.start.AppRun
import androidx.appcompat.app.AppCompatActivity
import com.tencent.rdelivery.net.ServerUrlGenerator
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.json.JSONObject
import org.junit.After
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import router2.RouterInitializer
import router2.ServiceLocator
import page.PageHost
import storage.ResultFactory
import java.lang.reflect.Proxy
import java.util.concurrent.LinkedBlockingQueue
import kotlinx.coroutines.runBlocking
import testutil.idleMain
import testutil.initRouter
import testutil.nextStarted
import testutil.signIn
import testutil.signOut
import testutil.startAppBackend
import testutil.waitOnMain

/** Install attribution: once the start's task watches the login, a sign-in has the back end attribute the install; the app keeps its channel, and reports carry it. */
@RunWith(RobolectricTestRunner::class)
class AttributionTaskTest {
    /** The task's statics: whether its login observer is registered, and whether a guest login still gets the first open's analysis. */
    private val registered = AttributionTask::class.java.getDeclaredField("loginObserverRegistered").apply { isAccessible = true }
    private val guestAnalysis = AttributionTask::class.java.getDeclaredField("needGuestAnalysis").apply { isAccessible = true }
    private val foundGuestAnalysis = guestAnalysis.get(null)

    /** As in a new process (an earlier start may have registered the observer), the task registers its own. */
    @Before
    fun noObserverYet() = registered.set(null, false)

    /** The test unregisters the observer, so the flag says none is registered; the guest flag goes back as found. */
    @After
    fun putBack() {
        registered.set(null, false)
        guestAnalysis.set(null, foundGuestAnalysis)
    }

    @Test
    fun theBackEndsChannelIsKept() {
        val app = RuntimeEnvironment.getApplication()
        val server = startAppBackend()
        AppState.config = AppStateConfig(isPreviewEnabled = true)
        RouterInitializer.init(app, false, null)
        // after the terms, the native device module (registered at start) gives requests the device id
        KmmModuleRegisterTask().create(app)
        TermConfirmManager.setConfirmed(true)
        server.putChannel(DeviceInfo.getDeviceId(), "ch42")
        ResultFactory.FACTORY.createEmpty().remove("last_attribute_time")
        val attribution = ServiceLocator.get(IOperatingService::class.java).attribution()
        val shared = ActivityTracker2.instance
        ActivityTracker2.instance = ActivityTracker2::class.java.getDeclaredConstructor().apply { isAccessible = true }.newInstance()
        ActivityTracker2.instance.init(app)
        // the page on top (a page host, as the main screen) hears the result
        val host = Robolectric.buildActivity(HostScreen::class.java)
        try {
            host.setup()
            val task = Thread { AttributionTask().create(app) }.apply { start() }
            while (task.isAlive) idleMain()
            idleMain() // the task registers its login observer on the main thread
            signIn("50005")

            // the back end answers on another thread; a slow machine may take a while
            waitOnMain { attribution.loadCachedAttribution() == "attribution=ch42" }
            assertEquals("attribution=ch42", attribution.loadCachedAttribution())
            // each report's common parameters carry it (analytics.ReportParams, through the native device module)
            assertEquals("ch42", object : ReportParams() { val params = mergeParams(emptyMap()) }.params["dl_ch_o"])
            assertEquals("attributionDidUpdate ch42", calls.poll(10, java.util.concurrent.TimeUnit.SECONDS))
        } finally {
            host.pause().stop().destroy()
            ActivityTracker2.instance = shared
            KAppUtils.unregisterLoginObserver(AttributionTask::class.java)
            signOut()
            AppRun.newInstall()
            server.stop()
        }
    }

    /** A guest analysis's launch task (from the back end) opens no link that the tourist page whitelist lacks. */
    @Test
    fun aLaunchTaskOutsideTheTouristWhitelistIsNotOpened() {
        val app = RuntimeEnvironment.getApplication()
        val server = startAppBackend()
        AppState.config = AppStateConfig(isPreviewEnabled = true)
        initRouter(app)
        KmmModuleRegisterTask().create(app)
        TermConfirmManager.setConfirmed(true)
        server.putResource("touristPageWhitelist", 1, mapOf("touristPageWhitelist.json" to """["lct://pageentity/activity/webview"]"""))
        ServerUrlGenerator.baseUrl = server.baseUrl() + "/"
        val config = ServiceLocator.get(IConfigService::class.java)
        config.init(app)
        server.putLaunchTask(DeviceInfo.getDeviceId(), "lct://webview?url=" + Uri.encode("https://www.wealth-app.example/h5/p"))
        val shared = ActivityTracker2.instance
        ActivityTracker2.instance = ActivityTracker2::class.java.getDeclaredConstructor().apply { isAccessible = true }.newInstance()
        ActivityTracker2.instance.init(app)
        val mappings = (ServiceLocator.get(ISrouterService::class.java) as SrouterService).mappingArr
        val savedMappings = ArrayList(mappings)
        try {
            runBlocking { SRouterTask().doOnCreate(app); SchedulerTask().doOnCreate(app) }
            signIn("50006")
            Robolectric.buildActivity(FragmentActivity::class.java).setup()
            guestAnalysis.set(null, true) // a first open
            val task = Thread { AttributionTask().create(app) }.apply { start() }
            while (task.isAlive) idleMain()

            assertNull(nextStarted(app))
        } finally {
            mappings.clear()
            mappings.addAll(savedMappings)
            ActivityTracker2.instance = shared
            KAppUtils.unregisterLoginObserver(AttributionTask::class.java)
            signOut()
            AppRun.newInstall()
            config.deleteRes("touristPageWhitelist") // the config store outlives this test
            server.stop()
        }
    }

    /** A screen that is its own page host; it notes the page calls made on it. */
    class HostScreen : AppCompatActivity(), PageHost by recorder()

    companion object {
        val calls = LinkedBlockingQueue<String>()

        fun recorder() = Proxy.newProxyInstance(PageHost::class.java.classLoader, arrayOf(PageHost::class.java)) { _, m, a ->
            if (m.name == "invokeCall") calls.add("${a[1]} ${(a[2] as JSONObject).optString("attribution")}")
            null
        } as PageHost
    }
}
