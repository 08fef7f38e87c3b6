package testutil

import android.app.Activity
import app.bridge.WeakTabBridge
import com.tencent.fennovex.sdk_impl.bridge.PageBridgeHost
import com.tencent.fennovex.sdk_impl.bridge.WebJSApi
import com.tencent.fennovex.webview.widget.cwebview.LctWebView
import org.json.JSONObject
import org.robolectric.Shadows.shadowOf

/** A web page on the host screen with the app's bridge (WebJSApi) joined as the web screens join it: calls go in as the page's script makes them, answers come back as the script the view runs. */
class PageBridge<T>(host: T) where T : Activity, T : PageBridgeHost {
    private val web = shadowOf(LctWebView(host).apply { addJsApi(WebJSApi(WeakTabBridge(host, null), this), null) }.view)
    private val bridge = web.getJavascriptInterface("_dsbridge")
    private val call = bridge.javaClass.getMethod("call", String::class.java, String::class.java).apply { isAccessible = true }

    fun call(name: String, args: String): Any? = call.invoke(bridge, name, args)

    /** The data of the answer to the callback cb, once the page got it. */
    fun answer(cb: String): JSONObject {
        waitOnMain { web.lastEvaluatedJavascript?.contains(cb) == true }
        val script = web.lastEvaluatedJavascript
        return JSONObject(JSONObject("{\"a\":" + script.substringAfter("JSON.parse(").substringBefore(").data") + "}").getString("a")).getJSONObject("data")
    }
}
