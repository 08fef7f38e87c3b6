/*
 * Runs the registered web interceptor chain against local servers, one case for each proxy
 * behaviour. The first case checks that a page on a configured host is fetched with the login
 * cookie in the test environment, while a page on any other host is fetched without it. The second
 * case checks that an image already in Glide's disk cache is served from there once its server is
 * down. The third checks that a speed beacon is passed to the log server. Each test sets up shared
 * static state (environment, host configs, store switches, the Aegis log config), and tearDown or
 * finally puts it back.
 */
package com.tencent.fennovex.sdk_impl.interceptors

import android.net.Uri
import android.os.Looper
import app.hostconfig.HostConfigManager
import app.zalvinia.WebInterceptorChain
import com.cybelio.kmm.business.helper.KCookieHelper
import com.bumptech.glide.Glide
import com.sun.net.httpserver.HttpServer
import com.tencent.fennovex.schedulerinit.tasks.didfinishloading.WebViewInterceptorTask
import com.tencent.mmkv.MMKV
import com.tencent.smtt.export.external.interfaces.WebResourceRequest
import com.tencent.smtt.sdk.WebView
import com.tencent.fennovex.EnvironmentManager
import org.junit.After
import org.junit.Assert.assertEquals
import org.json.JSONObject
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import storage.ResultFactory
import java.net.InetSocketAddress
import kotlinx.coroutines.runBlocking
import testutil.waitOnMain
import kotlin.concurrent.thread

@RunWith(RobolectricTestRunner::class)
class ProxyRequestInterceptorTest {
    private var server: HttpServer? = null
    /** The test environment's sign-in reaches the back end on this machine. */
    private var backEnd: backend.BackendServer? = null
    // EnvironmentManager reads env_preview once a process: an earlier test may have read it unset (production)
    private val environment = EnvironmentManager::class.java.getDeclaredField("environment\$delegate")
        .apply { isAccessible = true }.get(null).let { lazy -> lazy to lazy.javaClass.getDeclaredField("_value").apply { isAccessible = true } }
    /**
     * Holds whatever the lazy delegate had cached before the test, so tearDown can put the same
     * value back.
     */
    private val readEnvironment = environment.second.get(environment.first)

    /**
     * Signs out and stops both servers. It then restores the cached environment value and removes
     * the host entry the cookie test added, so later tests see none of this state.
     */
    @After
    fun tearDown() {
        testutil.signOut()
        server?.stop(0)
        backEnd?.stop()
        environment.second.set(environment.first, readEnvironment)
        HostConfigManager.getConfigs().remove("127.0.0.1")
    }

    @Test
    fun testEnvironmentPageIsFetchedWithTheLoginCookie() {
        MMKV.initialize(RuntimeEnvironment.getApplication())
        backEnd = testutil.startAppBackend()
        // Writes "1" straight into the lazy's cached value, so the interceptor reads that value
        // without running the lazy's initializer.
        environment.second.set(environment.first, "1")
        // Sets the expiry in epoch seconds to one hour from now, so the cookie is still valid when
        // the page is fetched.
        val expire = System.currentTimeMillis() / 1000 + 3600
        KCookieHelper.setCookie("""{"qluin":"20002","login_expire":"$expire"}""", null)
        // Runs any work the cookie call posted to the main thread before the page request is made.
        shadowOf(Looper.getMainLooper()).idle()
        server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0).apply {
            createContext("/page.html") { exchange ->
                val body = "cookie: ${exchange.requestHeaders.getFirst("Cookie")}".toByteArray()
                exchange.sendResponseHeaders(200, body.size.toLong())
                exchange.responseBody.use { it.write(body) }
            }
            start()
        }
        val url = "http://127.0.0.1:${server!!.address.port}/page.html"
        // the environment's pages are on one of the app's hosts (the host configuration)
        HostConfigManager.getConfigs()["127.0.0.1"] = JSONObject()

        // Each new WebInterceptorChain built below uses the interceptors registered on the class.
        WebInterceptorChain.registerInterceptor(ProxyRequestInterceptor::class.java)
        val response = WebInterceptorChain().intercept(WebView(RuntimeEnvironment.getApplication()), request(url), null)!!

