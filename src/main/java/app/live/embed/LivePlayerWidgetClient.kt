/*
 * Concrete embedded live-player client that builds its player on the main looper, then keeps the
 * player's surface and pixel size in step with the widget. Init posts the creation of a player
 * keyed by reUseKey, routes its events to the web view, reads src, autoplay and object-fit from
 * params and starts playback. Surface, rect and visibility callbacks update the shared surface and
 * size fields. scheduleRestoreSurface rebinds the surface, and scheduleResize turns the dp size
 * into pixels and hands it to one reusable SizeUpdateTask. Because all of this is posted to one
 * handler, it runs in posting order after the init block.
 */
package app.live.embed

import android.content.Context
import android.graphics.Paint
import android.graphics.Rect
import android.view.MotionEvent
import android.view.Surface
import app.lifecycle.AppForegroundEvent
import com.fennovex.live_impl.ILiveService
import com.fennovex.live_impl.entity.IPlayerBean
import com.fennovex.live_impl.entity.LivePlayerBean
import com.fennovex.live_impl.entity.handler.PlayerEventDispatcher
import com.tencent.fennovex.webview.widget.cwebview.ConfigedWebView
import com.tencent.rtmp.TXLiveConstants
import floatwindow.FloatWindowFlag
import log.Logger
import playerevent.WebViewEventForwarder
import router.Router
import app.system.ResultCallback

