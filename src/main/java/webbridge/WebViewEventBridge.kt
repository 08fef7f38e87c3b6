package webbridge

import com.fennovex.live_impl.entity.handler.PlayerEventDispatcher
import com.tencent.fennovex.webview.widget.dwebview.X5DWebView

/**
 * Hands each player event to the page in [webView], as [WebViewEventListener] does, then to the
 * native [listener] of the widget that holds the player.
 */
class WebViewEventBridge(
    webView: X5DWebView,
    private val listener: PlayerEventDispatcher.EventListener
) : PlayerEventDispatcher.EventListener {

    private val pageListener = WebViewEventListener(webView)

    override fun dispatch(event: PlayerEventDispatcher.PlayEvent) {
        pageListener.dispatch(event)
        listener.dispatch(event)
    }
}
