package playerevent

import com.cybelio.kmm.kjson.GsonHelper
import com.fennovex.live_impl.entity.handler.PlayerEventDispatcher
import com.tencent.fennovex.webview.widget.cwebview.ConfigedWebView
import org.json.JSONObject

/**
 * A [PlayerEventDispatcher.PlayerEventListener] that forwards every player event into a
 * [ConfigedWebView] as JSON under the listener's event name.
 */
class WebViewEventForwarder(private val webView: ConfigedWebView) : PlayerEventDispatcher.PlayerEventListener {

    override fun onEvent(event: PlayerEventDispatcher.PlayEvent) {
        val json = GsonHelper.toJson(event)
        // The Gson output is re-parsed into a JSONObject and passed to the web view as the only
        // argument under eventName.
        webView.callHandler(eventName.toString(), arrayOf(JSONObject(json)))
    }
}
