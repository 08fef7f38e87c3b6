/*
 * Runs the didFinishLoading tasks the way the app's start runs them, against a back end started
 * for each test. A helper signs in through the KMM login service. Tasks run on a worker thread
 * while the main looper keeps turning, so work they post to the main thread still runs. Results
 * that arrive asynchronously are polled with a bounded wait. Shared stores that outlive a test,
 * such as the config store, plugins, trackers and cookie listeners, are reset in finally blocks or
 * in stop.
 */
package com.tencent.fennovex.schedulerinit

import android.webkit.CookieManager
import api.LoginApi
import android.app.Activity
import app.events.CookieChangeEvent
import app.lifecycle2.ActivityTracker2
import app.progress.ResChangeEvent
import app.state.AppState
import app.state.AppStateConfig
import backend.BackendServer
import bundle.BundleUpdateEvent
import com.cybelio.kmm.business.helper.KCookieHelper
import com.tencent.fennovex.api.IContainerService
import com.tencent.fennovex.api.IPasswordService
import com.tencent.fennovex.config_impl.IConfigService
import com.tencent.fennovex.event.CookieChangeType
import com.tencent.fennovex.hippymanager.MapJsonManager
import com.tencent.fennovex.pageentity_impl.jalderel.loaders.JalderelBundleCache
import com.tencent.fennovex.plugin.perload.PreloadManager
import com.tencent.fennovex.scheduler_impl.init.tasks.BaseTask
import com.tencent.fennovex.schedulerinit.tasks.agreeprivacy.ConfigTask
import com.tencent.fennovex.schedulerinit.tasks.didfinishloading.AppVersionCheckTask
import com.tencent.fennovex.schedulerinit.tasks.didfinishloading.HeartBeatTask
import com.tencent.fennovex.schedulerinit.tasks.didfinishloading.LoginCheckAndRegisterTask
import com.tencent.fennovex.schedulerinit.tasks.didfinishloading.ResourceDownloadTask
import com.tencent.fennovex.schedulerinit.tasks.didfinishloading.UserStateTask
import com.tencent.fennovex.schedulerinit.tasks.didfinishloading.WebPreloadInitTask
import com.tencent.fennovex.timer.ObserverTimer
import com.tencent.fennovex.upgrader.AppUpgrader
import com.tencent.fennovex.webview.widget.cwebview.LctWebView
import com.tencent.rdelivery.net.ServerUrlGenerator
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.json.JSONObject
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import preload.PreloadPlugin
import registry.ServiceRegistry
import router2.RouterInitializer
import router2.ServiceLocator
import storage.ResultFactory
import java.io.File
import java.security.MessageDigest
import testutil.awaitOnMain
import testutil.cookieListeners
import testutil.removeCookieListeners
import testutil.idleMain
import testutil.signOut
import testutil.startAppBackend
import java.util.concurrent.LinkedBlockingQueue
import testutil.serveFile

/** The didFinishLoading tasks that follow the login: run as the start runs them, on the back-end stand-in. */
@RunWith(RobolectricTestRunner::class)
class DidFinishLoadingTasksTest {
    /**
     * A new server per test; start creates it and stop shuts it down.
     */
    private lateinit var server: BackendServer
    private val app get() = RuntimeEnvironment.getApplication()
    /**
     * Filled by onCookieChange only while this instance is registered on the default EventBus.
     */
    private val cookieEvents = LinkedBlockingQueue<CookieChangeEvent>()
    // UserStateTask adds a cookie listener each run (once a process in the app)
    private val listeners = cookieListeners()

    /**
     * Called by EventBus on the posting thread for each CookieChangeEvent while registered.
     */
    @Subscribe
    fun onCookieChange(event: CookieChangeEvent) {
        cookieEvents.add(event)
    }

    private val bundleUpdates = LinkedBlockingQueue<BundleUpdateEvent>()

