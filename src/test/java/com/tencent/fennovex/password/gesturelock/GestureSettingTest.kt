package com.tencent.fennovex.password.gesturelock

import android.content.Intent
import android.os.SystemClock
import android.view.MotionEvent
import app.bridge.WeakTabBridge
import app.device.PatternHasher
import app.res.ViewIds
import com.tencent.fennovex.api.IPasswordService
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
import router2.ServiceLocator
import testutil.idleMain as idle
import testutil.initRouter
import testutil.signIn
import testutil.signOut
import testutil.waitOnMain

/** A web page turns the gesture lock on through the bridge (setGesturePassword): the pattern drawn and confirmed is stored hashed; asked again, the page hears it is already on. */
@RunWith(RobolectricTestRunner::class)
class GestureSettingTest {
    /** Draws cells (numbered 1 to 9) with one finger stroke across the view. */
    private fun draw(view: LockPatternView, vararg cells: Int) {
        val size = minOf(view.width, view.height) / 3f
        val t = SystemClock.uptimeMillis()
        cells.forEachIndexed { i, cell ->
            val x = ((cell - 1) % 3 + 0.5f) * size
            val y = ((cell - 1) / 3 + 0.5f) * size
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + i, if (i == 0) MotionEvent.ACTION_DOWN else MotionEvent.ACTION_MOVE, x, y, 0))
        }
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + cells.size, MotionEvent.ACTION_UP, 0f, 0f, 0))
        idle()
    }

    @After
    fun logout() {
        signOut()
    }

    @Test
    fun drawnPatternIsStoredHashedOnce() {
        val app = RuntimeEnvironment.getApplication()
        initRouter(app)
        signIn("40004")
        val service = ServiceLocator.get(IPasswordService::class.java)
        service.clearGesturePsd()
        val host = Robolectric.buildActivity(ExternalWebViewActivity::class.java, Intent().putExtra("url", "https://127.0.0.1/lock")).setup().get()
        val view = LctWebView(host)
        view.addJsApi(WebJSApi(WeakTabBridge(host, null), view), null)
        val webView = shadowOf(view.view)
        val bridge = webView.getJavascriptInterface("_dsbridge")
        val call = bridge.javaClass.getMethod("call", String::class.java, String::class.java).apply { isAccessible = true }
        fun answer(cb: String): JSONObject {
            waitOnMain { webView.lastEvaluatedJavascript?.contains(cb) == true }
            val script = webView.lastEvaluatedJavascript
            return JSONObject(JSONObject("{\"a\":" + script.substringAfter("JSON.parse(").substringBefore(").data") + "}").getString("a")).getJSONObject("data")
        }

        call.invoke(bridge, "setGesturePassword", "{\"data\":{\"enable\":\"true\"},\"_dscbstub\":\"cb1\"}")
        var intent: Intent? = null
        repeat(100) { if (intent == null) { idle(); intent = shadowOf(app).nextStartedActivity } }
        val page = Robolectric.buildActivity(GuestureSettingActivity::class.java, intent).setup().get()
        idle()
        draw(page.findViewById(ViewIds.patter_lock_view), 1, 2, 3, 5)
        draw(page.findViewById(ViewIds.patter_lock_view), 1, 2, 3, 5)

        assertEquals(0, answer("cb1").getInt("retcode"))
        assertEquals(PatternHasher.hash("1235"), service.getGesturePsd())
        assertTrue(page.isFinishing)

        call.invoke(bridge, "setGesturePassword", "{\"data\":{\"enable\":\"true\"},\"_dscbstub\":\"cb2\"}")
        assertEquals(-1, answer("cb2").getInt("retcode"))
    }
}
