package com.tencent.fennovex.pageentity_impl.webview.webview

import android.content.Intent
import app.bridge.LctWebViewFragment
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import testutil.idleMain

/** A link in the terms dialog opens the legacy web page (WebNavigator's route), which shows the link's url. */
@RunWith(RobolectricTestRunner::class)
class WebViewActivityTest {

    @Test
    fun opensTheLegacyWebPageWithTheUrl() {
        val url = "https://example.com/terms?part=1#privacy"
        // The extras WebNavigator.openUrl puts in its route (/pageentity/activity/webview?url=...&...):
        val intent = Intent(RuntimeEnvironment.getApplication(), WebViewActivity::class.java)
            .putExtra("url", url)
            .putExtra("navigationBarBackgroundColor", "#ffffffff")
            .putExtra("app_navigationBarTextStyle", "#ff000000")
        val page = Robolectric.buildActivity(WebViewActivity::class.java, intent).setup().visible().get()
        idleMain()
        val fragment = page.supportFragmentManager.fragments.filterIsInstance<LctWebViewFragment>().single()
        assertEquals(url, fragment.webView.url)
    }
}
