package webbridge

import com.cybelio.kmm.kjson.GsonHelper
import com.fennovex.live_impl.entity.handler.PlayerEventDispatcher
import com.tencent.fennovex.webview.widget.dwebview.X5DWebView
import org.json.JSONObject

/**
 * Hands each player event to the page in [webView]: the page's handler named by [getKey] gets the
 * event (id, type, detail) as one JSON argument.
 */
class WebViewEventListener(private val webView: X5DWebView) : PlayerEventDispatcher.EventListener {

    override fun dispatch(event: PlayerEventDispatcher.PlayEvent) {
        webView.callHandler(getKey(), arrayOf<Any>(JSONObject(GsonHelper.toJson(event))))
    }
}
