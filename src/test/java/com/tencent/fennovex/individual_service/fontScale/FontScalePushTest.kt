/*
 * Checks that a font size set by one web page through the bridge reaches another open web page,
 * kept within the allowed range. Two web activities are built: one shows a page whose
 * LctWebViewFragment receives the script, and the other hosts the bridge that PageBridge calls.
 * Once the router, AppContext and FontScaleManager are set up, a factor of 1.25 answers retcode 0
 * and, after the main looper runs, shows up as setFontScale(1.25) in the open page's last script.
 * A factor of 3 ends at the range's upper bound. After each test the scale goes back to 1.0 and
 * both activities are torn down.
 */
package com.tencent.fennovex.individual_service.fontScale

import android.content.Intent
import app.common2.AppContext
import app.bridge.LctWebViewFragment
import com.tencent.fennovex.pageentity_impl.externalweb.ExternalWebViewActivity
import com.tencent.fennovex.pageentity_impl.webview.webview.WebViewActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import testutil.PageBridge
import testutil.idleMain
import testutil.initRouter

/** A page sets the font size through the bridge (setFontScale): it is kept in range and pushed to the open web pages as their font-size script. */
@RunWith(RobolectricTestRunner::class)
class FontScalePushTest {
    /**
     * The controllers are built with the test instance, but each activity is set up only inside
     * the test and destroyed in close().
     */
    private val open = Robolectric.buildActivity(WebViewActivity::class.java, Intent().putExtra("url", "https://127.0.0.1/fund"))
    private val host = Robolectric.buildActivity(ExternalWebViewActivity::class.java, Intent().putExtra("url", "https://127.0.0.1/font"))

    @After fun close() {
        // FontScaleManager is reached through getInstance, so the 1.0 reset keeps a scale set here
        // from carrying over to another test.
        FontScaleManager.getInstance().setFontScale(1.0f)
        open.pause().stop().destroy()
        host.pause().stop().destroy()
    }

    @Test
    fun chosenSizeReachesTheOpenPagesWithinItsRange() {
        initRouter(RuntimeEnvironment.getApplication())
        AppContext.init(RuntimeEnvironment.getApplication())
        FontScaleManager.getInstance().init() // as the main screen does at its start
        val page = open.setup().get().supportFragmentManager.fragments.filterIsInstance<LctWebViewFragment>().single()
        val web = PageBridge(host.setup().get())

        web.call("setFontScale", "{\"data\":{\"fontSizeScaleFactor\":1.25},\"_dscbstub\":\"cb1\"}")
        assertEquals(0, web.answer("cb1").getInt("retcode"))
        // The page's script is read only after the main looper has run its queued tasks.
        idleMain()
        assertTrue(shadowOf(page.webView.view).lastEvaluatedJavascript.contains("setFontScale(1.25)"))

        web.call("setFontScale", "{\"data\":{\"fontSizeScaleFactor\":3},\"_dscbstub\":\"cb2\"}")
        // The answer is awaited first, so the scale is read only after the call has finished.
        web.answer("cb2")
        // 3 is above the range, so the current scale equals the range's upper bound (second)
        // rather than 3.
        assertEquals(FontScaleManager.getInstance().getFontScaleRange().second, FontScaleManager.getInstance().getCurrentFontScale())
    }
}
