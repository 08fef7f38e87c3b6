/*
 * Embeds a live-stream player in a web view page as a widget. Construction asks ILiveService for a
 * player keyed by reUseKey, configures it from the page params and starts playback in a coroutine.
 * Host callbacks (surface, rect, visibility, bus events) post work to mainHandler. A surface
 * change hands the current surface to the player and then queues a size update. A size update
 * scales the last rect by the page's pixel ratio and calls setSurfaceSize through a 100 ms
 * debounced task.
 */
package com.fennovex.live_impl.entity.embed

import android.content.Context
import android.graphics.Rect
import android.view.MotionEvent
import android.view.Surface
import android.view.ViewParent
import app.lifecycle2.BusEvent
import app.navigation2.StackTransition
import app.system.ResultCallback
import com.fennovex.live_impl.ILiveService
import com.fennovex.live_impl.entity.IPlayerBean
import com.fennovex.live_impl.entity.LivePlayerBean
import com.fennovex.live_impl.entity.handler.PlayerEventDispatcher
import com.tencent.fennovex.webview.widget.cwebview.LctWebView
import coroutine.AppCoroutineScope
import kotlinx.coroutines.launch
import dalrovel.PlayerWidgetBase
import logging.Logger3
import router2.ServiceLocator
import webbridge.WebViewEventListener

/**
 * reUseKey names the player in ILiveService both when it is created and when onDestroy releases
 * it.
 */
