package playerevent

import com.cybelio.kmm.kjson.GsonHelper
import com.fennovex.live_impl.entity.handler.PlayerEventDispatcher
import com.tencent.fennovex.webview.widget.cwebview.ConfigedWebView
import org.json.JSONObject

/**
 * Delivers player events to the web view and then forwards them to an optional
 * downstream listener in the chain.
 */
class ChainedEventForwarder(
    private val webView: ConfigedWebView,
    private val next: PlayerEventDispatcher.PlayerEventListener?,
) : PlayerEventDispatcher.PlayerEventListener {

    override fun onEvent(event: PlayerEventDispatcher.PlayEvent) {
        val json = GsonHelper.toJson(event)
        webView.callHandler(eventName.toString(), arrayOf(JSONObject(json)))
        // The downstream listener runs only after the web view dispatch returns, so an exception
        // in serialization or dispatch keeps it from seeing the event.
        next?.onEvent(event)
    }
}