    /**
     * Collects BundleUpdateEvents so the resource test can read the page name that was posted.
     */
    @Subscribe
    fun onBundleChange(event: BundleUpdateEvent) {
        bundleUpdates.add(event)
    }

    @Before fun start() {
        server = startAppBackend()
        // The preview flag is set before the router is initialised, so services created during
        // init read this config.
        AppState.config = AppStateConfig(isPreviewEnabled = true)
        RouterInitializer.init(app, false, null)
    }

    @After fun stop() {
        signOut()
        server.stop()
        removeCookieListeners(listeners, UserStateTask::class.java)
    }

    /**
     * Registers the code on the server with an openid derived from it, then logs in with it. The
     * login must report 0; awaitOnMain runs the main looper while it waits.
     */
    private fun signIn(code: String) {
        server.addWxCode(code, "openid-$code", "QWxpY2U=", "")
        val result = LinkedBlockingQueue<Int>()
        (ServiceRegistry.get("kmm/loginService") as LoginApi)
            .login(code, mapOf("channel" to "Android"), null, null) { res, _ -> result.add(res) }
        assertEquals(0, awaitOnMain(result))
    }

    /** A task that the start runs off the main thread. */
    private fun runInBackground(task: BaseTask) {
        // Runs the task on its own thread, as the start does. The loop keeps idling the main
        // looper until the thread ends, so main-thread posts run instead of blocking the task.
        val thread = Thread { task.create(app) }
        thread.start()
        while (thread.isAlive) idleMain()
    }

    private fun waitUntil(done: () -> Boolean) {
        // At most 100 rounds, then it returns silently; the assertion that follows reports the
        // failure.
        repeat(100) { if (done()) return; idleMain() }
    }

    @Test
    fun aStoredSessionNearItsEndIsRenewedOnStart() {
        signIn("renew-code")
        // The expiry is in seconds, 60 seconds from now, so the session counts as near its end.
        val soon = System.currentTimeMillis() / 1000 + 60
        val stored = LinkedBlockingQueue<Long>()
        KCookieHelper.setCookieExpire(soon.toString()) { stored.add(it.loginExpire) }
        // Waits until the cookie store reports the shortened expiry before the task runs.
        assertEquals(soon, awaitOnMain(stored))

        runInBackground(UserStateTask())

        // Renewal must move the expiry more than 600 seconds past the shortened value.
        waitUntil { KCookieHelper.getCookieInfo().loginExpire > soon + 600 }
        assertTrue(KCookieHelper.getCookieInfo().loginExpire > soon + 600)
        assertTrue(KCookieHelper.isLoggedIn())
    }

    @Test
    fun aSessionTheBackEndEndedIsLoggedOutOnStart() {
        signIn("ended-code")
        // The server ends the session behind the current token, so the task's check finds it gone.
        server.endSession(KCookieHelper.getCookieInfo().getToken())

        runInBackground(UserStateTask())

        waitUntil { !KCookieHelper.isLoggedIn() }
        assertFalse(KCookieHelper.isLoggedIn())
    }

    @Test
    fun aLogoutReachesTheCookieListenersAndClearsTheWebCookies() {
        signIn("state-code")
        // The task runs first so its cookie listener is in place before the logout.
        runInBackground(UserStateTask())
        // A web cookie is set here so the test can check that the logout clears it.
        CookieManager.getInstance().setCookie("https://web.example", "seen=1")
        EventBus.getDefault().register(this)
        try {
            KCookieHelper.clearCookies(null)

            waitUntil { cookieEvents.any { it.type == CookieChangeType.END } }
            val types = cookieEvents.map { it.type }
            // The first event must be START with a logged-out cookie, and an END event must
            // follow.
            assertEquals(CookieChangeType.START, types.first())
            assertTrue(types.contains(CookieChangeType.END))
            assertFalse(cookieEvents.first().cookie.isUserLogin())
            assertTrue(CookieManager.getInstance().getCookie("https://web.example").isNullOrEmpty())
        } finally {
            EventBus.getDefault().unregister(this)
        }
    }

