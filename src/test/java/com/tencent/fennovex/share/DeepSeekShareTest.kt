/*
 * Tests the share sheet's deepseek scene from start to finish against the local app backend. The
 * test signs in with a cookie, lets the config service fetch the share config from the backend,
 * and opens an activity whose page answers the snapshot call with a PNG in its cache folder. It
 * then opens the sheet, taps the first item and reads the page_scheme of the activity that gets
 * started. The test checks that the link's img parameter is a backend address whose bytes equal
 * the snapshot file. Each setup step is awaited before the next one starts.
 */
package com.tencent.fennovex.share

import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import callback.ResultCallback
import com.cybelio.kmm.business.helper.KCookieHelper
import com.cybelio.widget.dialog.share.BottomShareDialog
import com.tencent.fennovex.config_impl.IConfigService
import com.tencent.fennovex.helper.share.ShareConfig
import com.tencent.fennovex.page.InvokeAction
import com.tencent.fennovex.pageentity_impl.webview.WebViewActivity
import com.tencent.fennovex.share.model.ShareScene
import com.tencent.fennovex.srouter_impl.ISrouterService
import com.tencent.rdelivery.net.ServerUrlGenerator
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import page.BasePageFragment
import resources.R
import router.SchemeHandlerFactory
import router2.ServiceLocator
import testutil.idleMain
import testutil.initRouter
import testutil.awaitOnMain
import testutil.signOut
import testutil.startAppBackend
import testutil.waitOnMain
import java.io.File
import java.util.concurrent.LinkedBlockingQueue

/** The share sheet's "财小通" item (scene deepseek): the page's snapshot is uploaded and the configured chat link opens with its address, which serves the stored picture. */
@RunWith(RobolectricTestRunner::class)
class DeepSeekShareTest {
    /**
     * JUnit makes a new instance for each test method, so each test gets its own backend, which
     * stop() shuts down.
     */
    private val server = startAppBackend()

    /** A page whose snapshot is a small picture in the cache folder, as the web page's is. */
    class SnapshotPage : BasePageFragment() {
        // A plain TextView is enough, because the test only needs the page's invokeCall.
        override fun createContentView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View = TextView(inflater.context)

        // The callback arrives with wildcard type parameters, so it is cast unchecked to the Any?
        // form that can take the path string.
        @Suppress("UNCHECKED_CAST")
        override fun invokeCall(action: InvokeAction?, methodName: String?, data: JSONObject?, callback: ResultCallback<*, *>?) {
            // Every action other than SNAPSHOT is ignored, so no other call ever gets an answer.
            if (action != InvokeAction.SNAPSHOT) return
            // The last assertion reads this same file from the activity's cache folder to compare
            // bytes.
            val file = File(requireContext().cacheDir, "snapshot_1.png")
            // use closes the stream before the path is handed on, so the 8 by 8 PNG is fully
            // written when it is read.
            file.outputStream().use { Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) }
            (callback as ResultCallback<Any?, Any?>).invoke(file.path)
        }
    }

    /**
     * Hosts SnapshotPage instead of the web page's own fragment, through customFragment.
     */
    class SnapshotPageActivity : WebViewActivity() {
        override fun customFragment(): BasePageFragment = SnapshotPage()
    }

    /**
     * Runs even when the test fails, so the backend stops and the session is signed out before the
     * next test.
     */
    @After
    fun stop() {
        server.stop()
        signOut()
    }

    @Test
    fun deepseekUploadsThePageSnapshotAndOpensTheConfiguredLink() {
        val app = RuntimeEnvironment.getApplication()
        initRouter(app)
        // Registers the scheme handlers with the router service, so the app's link schemes in
        // ds_link can be handled.
        ServiceLocator.get(ISrouterService::class.java).registerMapping(SchemeHandlerFactory())
        // signed in with a session key, as the upload's temporary key asks
        val signedIn = LinkedBlockingQueue<Any>()
        // setCookie reports through its callback, and awaitOnMain waits until the queue receives
        // that result.
        KCookieHelper.setCookie("""{"qluin":"10001","qlskey":"s1"}""") { signedIn.add(it) }
        awaitOnMain(signedIn)
        // the share config as the config service delivers it
        server.putConfig("globalShareConfig", """{"config":{"ds_link":"lct://webview?url=https%3A%2F%2Fwww.wealth-portal.example%2Flily%2Fchat.html&img=${'$'}{key}"}}""")
        // Points ServerUrlGenerator at the local backend, with a trailing slash after its base
        // address.
        ServerUrlGenerator.baseUrl = server.baseUrl() + "/"
        val config = ServiceLocator.get(IConfigService::class.java)
        config.init(app)
        // Waits until the fetched config holds ds_link, so the config is in place before anything
        // reads it.
        waitOnMain { config.getString("globalShareConfig", "").contains("ds_link") }
        // Setting ShareConfig's private static instance to null drops any instance kept from
        // earlier in this JVM.
        ShareConfig::class.java.getDeclaredField("instance").apply { isAccessible = true }.set(null, null)
        // page_scheme gives the hosted page its address.
        val intent = Intent().putExtra("page_scheme", "https://127.0.0.1/fund")
        val activity = Robolectric.buildActivity(SnapshotPageActivity::class.java, intent).setup().get()

        // The !! throws if the page context has no bridge.
        val share = activity.getCurrentPageContext().bridge!!
        share.shareToScene(ShareScene.deepseek, HashMap<String, Any>())
        // Shows the sheet as a BottomShareDialog, and idleMain lets it lay out its items.
        share.mergeAndShow(activity, 1, null)
        idleMain()
        // The cast fails if a different kind of dialog was the last one shown.
        val items = (ShadowDialog.getLatestDialog() as BottomShareDialog).findViewById<ViewGroup>(R.id.flex_items)
        assertEquals("财小通", items.getChildAt(0).findViewById<TextView>(R.id.item_title).text.toString())
        // The tap starts work that does not finish at once, so the started intent is polled for
        // below.
        items.getChildAt(0).performClick()

        var started: Intent? = null
        // The start may be recorded on the application or on the activity, so both are polled
        // until one of them has an intent.
        waitOnMain { started = shadowOf(app).nextStartedActivity ?: shadowOf(activity).nextStartedActivity; started != null }
        // the chat page opens with the address of the uploaded snapshot
        val link = Uri.parse(started!!.getStringExtra("page_scheme"))
        // getQueryParameter decodes the percent-encoded url held in ds_link.
        assertEquals("https://www.wealth-portal.example/lily/chat.html", link.getQueryParameter("url"))
        val picture = link.getQueryParameter("img")!!
        // The ${key} placeholder has become a backend address ending in .png. The address is the
        // assertion's message, so a failure shows it.
        assertTrue(picture, picture.startsWith(server.baseUrl()) && picture.endsWith(".png"))
        // the address opens the stored snapshot
        assertTrue(java.net.URL(picture).readBytes().contentEquals(File(activity.cacheDir, "snapshot_1.png").readBytes()))
    }
}