class LivePlayerEmbeddedWidgetClient(
    val context: Context,
    val reUseKey: String,
    val params: Map<String, Any?>,
    val webView: LctWebView,
    floatWindowFlag: StackTransition
) : PlayerWidgetBase(floatWindowFlag) {

    companion object

    /**
     * Null until the init coroutine assigns it; every use goes through safe calls, so callbacks
     * that arrive earlier leave the player untouched.
     */
    private var player: LivePlayerBean? = null

    /**
     * Latest host surface, or null after onSurfaceDestroyed; restoreSurface passes it to the
     * player as it is, null included.
     */
    private var surface: Surface? = null
    /**
     * Width and height from the last onRectChanged, before pixel scaling; the 200x200 start gives
     * a nonzero size before any rect arrives, e.g. 600x600 pixels at ratio 3.0.
     */
    private var size: Pair<Float, Float>? = Pair(200f, 200f)

    /**
     * Runs on mainHandler after the debounce delay; the casts rely on restoreSize having stored
     * both keys as Int before posting.
     */
    private val restoreSizeTask: RestoreSizeTask = RestoreSizeTask(object : ResultCallback<Any?> {
        override fun onResult(success: Boolean, errorCode: Int, msg: String, data: Any?) {
            @Suppress("UNCHECKED_CAST")
            val size = data as HashMap<String, Any>
            val width = size["width"] as Int
            val height = size["height"] as Int
            player?.player?.setSurfaceSize(width, height)
            Logger3.c("LivePlayerEmbeddedWidgetClient ${reUseKey} txLivePlayer setSurfaceSize width:${width} height:${height}, hash:${hashCode()}")
        }
    })


    /**
     * The constructor returns before the player exists, because the setup below runs in a
     * coroutine.
     */
    init {
        AppCoroutineScope.scope.launch {
            Logger3.c("LivePlayerEmbeddedWidgetClient ${reUseKey} init, hash:${hashCode()}")
            val liveService = ServiceLocator.get(ILiveService::class.java)
            player = liveService.createLivePlayer(context, reUseKey, false)

            // Player events are routed to the page through a listener on this web view.
            player?.dispatcher =
                PlayerEventDispatcher(reUseKey, WebViewEventListener(webView))

            // A missing src becomes an empty URL; autoplay goes through toBoolean, so only "true"
            // (any case) enables it and null or a missing key gives false.
            val url: String = (params["src"] as String?) ?: ""
            val autoPlay = if (params.containsKey("autoplay")) {
                (params["autoplay"] as String?).toBoolean()
            } else {
                false
            }
            val loop = if (params.containsKey("loop")) {
                (params["loop"] as String?).toBoolean()
            } else {
                false
            }

            // A missing object-fit falls back to the name of the contain enum; "fillCrop" selects
            // render mode 0, and every other value selects mode 1.
            val objectFit: String = if (params.containsKey("object-fit")) {
                params["object-fit"].toString()
            } else {
                IPlayerBean.ObjectFitType.contain.toString()
            }
            postSizeRestore()
            if (objectFit == "contain") {
                player?.player?.setRenderMode(1)
            } else if (objectFit == "fillCrop") {
                player?.player?.setRenderMode(0)
            } else {
                player?.player?.setRenderMode(1)
            }
            player?.startPlay(url, 0, autoPlay)
            // The page is told creation finished only after startPlay has been called.
            player?.dispatcher?.sendDidFinishCreate()
        }
    }

    override val playerBean: IPlayerBean?
        get() = player

    override fun onTouchEvent(motionEvent: MotionEvent): Boolean {
        return false
    }

    /**
     * Every bus event is logged as a return to foreground; if the player view has no parent, the
     * surface is handed to the player again.
     */
    override fun handleEvent(event: BusEvent) {
        Logger3.c("LivePlayerEmbeddedWidgetClient ${reUseKey} onAppBecomeForeground, hash:${hashCode()}")
        mainHandler.postDelayed({
            val hasParent: ViewParent? = player?.getView()?.parent
            Logger3.c("LivePlayerEmbeddedWidgetClient ${reUseKey} onAppBecomeForeground, hash:${hashCode()} hsaParent:${hasParent}")
            if (hasParent == null) {
                scheduleSurfaceRestore()
            }
        }, 0)
    }

    override fun onActive() {
        super.onActive()
        Logger3.c("LivePlayerEmbeddedWidgetClient ${reUseKey} onActive, hash:${hashCode()}")
    }

    override fun onDeactive() {
        super.onDeactive()
        Logger3.c("LivePlayerEmbeddedWidgetClient ${reUseKey} onDeactive, hash:${hashCode()}")
    }

    /**
     * Posting here queues the release behind the main-thread work already waiting; the pending
     * debounced size task is cancelled before the player is released.
     */
    override fun onDestroy() {
        Logger3.c("LivePlayerEmbeddedWidgetClient ${reUseKey} onDestroy, hash:${hashCode()}")
        super.onDestroy()
        mainHandler.post {
            mainHandler.removeCallbacks(restoreSizeTask)
            val liveService = ServiceLocator.get(ILiveService::class.java)
            liveService.releaseLivePlayer(reUseKey)
        }
    }

    /**
     * The rect is stored unscaled; restoreSize applies the pixel ratio.
     */
    override fun onRectChanged(value: Rect) {
        Logger3.c("LivePlayerEmbeddedWidgetClient ${reUseKey} onRectChanged ${value}")
        size = Pair(value.width().toFloat(), value.height().toFloat())
        scheduleSizeRestore()
    }

    override fun onRequestRedraw() {
        Logger3.c("LivePlayerEmbeddedWidgetClient ${reUseKey} onRequestRedraw, hash:${hashCode()}")
    }

    override fun onSurfaceCreated(surface: Surface) {
        Logger3.c("LivePlayerEmbeddedWidgetClient ${reUseKey} onSurfaceCreated, hash:${hashCode()}")
        this.surface = surface
        scheduleSurfaceRestore()
    }

    /**
     * The player gets null instead of the destroyed surface.
     */
    override fun onSurfaceDestroyed(surface: Surface) {
        Logger3.c("LivePlayerEmbeddedWidgetClient ${reUseKey} onSurfaceDestroyed, hash:${hashCode()}")
        this.surface = null
        scheduleSurfaceRestore()
    }

    /**
     * Only becoming visible re-supplies the surface.
     */
    override fun onVisibilityChanged(visible: Boolean) {
        Logger3.c("LivePlayerEmbeddedWidgetClient ${reUseKey} onVisibilityChanged${visible}, hash:${hashCode()}")
        super.onVisibilityChanged(visible)
        if (visible) {
            scheduleSurfaceRestore()
        }
    }

    private fun scheduleSizeRestore() {
        mainHandler.post {
            restoreSize()
        }
    }

    private fun scheduleSurfaceRestore() {
        mainHandler.post {
            restoreSurface()
        }
    }

    private fun postSizeRestore() {
        scheduleSizeRestore()
    }

    /**
     * The pixel ratio comes from pageInfo, falling back to the display density; e.g. a 360x640
     * rect at 2.75 gives 990x1760, and a null size gives 0.
     */
    private fun restoreSize() {
        val sizeWidth: Float = size?.let { it.first } ?: 0f
        val sizeHeight: Float = size?.let { it.second } ?: 0f
        // 需要乘上设备像素密度，才能变成实际的 Surface 大小
        val devicePixelRatio =
            webView.pageInfo.optDouble("devicePixelRatio", context.resources.displayMetrics.density.toDouble())
        Logger3.c("LivePlayerEmbeddedWidgetClient ${reUseKey} restoreSize " +
                "widthDp:${sizeWidth} " +
                "height:${sizeHeight} " +
                "devicePixelRatio:${devicePixelRatio}, " +
                "hash:${hashCode()}")
        val width = (devicePixelRatio * sizeWidth).toInt()
        val height = (devicePixelRatio * sizeHeight).toInt()
        restoreSizeTask.data.put("width", width)
        restoreSizeTask.data.put("height", height)
        // Removing before reposting means several calls within 100 ms end in one setSurfaceSize,
        // using the last values stored in the shared map.
        mainHandler.removeCallbacks(restoreSizeTask);
        mainHandler.postDelayed(restoreSizeTask, 100)
    }

    /**
     * The surface is set first and the size queued after it, so each surface change is followed by
     * a size update.
     */
    private fun restoreSurface() {
        val valid = surface?.let { it.isValid }
        Logger3.c("LivePlayerEmbeddedWidgetClient restoreSurface: ${surface} valid:${valid}")
        player?.setSurface(surface, IPlayerBean.ChangeFrom.EMBED)
        postSizeRestore()
    }

    /**
     * One instance with one mutable map serves every post; it always reports success with code 0.
     */
    class RestoreSizeTask(private val callback: ResultCallback<Any?>) : Runnable {
        val data: HashMap<String, Any> = HashMap<String, Any>()

        override fun run() {
            callback.onResult(true, 0, "", data)
        }
    }
}
