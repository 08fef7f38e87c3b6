/*
 * Embeds a video player in a web view and draws its frames through an OpenGL thread onto a surface
 * the host supplies. The player is built on the handler after construction from the `params` map,
 * and its events go to the web view through a chained forwarder. `onSurfaceCreated` stores the
 * host surface, and `ensureGlThread` uses it to start a GL thread whose texture surface becomes
 * the player's output. `player`, `surface` and `openGLThread` are shared by the callbacks, and a
 * GL thread can only be created once a host surface is stored. On destroy, the player is released
 * through the live service by `reUseKey`.
 */
package app.live.embed

import android.content.Context
import android.graphics.Rect
import android.view.MotionEvent
import android.view.Surface
import app.lifecycle.AppForegroundEvent
import com.example.x5render.openglv3.OpenGLThread
import com.fennovex.live_impl.ILiveService
import com.fennovex.live_impl.entity.ExoPlayerBean
import com.fennovex.live_impl.entity.IPlayerBean
import com.fennovex.live_impl.entity.handler.PlayerEventDispatcher
import com.tencent.fennovex.webview.widget.cwebview.ConfigedWebView
import log.Logger
import floatwindow.FloatWindowFlag
import playerevent.ChainedEventForwarder
import router.Router

class VodPlayerWidget(
    private val context: Context,
    private val reUseKey: String,
    private val params: Map<String, String>,
    private val webView: ConfigedWebView,
    floatWindowFlag: FloatWindowFlag
) : EmbeddedPlayerClient(floatWindowFlag) {

    private val widgetName = "VodPlayerEmbeddedWidgetCl\u00cfient"
    private var player: ExoPlayerBean? = null
    private var surface: Surface? = null
    /**
     * Stays null until a host surface exists, and is dropped and recreated whenever its texture
     * surface is missing.
     */
    private var openGLThread: OpenGLThread? = null

    /**
     * Setup is posted rather than run inline, so it runs after construction finishes, and any
     * later handler posts queue behind it.
     */
    init {
        handler.post {
            initPlayer()
        }
    }

    private fun initPlayer() {
        Logger.log("Danny $widgetName $reUseKey init, hash:${hashCode()}")
        val liveService: ILiveService = Router.getService(ILiveService::class.java)
        player = liveService.createExoPlayer(context, reUseKey, false)
        player?.setDispatcher(PlayerEventDispatcher(reUseKey, ChainedEventForwarder(webView,
            object : PlayerEventDispatcher.PlayEventListener {
                override fun onEvent(event: PlayerEventDispatcher.PlayEvent) {
                    when (event.type) {
                        "loadedmetadata" -> {
                            // The video dimensions come from the event's detail object and are
                            // read as ints.
                            val videoWidth = event.detail.get("width").asInt
                            val videoHeight = event.detail.get("height").asInt
                            // `contain` maps to `CENTER_INSIDE`, and any other fit type falls back
                            // to `CENTER_CROP`.
                            var scaleType = OpenGLThread.ScaleType.CENTER_CROP
                            if (player?.objectFitType == IPlayerBean.ObjectFitType.contain) {
                                scaleType = OpenGLThread.ScaleType.CENTER_INSIDE
                            }
                            openGLThread?.setVideoSize(videoWidth, videoHeight, scaleType)
                            Logger.log("Danny openGLThread?.outterSurface 2:${openGLThread?.textureSurface}, state:${player?.exoPlayer?.playbackState} setVideoSize w:${openGLThread?.videoWidth}, h:${openGLThread?.videoHeight}")
                        }

                        "fullscreenchange" -> {
                            // On a fullscreen change, the GL thread is torn down and rebuilt after
                            // a delay.
                            rebuildGlThread()
                        }
                    }
                }
            }
        )))
        player?.setObjectFitListener(object : ExoPlayerBean.ObjectFitListener {
            override fun onObjectFitChanged(type: IPlayerBean.ObjectFitType) {
                // `ensureGlThread` keeps a thread that still has a texture surface, and then
                // reapplies the scale type for the new fit.
                ensureGlThread()
            }
        })
        // A missing `playurl` yields an empty string.
        val url = params["playurl"] ?: ""
        // Kotlin's `String?.toBoolean` is true only for "true" in any letter case, so null or "1"
        // both give false.
        val autoPlay =
            if (params.containsKey("autoplay")) params["autoplay"].toBoolean() else false
        val loop =
            if (params.containsKey("loop")) params["loop"].toBoolean() else false
        // `valueOf` needs an exact enum constant name, and throws `IllegalArgumentException` for
        // any other text.
        val objectFitString =
            if (params.containsKey("object-fit")) params["object-fit"].toString() else IPlayerBean.ObjectFitType.contain.toString()
        player!!.setObjectFit(IPlayerBean.ObjectFitType.valueOf(objectFitString))
        player!!.playUrl(url, autoPlay, loop)
        player?.dispatcher?.dispatchFinishCreate()
    }

    /**
     * Uses the same fit-to-scale mapping as the `loadedmetadata` handler, but takes the size from
     * the player, with 0 when it is unavailable. It then rebinds the player to the current texture
     * surface.
     */
    private fun applyScaleType() {
        var scaleType = OpenGLThread.ScaleType.CENTER_CROP
        if (player?.objectFitType == IPlayerBean.ObjectFitType.contain) {
            scaleType = OpenGLThread.ScaleType.CENTER_INSIDE
        }
        openGLThread?.setVideoSize(
            player?.exoPlayer?.n()?.E ?: 0,
            player?.exoPlayer?.n()?.F ?: 0, scaleType
        )
        Logger.log("Danny openGLThread?.outterSurface:${openGLThread?.textureSurface}, state:${player?.exoPlayer?.playbackState} setVideoSize2 w:${openGLThread?.videoWidth}, h:${openGLThread?.videoHeight}")
        player!!.setSurface(openGLThread?.textureSurface, IPlayerBean.ChangeFrom.EMBED)
    }

    /**
     * The old thread is released at once, and the new one is created 200 ms later on the handler.
     */
    private fun rebuildGlThread() {
        openGLThread?.release()
        openGLThread = null
        handler.postDelayed({
            ensureGlThread()
        }, 200)
    }

    /**
     * First discards a thread whose texture surface is not ready. It then creates a new thread
     * only when a host surface is stored and no thread remains.
     */
    private fun ensureGlThread() {
        if (openGLThread?.textureSurface == null) {
            Logger.log("Danny $widgetName openGLThread?.outterSurface is null, surface is $surface")
            openGLThread?.release()
            openGLThread = null
        }
        if (surface != null && openGLThread == null) {
            Logger.log("Danny $widgetName create openGLThread and surface valid: ${surface?.isValid}")
            openGLThread = OpenGLThread(context)
            openGLThread?.setSurface(surface!!)
            openGLThread?.start()
            // `setupSurfaceTexture` runs on the GL thread, and the player is then bound to the
            // texture surface back on the handler.
            openGLThread?.post {
                openGLThread?.setupSurfaceTexture()
                handler.post {
                    player!!.setSurface(
                        openGLThread?.textureSurface,
                        IPlayerBean.ChangeFrom.EMBED
                    )
                }
            }
        } else {
            Logger.log("Danny $widgetName create openGLThread fail and surface: ${surface}, openGLThread:$openGLThread")
        }
        // The scale type is posted so it runs after any work already queued on the handler.
        if (player != null) {
            handler.post {
                applyScaleType()
            }
        }
    }

    private fun clearSurface() {
        player?.exoPlayer?.i(openGLThread?.textureSurface)
        player?.setSurface(null, IPlayerBean.ChangeFrom.EMBED)
    }

    private fun releaseExoPlayer2() {
        Router.getService(ILiveService::class.java).releaseExoPlayer(reUseKey)
    }

    override fun getPlayerBean(): IPlayerBean? {
        return player
    }

    override fun onActive() {
        super.onActive()
        Logger.log("Danny $widgetName $reUseKey onActive, hash:${hashCode()}")
    }

    override fun onDeactive() {
        super.onDeactive()
        Logger.log("Danny $widgetName $reUseKey onDeactive, hash:${hashCode()}")
    }

    override fun onRectChanged(changedRect: Rect) {
        Logger.log("Danny $widgetName $reUseKey onRectChanged $changedRect, hash:${hashCode()}")
    }

    /**
     * Release is posted, so handler work queued before destroy still runs first.
     */
    override fun onDestroy() {
        Logger.log("Danny $widgetName $reUseKey onDestroy, hash:${hashCode()}")
        super.onDestroy()
        handler.post {
            releaseExoPlayer2()
        }
    }

    override fun onSurfaceCreated(surface: Surface) {
        Logger.log("Danny $widgetName $reUseKey onSurfaceCreated, hash:${hashCode()}, surface hash:${surface.hashCode()}")
        this.surface = surface
        ensureGlThread()
    }

    /**
     * The surface is cleared first, so later `ensureGlThread` calls do not build a thread for a
     * destroyed surface.
     */
    override fun onSurfaceDestroyed(surface: Surface) {
        Logger.log("Danny $widgetName $reUseKey onSurfaceDestroyed, hash:${hashCode()}")
        this.surface = null
        // Detaching the player is posted to the handler, while the GL thread is released right
        // away.
        handler.post {
            clearSurface()
        }
        openGLThread?.release()
        openGLThread = null
    }

    override fun onVisibilityChanged(visible: Boolean) {
        Logger.log("Danny $widgetName $reUseKey onVisibilityChanged $visible, hash:${hashCode()}")
        super.onVisibilityChanged(visible)
        // Only becoming visible triggers work here, and hiding relies on the superclass.
        if (visible) {
            ensureGlThread()
        }
    }

    override fun onRequestRedraw() {
        Logger.log("Danny $widgetName $reUseKey onRequestRedraw, hash:${hashCode()}")
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        // Touches are never consumed.
        return false
    }

    /**
     * When the app comes to the foreground, `ensureGlThread` restores rendering if the texture
     * surface was lost.
     */
    override fun handleEvent(event: AppForegroundEvent) {
        ensureGlThread()
    }
}
