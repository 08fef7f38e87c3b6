package com.cybelio.preview

import android.content.Intent
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import app.bridge.LctWebViewFragment
import app.navigation.WebNavigator
import com.tencent.fennovex.R
import com.tencent.fennovex.pageentity_impl.webview.webview.WebViewActivity
import com.tencent.fennovex.srouter_impl.ISrouterService
import org.junit.Assert.assertEquals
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
import testutil.waitOnMain

/** A web page's previewImage call opens the full-screen photo preview on the page's pictures, at the current one. */
@RunWith(RobolectricTestRunner::class)
class PhotoPreviewerTest {

    @Test
    fun pagePreviewOpensAtTheCurrentPicture() {
        val app = RuntimeEnvironment.getApplication()
        initRouter(app)
        ServiceLocator.get(ISrouterService::class.java).registerMapping(SchemeHandlerFactory())
        val from = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        WebNavigator.openUrl(from, "https://127.0.0.1/pictures", "")
        var started: Intent? = null
        waitOnMain { started = shadowOf(app).nextStartedActivity ?: shadowOf(from).nextStartedActivity; started != null }
        val page = Robolectric.buildActivity(WebViewActivity::class.java, started).setup().visible().get()
        idleMain()
        val webView = page.supportFragmentManager.fragments.filterIsInstance<LctWebViewFragment>().single().webView
        val bridge = shadowOf(webView.view).getJavascriptInterface("_dsbridge")
        val urls = """[\"https://127.0.0.1/a.png\",\"https://127.0.0.1/b.png\",\"https://127.0.0.1/c.png\"]"""
        bridge.javaClass.getMethod("call", String::class.java, String::class.java).apply { isAccessible = true }
            .invoke(bridge, "previewImage", """{"data":{"urls":"$urls","current":"https://127.0.0.1/b.png"}}""")
        idleMain()

        val opened = shadowOf(page).nextStartedActivity
        assertEquals(PhotoPreviewActivity::class.java.name, opened.component!!.className)
        val preview = Robolectric.buildActivity(PhotoPreviewActivity::class.java, opened).setup().get()
        assertEquals("2/3", preview.findViewById<TextView>(R.id.previewIndex).text.toString())
    }
}