    /** After a sign-in the web cookie store has the login cookies for the hosts that the host configuration names, and only those. */
    @Test
    fun aSignInWritesTheLoginCookiesForTheConfiguredHostsOnly() {
        server.putResource("hostConfiguration", 1, mapOf("hostConfiguration.json" to """{"www.partner.example":{"enableCookie":true}}"""))
        // Points the config client at this server; the trailing slash is kept in the base URL.
        ServerUrlGenerator.baseUrl = server.baseUrl() + "/"
        val config = ServiceLocator.get(IConfigService::class.java)
        config.init(app)
        runInBackground(ConfigTask()) // the start's config task fetches the host configuration
        waitUntil { config.getFile("hostConfiguration").getJson("hostConfiguration.json").has("www.partner.example") }
        // Removes the stored digest under "host_condif_md5", so the fetched configuration counts
        // as new.
        ResultFactory.FACTORY.createEmpty().remove2("host_condif_md5") // as on a new install: no host configuration seen yet
        signOut()
        // Signed out first, the task's listener is registered before the sign-in it must react to.
        runInBackground(UserStateTask())

        signIn("cookie-code")

        val page = "https://www.partner.example/index"
        // The partner host must receive the qluin cookie, and a host that the configuration does
        // not name must receive no cookie at all.
        waitUntil { CookieManager.getInstance().getCookie(page)?.contains("qluin=") == true }
        assertTrue(CookieManager.getInstance().getCookie(page).orEmpty().contains("qluin="))
        assertTrue(CookieManager.getInstance().getCookie("https://www.other.example/index").isNullOrEmpty())
        // Removes the fetched resource, because the config store is shared across tests.
        config.deleteRes("hostConfiguration") // the config store outlives this test
    }

    /** With the remote switch on, a change of account clears the previous user's web data (web cookies). */
    @Test
    fun anAccountSwitchClearsThePreviousUsersWebData() {
        server.putConfig("ClearCacheOnAccountSwitch", "true")
        ServerUrlGenerator.baseUrl = server.baseUrl() + "/"
        val config = ServiceLocator.get(IConfigService::class.java)
        config.init(app)
        // Waits until the config client has fetched the switch; otherwise the second sign-in could
        // run with the switch off.
        waitUntil { config.getBoolean("ClearCacheOnAccountSwitch", false) }
        try {
            signIn("first-code")
            runInBackground(UserStateTask())
            // Stands for the first user's web data, which the account switch must clear.
            CookieManager.getInstance().setCookie("https://web.example", "seen=1")

            signIn("second-code")

            waitUntil { CookieManager.getInstance().getCookie("https://web.example").isNullOrEmpty() }
            assertTrue(CookieManager.getInstance().getCookie("https://web.example").isNullOrEmpty())
        } finally {
            // Turns the switch off again and waits until the client has read it, so later tests do
            // not clear cookies.
            server.putConfig("ClearCacheOnAccountSwitch", "false")
            config.init(app)
            waitUntil { !config.getBoolean("ClearCacheOnAccountSwitch", true) }
        }
    }

    @Test
    fun aSignedInStartRunsTheUsersChecksAndTheUpdateCheckFindsTheRelease() {
        signIn("check-code")
        server.putRelease("107", "98.7.0", server.baseUrl() + "/files/app.apk", "", 1, 0)

        val task = LoginCheckAndRegisterTask()
        task.create(app)

        // The update check stores the release it found; only its master_last_ver is compared.
        waitUntil { AppUpgrader.getSavedAppInfo()?.master_last_ver == "98.7.0" }
        assertEquals("98.7.0", AppUpgrader.getSavedAppInfo()?.master_last_ver)
    }