class LivePlayerWidgetClient(
    private val context: Context,
    val reUseKey: String,
    private val params: Map<String, String>,
    private val webView: ConfigedWebView,
    floatWindowFlag: FloatWindowFlag
) : EmbeddedPlayerClient(floatWindowFlag) {
    val tag = "LivePlayerEmbeddedWidgetClient"
    private var player: LivePlayerBean? = null
    private var surface: Surface? = null
    private val paint = Paint()
    /**
     * Default 200 x 200 dp, used until onRectChanged reports real bounds.
     */
    private var size: Pair<Float, Float>? = Pair(200f, 200f)
    /**
     * scheduleResize always fills both keys before posting this task, so the Int casts see values
     * it wrote.
     */
    private val sizeTask = SizeUpdateTask(object: ResultCallback<HashMap<String, Any?>> {
        override fun onResult(
            success: Boolean,
            type: Int,
            msg: String,
            data: HashMap<String, Any?>?
        ) {
            val w = data?.get("width") as Int
            val h = data?.get("height") as Int
            player?.player?.setSurfaceSize(w, h)
            Logger.log("Morgan $tag $reUseKey txLivePlayer setSurfaceSize width:${w} height:${h}, hash:${hashCode()}")
        }
    })

    override val playerBean: IPlayerBean?
        get() = player

    init {
        handler.post {
            Logger.log("Morgan $tag $reUseKey init, hash:${hashCode()}")
            // Player stays null until this post runs, and earlier calls through player?. do
            // nothing.
            player = Router.getService(ILiveService::class.java).createLivePlayer(context, reUseKey, false)
            player?.dispatcher = PlayerEventDispatcher(reUseKey, WebViewEventForwarder(webView))
            val src = params.get("src") ?: ""
            // String?.toBoolean is true only for "true" in any case. Other text, or a missing key,
            // gives false.
            val autoplay = if (params.containsKey("autoplay")) params.get("autoplay").toBoolean() else false
            val loop = if (params.containsKey("loop")) params.get("loop").toBoolean() else false
            val fit = if (params.containsKey("object-fit")) params.get("object-fit").toString() else IPlayerBean.ObjectFitType.contain.toString()
            // Only queues the resize behind this block, so the player already exists when it runs.
            scheduleResize()
            // Only "fillCrop" selects full-fill. "contain" and any unknown value keep the
            // aspect-preserving mode.
            if (fit == "contain") {
                player?.player?.setRenderMode(TXLiveConstants.RENDER_MODE_ADJUST_RESOLUTION)
            } else if (fit == "fillCrop") {
                player?.player?.setRenderMode(TXLiveConstants.RENDER_MODE_FULL_FILL_SCREEN)
            } else {
                player?.player?.setRenderMode(TXLiveConstants.RENDER_MODE_ADJUST_RESOLUTION)
            }
            player?.startPlayback(src, 0, autoplay)
            player?.dispatcher?.dispatchFinishCreate()
        }
    }

    override fun handleEvent(event: AppForegroundEvent) {
        Logger.log("Morgan $tag $reUseKey onAppBecomeForeground, hash:${hashCode()}")
        // A zero delay pushes the check behind work already queued. If the player view has no
        // parent, the surface is rebound to the player.
        handler.postDelayed({
            Logger.log("Morgan $tag $reUseKey onAppBecomeForeground, hash:${hashCode()} hsaParent:${player?.view?.parent}")
            if (player?.view?.parent == null) {
                scheduleRestoreSurface()
            }
        }, 0)
    }

    override fun onActive() {
        super.onActive()
        Logger.log("Morgan $tag $reUseKey onActive, hash:${hashCode()}")
    }

    override fun onDeactive() {
        super.onDeactive()
        Logger.log("Morgan $tag $reUseKey onDeactive, hash:${hashCode()}")
    }

    override fun onDestroy() {
        Logger.log("Morgan $tag $reUseKey onDestroy, hash:${hashCode()}")
        // Unregister first so no foreground event reaches a released player. The release is posted
        // behind any pending surface or resize work.
        super.onDestroy()
        handler.post{
            Router.getService(ILiveService::class.java).releaseLivePlayer(reUseKey)
        }
    }

    override fun onRectChanged(value: Rect) {
        Logger.log("Morgan $tag $reUseKey onRectChanged $value")
        // Rect width and height are stored and later treated as dp by scheduleResize.
        size = Pair(value.width().toFloat(), value.height().toFloat())
        scheduleResize()
    }

    override fun onRequestRedraw() {
        Logger.log("Morgan $tag $reUseKey onRequestRedraw, hash:${hashCode()}")
    }

    override fun onSurfaceCreated(surface: Surface) {
        Logger.log("Morgan $tag $reUseKey onSurfaceCreated, hash:${hashCode()}")
        this.surface = surface
        scheduleRestoreSurface()
    }

    override fun onSurfaceDestroyed(surface: Surface) {
        Logger.log("Morgan $tag $reUseKey onSurfaceDestroyed, hash:${hashCode()}")
        // The cleared field makes scheduleRestoreSurface pass null, which detaches the player from
        // the gone surface.
        this.surface = null
        scheduleRestoreSurface()
    }

    override fun onTouchEvent(motionEvent: MotionEvent): Boolean {
        // Returning false leaves every touch unconsumed.
        return false
    }

    override fun onVisibilityChanged(visible: Boolean) {
        Logger.log("Morgan $tag $reUseKey onVisibilityChanged$visible, hash:${hashCode()}")
        super.onVisibilityChanged(visible)
        if (visible) {
            scheduleRestoreSurface()
        }
    }

    private fun scheduleResize() {
        handler.post {
            val (widthDp, heightDp) = size ?: Pair(0f, 0f)
            // Prefers the page's devicePixelRatio and falls back to screen density. For example,
            // 200 dp at 2.75 gives 550 px.
            val dpr = webView.jsonData.optDouble("devicePixelRatio", context.resources.displayMetrics.density.toDouble())
            Logger.log("Morgan $tag $reUseKey restoreSize widthDp:${widthDp} height:${heightDp} devicePixelRatio:${dpr}, hash:${hashCode()}")
            // 使用devicePixelRatio将accurate dp 转换为 px
            sizeTask.params["width"] = (widthDp * dpr).toInt()
            sizeTask.params["height"] = (heightDp * dpr).toInt()
            // Cancel-then-repost is a debounce: resizes within 100 ms end in one setSurfaceSize.
            // Because params is shared, that call uses the latest values.
            handler.removeCallbacks(sizeTask)
            handler.postDelayed(sizeTask, 100)
        }
    }

    private fun scheduleRestoreSurface() {
        handler.post {
            Logger.log("Morgan $tag restoreSurface: ${surface} valid:${surface?.isValid}")
            // The surface may be null here, which detaches the player.
            player?.setSurface(surface, IPlayerBean.ChangeFrom.EMBED)
            scheduleResize()
        }
    }

    /**
     * A single instance is reused, so the handler can remove it by reference. run reports whatever
     * params holds when it fires.
     */
    class SizeUpdateTask(private val callback: ResultCallback<HashMap<String, Any?>>): Runnable {
        val params = HashMap<String, Any?>()
        override fun run() {
            callback.onResult(true, 0, "", params);
        }
    }
}