        assertEquals(true, String(response.data.readBytes()).contains("qluin=20002"))
        // a resource of a host the host configuration doesn't name is fetched without it
        val other = WebInterceptorChain().intercept(WebView(RuntimeEnvironment.getApplication()), request(url.replace("127.0.0.1", "localhost")), null)!!
        // localhost reaches the same server, but the config has no entry for that host name, so no
        // Cookie header is sent.
        assertEquals("cookie: null", String(other.data.readBytes()))
    }

    @Test
    fun imageRequestIsAnsweredFromGlidesCache() {
        MMKV.initialize(RuntimeEnvironment.getApplication())
        // This store switch lets the chain answer images from Glide. It is turned off again before
        // the assertion, so a failed check cannot leave it on.
        ResultFactory.getStore().putBoolean2("switch_debug_enable_web_glide", true)
        val png = byteArrayOf(0x89.toByte(), 'P'.code.toByte(), 'N'.code.toByte(), 'G'.code.toByte(), 1, 2, 3)
        server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0).apply {
            createContext("/logo.png") { exchange ->
                exchange.sendResponseHeaders(200, png.size.toLong())
                exchange.responseBody.use { it.write(png) }
            }
            start()
        }
        val url = "http://127.0.0.1:${server!!.address.port}/logo.png"
        // The image was loaded once before (into Glide's disk cache); now the server is gone.
        val warm = thread { Glide.with(RuntimeEnvironment.getApplication()).downloadOnly().load(Uri.parse(url)).submit().get() }
        // Glide's blocking get() runs on a separate thread. This thread waits on the main looper
        // until the download has finished.
        waitOnMain { !warm.isAlive }
        // Once the server is stopped, only Glide's cache can supply the bytes.
        server!!.stop(0)
        server = null

        // Builds the chain the way the app's start task does. doOnCreate is a suspend function, so
        // it is run to completion here.
        runBlocking { WebViewInterceptorTask().doOnCreate(RuntimeEnvironment.getApplication()) }
        var bytes: ByteArray? = null
        val webView = WebView(RuntimeEnvironment.getApplication())
        // The intercept call is also made off the main thread, and its result is collected while
        // the main looper keeps running.
        val load = thread { bytes = WebInterceptorChain().intercept(webView, request(url), null)?.data?.readBytes() }
        waitOnMain { !load.isAlive }
        ResultFactory.getStore().putBoolean2("switch_debug_enable_web_glide", false)

        // A byte-for-byte match with the served body shows the response came from Glide's cache.
        assertEquals(png.toList(), bytes?.toList())
    }

    /** A page's speed beacon, caught by the chain the start task builds, is reported to the log server with the page's path. */
    @Test
    fun speedBeaconIsReportedWithThePagePath() {
        val logs = backend.BackendServer.startForApp(0)
        val logConfig = com.tencent.aegis.core.Aegis.logConfig
        try {
            com.tencent.fennovex.schedulerinit.tasks.willlaunch.KmmCoreInitTask().create(RuntimeEnvironment.getApplication())
            // Whitelists the same uin that AegisUserConfig gives below, so the log server accepts
            // the uploads.
            logs.whitelistAegis("10001")
            // The IMMEDIATELY strategy, set for all four kinds in LogConfig, makes each report
            // upload right away.
            val now = com.tencent.aegis.core.AegisUploadStrategy(com.tencent.aegis.core.AegisUploadStrategy.IMMEDIATELY, true, false)
            com.tencent.aegis.core.Aegis.logConfig = com.tencent.aegis.core.LogConfig(now, now, now, now)
            com.tencent.aegis.core.Aegis.init(com.tencent.aegis.core.AegisUserConfig("app-id", "device-id", "10001"))
            runBlocking { WebViewInterceptorTask().doOnCreate(RuntimeEnvironment.getApplication()) }
            // The beacon key inside a loopback address, so that the chain's proxy (in a test environment) fetches nothing from outside.
            val beacon = "http://127.0.0.1:9/?k=https://rumt-zh.com/speed/performance&firstScreenTiming=812&from=" + Uri.encode("https://127.0.0.1/fund/detail?code=1")
            WebInterceptorChain().intercept(WebView(RuntimeEnvironment.getApplication()), request(beacon), null)
            // Each poll waits up to 10 s. A null ends the sequence, and any stops at the first
            // matching form.
            val forms = generateSequence { logs.aegisLogs().poll(10, java.util.concurrent.TimeUnit.SECONDS) }
            // The report must hold the timing 812 and the page path ("detail") but not the query
            // "code=1" taken from the from URL.
            assertEquals(true, forms.any { it.contains("firstScreenTiming") && it.contains("812") && it.contains("detail") && !it.contains("code=1") })
        } finally {
            com.tencent.aegis.core.Aegis.logConfig = logConfig
            logs.stop()
        }
    }

    /**
     * A GET for the main frame with no headers, so any Cookie header on the server side was added
     * by the chain.
     */
    private fun request(url: String) = object : WebResourceRequest {
        override fun getUrl(): Uri = Uri.parse(url)
        override fun isForMainFrame() = true
        override fun isRedirect() = false
        override fun hasGesture() = false
        override fun getMethod() = "GET"
        override fun getRequestHeaders(): Map<String, String> = emptyMap()
    }
}