    @Test
    fun aLaterSignInReachesTheLoginObserver() {
        signOut()
        // The task is created while signed out, and the release is published after it, so only the
        // later sign-in can start the check.
        LoginCheckAndRegisterTask().create(app)
        server.putRelease("107", "98.8.0", server.baseUrl() + "/files/app.apk", "", 1, 0)

        signIn("observer-code")

        waitUntil { AppUpgrader.getSavedAppInfo()?.master_last_ver == "98.8.0" }
        assertEquals("98.8.0", AppUpgrader.getSavedAppInfo()?.master_last_ver)
    }

    @Test
    fun theHeartbeatOfASignedInUserInTheForegroundKeepsTheTimeLabel() {
        signIn("beat-code")
        val shared = ActivityTracker2.instance
        // Same tracker swap as the container test: a fresh tracker that sees this test's activity.
        ActivityTracker2.instance = ActivityTracker2::class.java.getDeclaredConstructor().apply { isAccessible = true }.newInstance().apply { init(app) }
        // A started activity puts the app in the foreground, a condition this heartbeat test runs
        // under.
        val screen = Robolectric.buildActivity(Activity::class.java).setup()
        try {
            HeartBeatTask().heartBeatAction() // what the task's timer runs each span

            val uin = KCookieHelper.getCookieInfo().userId()
            // Waits for label 48583 of this user on the server, then expects exactly fourteen
            // digits.
            waitUntil { server.labelOf(uin, 48583) != null }
            assertTrue(server.labelOf(uin, 48583).orEmpty().matches(Regex("\\d{14}")))
        } finally {
            screen.pause().stop().destroy()
            ActivityTracker2.instance = shared
        }
    }

