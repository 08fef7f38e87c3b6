/*
 * Embedded video widget that plays the URL from its params in an ExoPlayer bean obtained from the
 * live service, rendering through an OpenGL thread onto the surface the host supplies. Creation is
 * posted to the main handler. The player's dispatcher sizes the GL output on loadedmetadata and
 * rebuilds the GL thread on fullscreenchange. updateGlThread is the central path, run on surface
 * creation, visibility, object-fit changes and bus events: it creates a GL thread when a host
 * surface exists and then points the player at that thread's texture surface. Destruction releases
 * the player from the service by its reuse key.
 */
package dalrovel

import android.content.Context
import android.graphics.Rect
import android.view.MotionEvent
import android.view.Surface
import com.example.x5render.openglv3.OpenGLThread
import com.fennovex.live_impl.ILiveService
import com.fennovex.live_impl.entity.ExoPlayerBean
import com.fennovex.live_impl.entity.IPlayerBean
import com.fennovex.live_impl.entity.handler.PlayerEventDispatcher
import com.tencent.fennovex.webview.widget.cwebview.LctWebView
import app.lifecycle2.BusEvent
import logging.Logger3
import app.navigation2.StackTransition
import router2.ServiceLocator
import webbridge.WebViewEventBridge

class VodPlayerWidget(
        private val context: Context,
        private val reUseKey: String,
        private val params: Map<String, Any?>,
        private val webView: LctWebView,
        floatWindowFlag: StackTransition
) : PlayerWidgetBase(floatWindowFlag) {
    private val tag = "VodPlayerEmbeddedWidgetCl\u00cfient"
    /**
     * Set by onSurfaceCreated and nulled by onSurfaceDestroyed; while it is null, updateGlThread
     * cannot create a GL thread.
     */
    private var surface: Surface? = null
    /**
     * The player draws into this thread's texture surface. Every release sets the field to null so
     * updateGlThread can build a new one.
     */
    private var glThread: OpenGLThread? = null
    private var player: ExoPlayerBean? = null
    override val playerBean: IPlayerBean?
        get() = player
    
    init {
        // Deferred to the main looper, so player stays null until this post runs.
        mainHandler.post { initPlayer() }
    }
    
    private fun initPlayer() {
        Logger3.log("$tag $reUseKey init, hash:${hashCode()}")
        val liveService = ServiceLocator.get(ILiveService::class.java)
        player = liveService.createExoPlayer(context, reUseKey, false)
        player?.let {
            val dispatcher = PlayerEventDispatcher(reUseKey, WebViewEventBridge(webView, object : PlayerEventDispatcher.EventListener {
                override fun dispatch(event: PlayerEventDispatcher.PlayEvent) {
                    when (event.type) {
                        "loadedmetadata" -> {
                            // The !! on each lookup throws if the event lacks width or height.
                            val width = event.detail.get("width")!!.asInt
                            val height = event.detail.get("height")!!.asInt

                            // Contain maps to CENTER_INSIDE and every other fit to CENTER_CROP;
                            // updateVideoLayout repeats the same rule.
                            var scaleType = OpenGLThread.ScaleType.CENTER_CROP
                            if (player?.objectFit == IPlayerBean.ObjectFitType.contain) {
                                scaleType = OpenGLThread.ScaleType.CENTER_INSIDE
                            }
                            glThread?.setVideoSize(width, height, scaleType)
                            Logger3.log("openGLThread?.outterSurface 2:${glThread?.textureSurface}, state:${player?.exoPlayer?.playbackState} setVideoSize w:${glThread?.videoWidth}, h:${glThread?.videoHeight}")
                        }
                        "fullscreenchange" -> {
                            // Drops the GL thread and rebuilds it 200 ms later on the main
                            // handler.
                            releaseGlThreadAndRetry()
                        }
                    }
                }
            }))
            it.eventDispatcher = dispatcher
        }
        
        // A new object-fit reruns updateGlThread, which reapplies the scale type through
        // updateVideoLayout.
        player?.objectFitListener = object : ExoPlayerBean.ObjectFitListener {
            override fun onObjectFitChanged(fitType: IPlayerBean.ObjectFitType) {
                updateGlThread()
            }
        }
        
        val src = this.params["playurl"] as String? ?: ""
        // autoplay and loop are cast to String and parsed with toBoolean, so an absent key or any
        // text other than "true" (case-insensitive) gives false.
        val autoPlay = this.params["autoplay"]?.let { (it as String).toBoolean() } ?: false
        val isLoop = this.params["loop"]?.let { (it as String).toBoolean() } ?: false
        // Defaults to contain; a value that is not an ObjectFitType constant name makes valueOf
        // throw.
        val objectFitType = if (this.params.containsKey("object-fit")) this.params["object-fit"].toString() else IPlayerBean.ObjectFitType.contain.toString()
        player!!.objectFit = IPlayerBean.ObjectFitType.valueOf(objectFitType)
        player!!.load(src, autoPlay, isLoop)

        player?.eventDispatcher?.sendDidFinishCreate()
    }
    
    override fun onActive() {
        super.onActive()
        Logger3.log("$tag $reUseKey onActive, hash:${hashCode()}")
    }
    
    override fun onDeactive() {
        super.onDeactive()
        Logger3.log("$tag $reUseKey onDeactive, hash:${hashCode()}")
    }
    
    /**
     * Unregisters from EventBus first, then posts the service release to the main thread.
     */
    override fun onDestroy() {
        Logger3.log("$tag $reUseKey onDestroy, hash:${hashCode()}")
        super.onDestroy()
        mainHandler.post { releasePlayerService() }
    }
    
    override fun onRectChanged(rect: Rect) {
        Logger3.log("$tag $reUseKey onRectChanged $rect, hash:${hashCode()}")
    }
    
    override fun onRequestRedraw() {
        Logger3.log("$tag $reUseKey onRequestRedraw, hash:${hashCode()}")
    }
    
    /**
     * Always false, leaving every touch unconsumed.
     */
    override fun onTouchEvent(motionEvent: MotionEvent): Boolean = false
    
    override fun onSurfaceCreated(surface: Surface) {
        Logger3.log("$tag $reUseKey onSurfaceCreated, hash:${hashCode()}, surface hash:${surface.hashCode()}")
        this.surface = surface
        updateGlThread()
    }
    
    override fun onSurfaceDestroyed(surface: Surface) {
        Logger3.log("$tag $reUseKey onSurfaceDestroyed, hash:${hashCode()}")
        // The host surface is forgotten and the GL thread released immediately, while detaching
        // the player is posted to run afterwards.
        this.surface = null
        mainHandler.post { detachSurface() }
        glThread?.release()
        glThread = null
    }
    
    override fun onVisibilityChanged(visible: Boolean) {
        Logger3.log("$tag $reUseKey onVisibilityChanged $visible, hash:${hashCode()}")
        // Base play and mute handling runs before the GL thread is refreshed on show.
        super.onVisibilityChanged(visible)
        if (visible) updateGlThread()
    }
    
    /**
     * Any bus event, whatever its type, refreshes the GL pipeline.
     */
    override fun handleEvent(event: BusEvent) {
        updateGlThread()
    }
    
    private fun releasePlayerService() {
        val liveService = ServiceLocator.get(ILiveService::class.java)
        liveService.releaseExoPlayer(reUseKey)
    }
    
    private fun detachSurface() {
        player?.exoPlayer?.clearVideoSurface(glThread?.textureSurface)
        player?.setSurface(null, IPlayerBean.ChangeFrom.EMBED)
    }
    
    private fun releaseGlThreadAndRetry() {
        glThread?.release()
        glThread = null
        mainHandler.postDelayed({ updateGlThreadDelayed() }, 200)
    }
    
    private fun updateGlThreadDelayed() {
        updateGlThread()
    }
    
    private fun updateGlThread() {
        // A GL thread without a texture surface is released so it can be recreated below; when
        // glThread is already null, this only logs.
        if (glThread?.textureSurface == null) {
            Logger3.log("$tag openGLThread?.outterSurface is null, surface is $surface")
            glThread?.release()
            glThread = null
        }
        val outterSurface = surface
        // A new thread needs a host surface; an existing thread with a texture surface is kept.
        if (outterSurface != null && glThread == null) {
            Logger3.log("$tag create openGLThread and surface valid: ${outterSurface.isValid}")
            glThread = OpenGLThread(context)
            glThread?.setSurface(outterSurface)
            glThread?.start()
            // setupGl runs on the GL thread after start, and only then is the player attached on
            // the main thread.
            glThread?.post { onGlThreadReady() }
        } else {
            Logger3.log("$tag create openGLThread fail and surface: $outterSurface, openGLThread:${glThread}")
        }
        // Posted even when no new thread was made, so fit and size are reapplied on every call.
        if (player != null) {
            mainHandler.post { updateVideoLayout() }
        }
    }
    
    private fun onGlThreadReady() {
        glThread?.setupGl()
        mainHandler.post { attachSurfaceToPlayer() }
    }
    
    private fun attachSurfaceToPlayer() {
        player!!.setSurface(glThread?.textureSurface, IPlayerBean.ChangeFrom.EMBED)
    }
    
    private fun updateVideoLayout() {
        var scaleType = OpenGLThread.ScaleType.CENTER_CROP
        if (player?.objectFit == IPlayerBean.ObjectFitType.contain) {
            scaleType = OpenGLThread.ScaleType.CENTER_INSIDE
        }
        
        // Uses the player's current video size, or 0 for each missing dimension, unlike
        // loadedmetadata, which uses the event's dimensions.
        glThread?.setVideoSize(player?.exoPlayer?.videoSize?.width ?: 0, player?.exoPlayer?.videoSize?.height ?: 0, scaleType)
        Logger3.log("openGLThread?.outterSurface:${glThread?.textureSurface}, state:${player?.exoPlayer?.playbackState} setVideoSize2 w:${glThread?.videoWidth}, h:${glThread?.videoHeight}")

        // Rebinds the player to the current texture surface, which is null when no GL thread
        // exists.
        player!!.setSurface(glThread?.textureSurface, IPlayerBean.ChangeFrom.EMBED)
    }
}
