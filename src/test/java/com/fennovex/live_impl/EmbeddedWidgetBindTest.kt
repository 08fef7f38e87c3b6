package com.fennovex.live_impl

import android.app.Activity
import com.tencent.fennovex.webview.widget.cwebview.LctWebView
import log.LogController
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowLog
import router2.ServiceLocator
import testutil.initRouter

@RunWith(RobolectricTestRunner::class)
class EmbeddedWidgetBindTest {

    /** Each app web page asks the live service to bind its embedded players; the service asks the
     * web-core service (/webview/service/webview) whether the X5 core runs: on the system core it binds none. */
    @Test
    fun webPageAsksTheWebCoreServiceBeforeBindingPlayers() {
        initRouter(RuntimeEnvironment.getApplication())
        val view = LctWebView(Robolectric.buildActivity(Activity::class.java).setup().get())
        LogController.setEnabled(true)

        ServiceLocator.get(ILiveService::class.java).bindEmbededClient(view)

        assertTrue(ShadowLog.getLogsForTag("lct").any { it.msg.startsWith("bindEmbededClient not X5") })
    }
}