    /** A timer action that schedules a follow-up and ends itself leaves the timer running: the follow-up runs. */
    @Test
    fun aTimerActionCanScheduleAFollowUp() {
        val followUps = java.util.concurrent.atomic.AtomicInteger()
        // The outer action registers the inner one and returns true. The inner action counts a run
        // and returns true; both have a delay of 0.
        ObserverTimer.addAction({ ObserverTimer.addAction({ followUps.incrementAndGet(); true }, 0); true }, 0)

        // Up to 50 rounds: each advances the main looper one second and sleeps 50 ms so timer
        // threads can run. The count must end at exactly one run.
        repeat(50) { if (followUps.get() == 0) { shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1)); Thread.sleep(50) } }

        assertEquals(1, followUps.get())
    }

    @Test
    fun aUserBackAfterALongAbsenceLosesTheGesturePassword() {
        signIn("absent-code")
        val passwords = ServiceLocator.get(IPasswordService::class.java)
        passwords.putGesturePsd("1478")
        // the safety check of the last start on this device, forty days ago
        val store = ResultFactory.FACTORY.createWithMessage(KCookieHelper.getCookieInfo().userId())
        // The long suffix matters: 40 × 86,400,000 ms is 3,456,000,000, which overflows Int (its
        // maximum is 2,147,483,647).
        store.putLong2("safe_last_check_time", System.currentTimeMillis() - 40L * 24 * 60 * 60 * 1000)

        runInBackground(UserStateTask())

        waitUntil { !passwords.isGestrueOpen() }
        assertFalse(passwords.isGestrueOpen())
    }

    @Test
    fun aNewAppVersionClearsTheBundleCacheOnce() {
        // Recording 3.0.0 as the last version makes the running version count as new.
        app.getSharedPreferences("lct_startup_info", 0).edit().putString("Last_App_Version", "3.0.0").commit()
        val cached = File(JalderelBundleCache.getBundlesDir(), "old.bundle").apply { writeText("old") }

        runInBackground(AppVersionCheckTask())
        // The first run sees a version change and empties the bundle folder.
        assertFalse(cached.exists())

        val fresh = File(JalderelBundleCache.getBundlesDir(), "new.bundle").apply { writeText("new") }
        // The second run finds the version already recorded, so the new file must survive.
        runInBackground(AppVersionCheckTask())
        assertTrue(fresh.exists())
        fresh.delete()
    }

    @Test
    fun theResourceDownloadFetchesTheBundlesOfThePageMap() {
        AppState.context = app // as the KMM entry sets it at start
        val body = "console.log('fund')".toByteArray()
        server.serveFile("/files/fund.js", body)
        // The uppercase hex MD5 of the body serves both as the entry's sign and as the downloaded
        // file's name.
        val sign = MessageDigest.getInstance("MD5").digest(body).joinToString("") { "%02X".format(it) }
        // A page map with one entry, "fund", whose URL points at the file the server serves.
        ResultFactory.FACTORY.get().putString("key_current_map",
            """{"retcode":0,"retdata":{"sign":"m2","version":"13","content":{"fund":{"url":"${server.baseUrl()}/files/fund.js","sign":"$sign","sdk":"2.0.0"}}}}""")
        // The task is expected to write the download to bundlePath/<sign>.js.
        val bundle = File(MapJsonManager.bundlePath, "$sign.js")

        try {
            runInBackground(ResourceDownloadTask())

            waitUntil { bundle.exists() }
            assertTrue(bundle.readBytes().contentEquals(body))

            // the Hippy bundle loader that the task started hands a refreshed page bundle on to the open pages
            EventBus.getDefault().register(this)
            // poll does not wait, so the loader must post the BundleUpdateEvent before post
            // returns; resource "index_bundle" must map to page name "index".
            EventBus.getDefault().post(ResChangeEvent("index_bundle", 2, false))
            assertEquals("index", bundleUpdates.poll()?.pageName)
        } finally {
            EventBus.getDefault().unregister(this)
            // The bundle file and the stored map are shared across tests, so both are removed even
            // when an assertion fails.
            bundle.delete() // the bundle folder and the stored map outlive this test
            ResultFactory.FACTORY.get().remove2("key_current_map")
        }
    }

    @Test
    fun aPreloadedPageIsPreparedWithTheAppsBridge() {
        val url = "https://web.example/fund/index"
        // Preloads the URL when the listed host page appears, using the "appear" strategy.
        server.putConfig("PreloadConfigurationV2", """{"$url":{"hosts":["https://web.example/home"],"loadStrategy":["appear"]}}""")
        ServerUrlGenerator.baseUrl = server.baseUrl() + "/"
        val config = ServiceLocator.get(IConfigService::class.java)
        // Init makes the config client fetch again, this time from this back end.
        config.init(app) // the config client fetches again, from this back end
        waitUntil { config.getString("PreloadConfigurationV2", "").isNotEmpty() }

        runInBackground(WebPreloadInitTask())
        val plugins = ServiceLocator.getService(IContainerService::class.java).getPluginManager()
        try {
            // The !! fails the test if the task did not load a preload configuration for the URL.
            PreloadManager.getConfigs(url)!!.forEach { PreloadManager.startPreload(it) }

            // the preloaded page finished loading, as its web client reports it
            PreloadManager.getPool()!!.markAvailable(url)
            val view = PreloadManager.getPool()!!.getAvailableWrapper(app, url)!!.getView() as LctWebView
            // The JavaScript interface registered as "_dsbridge" on the underlying WebView; its
            // call method is invoked by reflection.
            val bridge = shadowOf(view.getView()).getJavascriptInterface("_dsbridge")
            val call = bridge.javaClass.getMethod("call", String::class.java, String::class.java).apply { isAccessible = true }
            // setStorageSync must answer with JSON whose code is 0.
            val answer = JSONObject(call.invoke(bridge, "setStorageSync", """{"data":{"key":"fund","data":"42"}}""") as String)
            assertEquals(0, answer.getInt("code"))
        } finally {
            // the container service outlives this test: take back the preload plugin that the task gave it
            val registered = plugins.javaClass.getDeclaredField("plugins").apply { isAccessible = true }.get(plugins) as List<*>
            // Removes every PreloadPlugin from the shared plugin manager.
            registered.filterIsInstance<PreloadPlugin>().forEach { plugins.removePlugin(it) }
        }
    }
}
