package com.tencent.fennovex.pageentity_impl.evvivo.lcthippy

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.FragmentActivity
import app.state.AppState
import backend.BackendServer
import com.tencent.fennovex.config_impl.IConfigService
import com.tencent.fennovex.folder.LctEvvivoBrowseActivity
import com.tencent.fennovex.folder.LctEvvivoGouWuActivity
import com.tencent.fennovex.hippymanager.MapJsonManager
import com.tencent.fennovex.page.IPageService
import com.tencent.fennovex.pageentity_impl.evvivo.EvvivoBundleLoader
import com.tencent.fennovex.pageentity_impl.evvivo.EvvivoEngineProxy
import com.tencent.fennovex.pageentity_impl.evvivo.LoadState
import com.tencent.fennovex.pageentity_impl.evvivo.VoltronActivity
import com.tencent.fennovex.pageentity_impl.evvivo.debug.EvvivoDebugActivity
import com.tencent.fennovex.pageentity_impl.evvivo.evvivo.EvvivoActivity
import com.tencent.fennovex.pageentity_impl.evvivo.preload.PreloadConfig
import com.tencent.fennovex.schedulerinit.tasks.agreeprivacy.EvvivoEngineInitTask
import com.tencent.mtt.hippy.HippyEngine
import com.tencent.mtt.hippy.HippyRootView
import com.tencent.rdelivery.net.ServerUrlGenerator
import hippydebug.DebugFragment
import org.greenrobot.eventbus.EventBus
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import render.RenderEvent
import router2.ServiceLocator
import storage.ResultFactory
import testutil.idleMain
import testutil.initRouter
import testutil.nextStarted
import testutil.signIn
import testutil.signOut
import testutil.startAppBackend
import testutil.waitOnMain
import java.io.File
import java.security.MessageDigest
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class LctEvvivoActivityTest {
    private val app get() = RuntimeEnvironment.getApplication()
    private lateinit var server: BackendServer
    private lateinit var js: File
    private lateinit var screen: ActivityController<out EvvivoActivity>
    // the loader reads its preload list once per JVM (a lazy an earlier test may have read): the preload test sets it, stop() gives it back
    private val preloadList = EvvivoBundleLoader::class.java.getDeclaredField("preloadConfig\$delegate").apply { isAccessible = true }.get(null)!!
    private val preloadValue = preloadList.javaClass.getDeclaredField("_value").apply { isAccessible = true }
    private val oldPreloads = preloadValue.get(preloadList)

    @Before
    fun start() {
        AppState.context = app
        server = startAppBackend()
        initRouter(app)
        signIn("30002")
        // the index page's bundle, downloaded earlier and named by the stored bundle map
        val body = "render(Index)".toByteArray()
        val sign = MessageDigest.getInstance("MD5").digest(body).joinToString("") { "%02X".format(it) }
        js = File(MapJsonManager.bundlePath, "$sign.js").apply { parentFile!!.mkdirs(); writeBytes(body) }
        ResultFactory.FACTORY.get().putString("key_current_map",
            """{"retcode":0,"retdata":{"sign":"m1","version":"12","content":{"index":{"url":"https://cdn/index.js","sign":"$sign","sdk":"2.0.0"}}}}""")
    }

    @After
    fun stop() {
        signOut()
        server.stop()
        // the files folder and the store outlive the test in this JVM
        js.delete()
        ResultFactory.FACTORY.get().remove2("key_current_map")
        ResultFactory.FACTORY.getStore("30002").remove2("BUNDLE_CACHE-index")
        preloadValue.set(preloadList, oldPreloads)
        HippyEngine.pagesDraw = true
    }

    private fun openScreen(intent: Intent, screenClass: Class<out EvvivoActivity> = LctEvvivoActivity::class.java): LctEvvivoFragment {
        screen = Robolectric.buildActivity(screenClass, intent).setup()
        val fragment = screen.get().supportFragmentManager.fragments.filterIsInstance<LctEvvivoFragment>().single()
        waitOnMain { fragment.engineProxy?.engine?.ranBundles?.isNotEmpty() == true && pageRoot(fragment.view) != null }
        return fragment
    }

    private fun pageRoot(view: View?): HippyRootView? = when (view) {
        is HippyRootView -> view
        is ViewGroup -> (0 until view.childCount).firstNotNullOfOrNull { pageRoot(view.getChildAt(it)) }
        else -> null
    }

    /** Opens the link through the page service and gives the screen it started. */
    private fun follow(link: String, screenClass: Class<*>): Intent = started(screenClass) { from ->
        ServiceLocator.getService(IPageService::class.java).createPage(from, link, true, null).create().go()
    }

    /** Runs open from a plain screen and gives the screen it started. */
    private fun started(screenClass: Class<*>, open: (FragmentActivity) -> Unit): Intent {
        val from = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        open(from)
        val started = nextStarted(from)!!
        assertEquals(screenClass.name, started.component!!.className)
        return started
    }

    /** An lct://evvivo link opens the Hippy screen, whose fragment runs the page's bundle from the map and shows its root view. */
    @Test
    fun evvivoLinkOpensTheHippyScreenThatLoadsTheBundle() {
        val started = follow("lct://evvivo?business=index", LctEvvivoActivity::class.java)

        val fragment = openScreen(started)
        assertEquals(listOf(js.path), fragment.engineProxy.engine.ranBundles)
        assertEquals(js.nameWithoutExtension, fragment.engineProxy.loadedBundle.md5) // the page's "sign" is the bundle's MD5 from the map
        assertTrue(pageRoot(fragment.view)!!.isAttachedToWindow)
        // the page hears that it showed (held until the page had its engine) and, on leaving, that it hides
        screen.pause().stop()
        waitOnMain { fragment.engineProxy.engine.nativeEvents.contains("onHide") }
        assertEquals(listOf("onShow", "onHide"), fragment.engineProxy.engine.nativeEvents)
    }

    /** A screen with a page host, as the main screen that shows the tabs. */
    class TabHost : com.tencent.fennovex.widget.base.page.BaseActivity()

    /** The browse and shopping slots' routes open the same Hippy page in their own screens. */
    @Test
    fun browseAndShoppingRoutesOpenTheHippyPage() {
        for (slot in listOf(LctEvvivoBrowseActivity::class.java, LctEvvivoGouWuActivity::class.java)) {
            val started = follow("lct://pageentity/activity/${if (slot == LctEvvivoBrowseActivity::class.java) "lct_hippybrowse" else "lct_hippygouwu"}?business=index", slot)
            assertEquals(listOf(js.path), openScreen(started, slot).engineProxy.engine.ranBundles)
            screen.pause().stop().destroy()
        }
    }

    /** An lct://evvivo link embedded in a tab puts the Hippy fragment into the host screen, which runs the page's bundle. */
    @Test
    fun evvivoLinkInATabRunsTheBundleInTheHostScreen() {
        val tab = Robolectric.buildActivity(TabHost::class.java).setup()
        val host = tab.get()
        val page = ServiceLocator.getService(IPageService::class.java).createPage(host, "lct://evvivo?business=index", false, null).create().go()
        val fragment = page.fragment as LctEvvivoFragment
        waitOnMain { fragment.engineProxy?.engine?.ranBundles?.isNotEmpty() == true }
        assertSame(host, fragment.activity)
        assertEquals(listOf(js.path), fragment.engineProxy.engine.ranBundles)
        tab.pause().stop().destroy()
    }

    /** An lct://voltron link opens the full-screen Hippy screen on the page its pageName names: no tool bar, content under the status bar. */
    @Test
    fun voltronLinkOpensTheFullScreenPage() {
        val started = follow("lct://voltron?pageName=index", VoltronActivity::class.java)
        val fragment = openScreen(started, VoltronActivity::class.java)
        assertEquals(listOf(js.path), fragment.engineProxy.engine.ranBundles)
        assertFalse(fragment.pageContext.widgetState.webPageState.isReady.value)
        assertEquals("fullscreen", fragment.pageContext.widgetState.webPageState.loadStatus.value)
    }

    /** The debug page's route opens the linked page full-screen on an engine in debug mode (script from the debug server). */
    @Test
    fun debugRouteOpensThePageOnADebugEngine() {
        val args = Bundle().apply { putString("business", "index"); putString("page_scheme", "lct://evvivo?business=index") }
        val started = started(EvvivoDebugActivity::class.java) { ServiceLocator.startActivity(it, "/pageentity/activity/lct_evvivo_debug", args, null) }
        val fragment = openScreen(started, EvvivoDebugActivity::class.java)
        assertTrue(fragment is DebugFragment)
        assertEquals(listOf(js.path), fragment.engineProxy.engine.ranBundles)
        assertTrue(fragment.engineProxy.engine.initParams.debugMode)
        assertEquals("localhost:38989", fragment.engineProxy.engine.initParams.debugServerHost)
        assertFalse(fragment.pageContext.widgetState.webPageState.isReady.value)
    }

    /** With the snapshot config on, the index page records its first screen when its render is done; the next screen shows that snapshot while the bundle loads. */
    @Test
    fun renderedIndexPageIsReplayedFromItsSnapshotNextTime() {
        server.putConfig("enableEvvivoDorvoMex", """{"index":true,"bbx":false}""")
        ServerUrlGenerator.baseUrl = server.baseUrl() + "/"
        val config = ServiceLocator.get(IConfigService::class.java)
        config.init(app)
        waitOnMain { config.getString("enableEvvivoDorvoMex", "").contains("true") }
        val index = Intent(app, LctEvvivoActivity::class.java)
            .putExtra("business", "index").putExtra("page_scheme", "lct://evvivo?business=index")
        val first = openScreen(index)
        val store = ResultFactory.FACTORY.getStore("30002")
        EventBus.getDefault().post(RenderEvent("index"))
        waitOnMain { store.getBytes("BUNDLE_CACHE-index") != null }
        assertEquals(1, pageRoots(first.view).size)

        // the snapshot view beside the page's own root
        val second = openScreen(index)
        assertEquals(2, pageRoots(second.view).size)
    }

    private fun pageRoots(view: View?): List<HippyRootView> = when (view) {
        is HippyRootView -> listOf(view)
        is ViewGroup -> (0 until view.childCount).flatMap { pageRoots(view.getChildAt(it)) }
        else -> emptyList()
    }

    /** The start task clears the script code cache once and preloads the configured pages; the page's screen then takes the preloaded engine. */
    @Test
    fun startTaskPreloadsThePageThatTheScreenThenUses() {
        val cached = File(app.codeCacheDir, "index_11").apply { writeText("old") }
        server.putConfig("EvvivoEnablePreLoad", """[{"scheme":"lct://evvivo?business=index","enable":true,"needLogin":true}]""")
        ServerUrlGenerator.baseUrl = server.baseUrl() + "/"
        val config = ServiceLocator.get(IConfigService::class.java)
        config.init(app)
        waitOnMain { config.getString("EvvivoEnablePreLoad", "").isNotEmpty() }
        preloadValue.set(preloadList, PreloadConfig.getPreloadList())

        val task = Thread { EvvivoEngineInitTask().create(app) }.apply { start() }
        while (task.isAlive) idleMain()
        assertFalse(cached.exists())
        // the preload goes on after the task (the bundle's check runs on the IO pool): wait until its engine ran the bundle
        @Suppress("UNCHECKED_CAST")
        val preloaded = EvvivoBundleLoader::class.java.getDeclaredField("engineProxies").apply { isAccessible = true }.get(null) as Map<String, EvvivoEngineProxy>
        waitOnMain { preloaded["index"]?.state == LoadState.Loaded }
        val engine = preloaded["index"]

        val fragment = openScreen(Intent(app, LctEvvivoActivity::class.java)
            .putExtra("business", "index").putExtra("page_scheme", "lct://evvivo?business=index"))
        // the screen took the preloaded engine (marked used), whose bundle it does not run again
        assertSame(engine, fragment.engineProxy)
        assertTrue(fragment.engineProxy.used)
        assertEquals(listOf(js.path), fragment.engineProxy.engine.ranBundles)
    }

    /** With the bundle fallback on, a page that does not draw within the configured time is reloaded from the app's built-in (asset) bundle. */
    @Test
    fun pageThatDoesNotDrawInTimeIsReloadedFromTheBuiltInBundle() {
        server.putConfig("EnableEvvivoBundleFallback", "true")
        server.putConfig("EvvivoBundleTimeout", "3000")
        ServerUrlGenerator.baseUrl = server.baseUrl() + "/"
        val config = ServiceLocator.get(IConfigService::class.java)
        config.init(app)
        waitOnMain { config.getBoolean("EnableEvvivoBundleFallback", false) }
        try {
            HippyEngine.pagesDraw = false
            val fragment = openScreen(follow("lct://evvivo?business=index", LctEvvivoActivity::class.java))
            val timedOut = fragment.engineProxy
            shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofMillis(2999))
            assertSame(timedOut, fragment.engineProxy)
            shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofMillis(1))
            waitOnMain { fragment.engineProxy?.loadedBundle?.jsPath?.isAssets == true }
            assertEquals(LoadState.Destroyed, timedOut.state)
            assertTrue(fragment.engineProxy.loadedBundle.jsPath.path.endsWith("index.android.js"))
            screen.pause().stop().destroy()
        } finally {
            server.putConfig("EnableEvvivoBundleFallback", "false")
            server.putConfig("EvvivoBundleTimeout", "10000")
            config.updateConfig(null)
            waitOnMain { !config.getBoolean("EnableEvvivoBundleFallback", true) }
        }
    }
}
