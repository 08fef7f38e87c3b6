/*
 * Under Robolectric, checks that the KMM-side clients (TabModule, ReportParams, PageReporter,
 * LoginModule) reach the native modules that KmmModuleRegisterTask or the test registers. The
 * tests set up the router and modules they need. In finally blocks they restore the shared state
 * they change: the EventBus subscription, LaunchStore's cache, the install state and
 * ActivityTracker2.instance.
 */
package app.bridge3

import androidx.fragment.app.FragmentActivity
import app.jsbridge.LoginModule
import app.lifecycle2.ActivityTracker2
import com.tencent.fennovex.login.FullLoginActivity
import com.tencent.fennovex.schedulerinit.tasks.agreeprivacy.KmmModuleRegisterTask
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import testutil.initRouter
import testutil.nextStarted
import testutil.signOut
import com.tencent.fennovex.srouter_impl.ISrouterService
import router.SchemeHandlerFactory
import router2.ServiceLocator
import app.events.TabbarSceneEvent
import app.jsbridge.TabModule
import com.cybelio.kmm.business.api.tabbar.TabbarMeta
import module.ModuleRegistry
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowBuild
import analytics.ReportParams
import app.config.LaunchStore
import analytics.PageReporter
import app.attrs2.TermConfirmManager
import org.junit.Assert.assertTrue
import testutil.startAppBackend
import testutil.waitOnMain
import com.tencent.fennovex.start.AppRun

@RunWith(RobolectricTestRunner::class)
class KmmNativeModulesTest {

    private val received = mutableListOf<TabbarSceneEvent>()

    @Subscribe
    fun onTabbarScene(event: TabbarSceneEvent) {
        received.add(event)
    }

    @Test
    fun kmmTabClientReachesTheRegisteredNativeModuleWhichPostsTheSceneEvent() {
        // Registered under the name that KmmModuleRegisterTask gives it.
        ModuleRegistry.registerModule("TabModule", TabBarModule())
        EventBus.getDefault().register(this)
        try {
            val meta = TabbarMeta(defaultIndex = 2)
            TabModule().onTabBarChanged(mapOf("scene" to "fund", "meta" to meta))
            // A meta that is not a TabbarMeta posts nothing, hence one event for two calls.
            TabModule().onTabBarChanged(mapOf("scene" to "fund", "meta" to "not a meta"))

            assertEquals(1, received.size)
            assertEquals("fund", received[0].scene)
            // assertSame checks that the very meta object was passed through.
            assertSame(meta, received[0].tabbarMeta)

            var answer: Map<String, Any?>? = null
            // An unknown method answers through the callback with retcode -1.
            ModuleRegistry.getModule("TabModule")!!.handle("unknown", null) { answer = it }
            assertEquals(-1, answer!!["retcode"])
        } finally {
            EventBus.getDefault().unregister(this)
        }
    }
    /** A report's common parameters (analytics.ReportParams) come from the native "DeviceModule" that the start registers: the phone's brand and system, the launch source, the install's channel (none here). */
    @Test
    fun reportParamsCarryTheDeviceTheLaunchSourceAndTheChannel() {
        val app = RuntimeEnvironment.getApplication()
        initRouter(app)
        KmmModuleRegisterTask().create(app)
        ShadowBuild.setBrand("brandX")
        ShadowBuild.setVersionRelease("15.1")
        // LaunchStore's static cache is read by reflection so that its entries can be saved and
        // put back after setFrom changes them.
        @Suppress("UNCHECKED_CAST")
        val launch = LaunchStore::class.java.getDeclaredField("cache").apply { isAccessible = true }.get(null) as MutableMap<String, String>
        val found = launch.toMap()
        try {
            LaunchStore.setFrom("app_push")
            // ReportParams is subclassed anonymously to call mergeParams from inside it. An empty
            // map yields only the common parameters.
            val report = object : ReportParams() { val params = mergeParams(emptyMap()) }.params
            assertEquals(listOf("brandX", "15.1", "app_push", ""), listOf(report["brand"], report["sys_v"], report["ffrom"], report["dl_ch"]))
        } finally {
            launch.clear()
            launch.putAll(found)
        }
    }

    /** A KMM page's event report (analytics.PageReporter) goes out once the terms are confirmed, as the native "DeviceModule" answers; it reaches the log server with the page's path. */
    @Test
    fun kmmPageClickReachesTheLogServerOnceTheTermsAreConfirmed() {
        val app = RuntimeEnvironment.getApplication()
        initRouter(app)
        KmmModuleRegisterTask().create(app)
        // startAppBackend gives the server whose pings() collect the sent reports. It is stopped
        // in finally.
        val server = startAppBackend()
        try {
            TermConfirmManager.setConfirmed(true)
            PageReporter.page("/app/lct/pages/bioAuth").click("bio_auth_btn")
            val sent = mutableListOf<String>()
            // The block drains new pings into sent and returns whether any have arrived, which is
            // waitOnMain's condition.
            waitOnMain { server.pings().drainTo(sent); sent.isNotEmpty() }
            assertTrue(sent.toString(), sent.any { "url=bio_auth_btn" in it && "/app/lct/pages/bioAuth" in it })
        } finally {
            server.stop()
            // This runs in finally, so the reset happens even when the assertion fails.
            AppRun.newInstall()
        }
    }

    /** The KMM login client reaches the native "LoginModule" that the start task registers: the full login opens on the screen, with the link to open afterwards. */
    @Test
    fun kmmLoginClientOpensTheFullLoginWithTheLinkToOpenAfterwards() {
        val app = RuntimeEnvironment.getApplication()
        initRouter(app)
        val shared = ActivityTracker2.instance
        // A new ActivityTracker2, built by reflection through its no-argument constructor and
        // initialised with the app, replaces the shared instance for this test.
        ActivityTracker2.instance = ActivityTracker2::class.java.getDeclaredConstructor().apply { isAccessible = true }.newInstance().apply { init(app) }
        val screen = Robolectric.buildActivity(FragmentActivity::class.java).setup()
        try {
            // With no login present, the login call must open the full login screen.
            signOut()
            // What the start's SRouterTask registers for route paths:
            ServiceLocator.get(ISrouterService::class.java).registerMapping(SchemeHandlerFactory())
            KmmModuleRegisterTask().create(app)
            // The callback is left empty because the test checks only the started screen.
            LoginModule().login(mapOf("schema" to "lct://webview?url=x")) {}
            // nextStarted gives the intent this screen was asked to start. The !! fails the test
            // when there is none.
            val opened = nextStarted(screen.get())!!
            assertEquals(FullLoginActivity::class.java.name, opened.component!!.className)
            // The link to open afterwards travels in the "v1" extra.
            assertEquals("lct://webview?url=x", opened.getStringExtra("v1"))
        } finally {
            screen.pause().stop().destroy()
            ActivityTracker2.instance = shared
        }
    }
}
