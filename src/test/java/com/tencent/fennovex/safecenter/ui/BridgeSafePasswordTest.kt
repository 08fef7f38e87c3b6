package com.tencent.fennovex.safecenter.ui

import android.content.Intent
import android.view.View
import app.bridge.WeakTabBridge
import com.gardatec.lct.TenpayKeyboardView
import com.tencent.fennovex.pageentity_impl.externalweb.ExternalWebViewActivity
import com.tencent.fennovex.sdk_impl.bridge.WebJSApi
import com.tencent.fennovex.webview.widget.cwebview.LctWebView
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
import res.IdRes
import app.res.IdRes as PwdIds
import testutil.idleMain as idle
import testutil.signIn
import testutil.signOut
import testutil.startAppBackend
import testutil.waitOnMain
import testutil.initRouter

/** A web page asks for the pay password through the bridge (getSafePassword): the app opens the pay-password page and answers the page with the encrypted entry. */
@RunWith(RobolectricTestRunner::class)
class BridgeSafePasswordTest {
    private val server = startAppBackend()

    @After
    fun logout() {
        server.stop()
        signOut()
    }

    @Test
    fun pageGetsTheTypedPayPassword() {
        val app = RuntimeEnvironment.getApplication()
        initRouter(app)
        signIn("50002")
        val host = Robolectric.buildActivity(ExternalWebViewActivity::class.java, Intent().putExtra("url", "https://127.0.0.1/pay")).setup().get()
        val view = LctWebView(host)
        view.addJsApi(WebJSApi(WeakTabBridge(host, null), view), null)
        val webView = shadowOf(view.view)
        val bridge = webView.getJavascriptInterface("_dsbridge")
        val call = bridge.javaClass.getMethod("call", String::class.java, String::class.java).apply { isAccessible = true }
        call.invoke(bridge, "getSafePassword", "{\"data\":{},\"_dscbstub\":\"cb1\"}")

        var intent: Intent? = null
        repeat(100) { if (intent == null) { idle(); intent = shadowOf(app).nextStartedActivity } }
        val page = Robolectric.buildActivity(PwdActivity::class.java, intent).setup().get()
        idle()
        repeat(2) {
            val keyboard = page.findViewById<TenpayKeyboardView>(IdRes.keyboardView)
            for (k in listOf("1", "2", "3", "4", "5", "6")) {
                keyboard.findViewById<View>(page.resources.getIdentifier("tenpay_keyboard_$k", "id", page.packageName)).performClick()
            }
            idle()
        }
        page.findViewById<View>(PwdIds.confirmButton).performClick()
        waitOnMain { webView.lastEvaluatedJavascript?.contains("cb1") == true }

        val script = webView.lastEvaluatedJavascript
        val answer = JSONObject(JSONObject("{\"a\":" + script.substringAfter("JSON.parse(").substringBefore(").data") + "}").getString("a")).getJSONObject("data")
        assertEquals(0, answer.getInt("retcode"))
        // the page gets the entry encrypted with the server's key, never the digits
        val password = answer.getString("retmsg")
        assertTrue(password != "null" && password.length > 6 && !password.contains("123456"))
    }
}
