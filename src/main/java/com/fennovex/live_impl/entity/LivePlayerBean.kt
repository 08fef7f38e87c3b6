/*
 * Wraps a TXLivePlayer behind IPlayerBean, rendering into one TextureView whose surface callbacks
 * hand Surfaces to the player through setSurface. setSurface accepts a change only when its origin
 * matches changeFrom, which the constructor derives from isEmbedded and setChangeFrom can replace.
 * The player listener set in init forwards network status, play events, errors and audio levels to
 * the optional dispatcher, tracks the stream resolution in width/height, and posts one
 * loaded-metadata notice after each startPlay. release stops playback and drops the listener and
 * dispatcher, after which callbacks reach no one.
 */
package com.fennovex.live_impl.entity

import android.app.Activity
import android.content.Context
import android.graphics.SurfaceTexture
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.Surface
import android.view.TextureView
import android.view.View
import analytics.ReporterHub
import event.PlayStateEvent as PlayerChangeEvent
import com.cybelio.kmm.kreporter.KModule
import com.fennovex.live_impl.ILiveService
import com.fennovex.live_impl.entity.IPlayerBean.ChangeFrom
import com.fennovex.live_impl.entity.IPlayerBean.ObjectFitType
import com.fennovex.live_impl.entity.IPlayerBean.PLAYER_TYPE
import com.fennovex.live_impl.entity.handler.IPlayerContext
import com.fennovex.live_impl.entity.handler.PlayerEventDispatcher
import com.tencent.fennovex.objectpool_impl.viewpool.ViewContext
import com.tencent.rtmp.ITXLivePlayListener
import com.tencent.rtmp.TXLiveConstants
import com.tencent.rtmp.TXLivePlayer
import logging.Logger3
import router2.ServiceLocator
import org.greenrobot.eventbus.EventBus
import java.lang.ref.WeakReference

class LivePlayerBean(context: ViewContext, playerId: String, isEmbedded: Boolean) : IPlayerBean {

    /**
     * Written only by startPlay; it is included in error reports.
     */
    var url: String = ""
        private set

    /**
     * Used as width and height at construction and after release, and for a resolution event whose
     * params bundle is null.
     */
    val defaultSize = 200
    /**
     * Gates setSurface, chooses whether a destroyed texture detaches the player, and picks the
     * stage number in error reports.
     */
    private var changeFrom: ChangeFrom = ChangeFrom.DirectUI
    private var playerId: String = ""
    var context: ViewContext
        private set
    /**
     * Reset to false by startPlay; the first network status afterwards sets it true and schedules
     * the size notice.
     */
    private var metadataLoaded: Boolean = false
    private var surfaceRef: WeakReference<Any>? = null
    /**
     * Every callback calls it with ?., so events are dropped while it is null, as they are after
     * release.
     */
    var dispatcher: PlayerEventDispatcher? = null

    /**
     * Created once; getView always returns this same instance.
     */
    private val textureView = TextureView(context)
    val player = TXLivePlayer(context)
    override val id: String
        get() = playerId
    override val isActive: Boolean
        get() = false
    override val type: PLAYER_TYPE
        get() = PLAYER_TYPE.LIVEPLAYER
    /**
     * Control object for callers; the full-screen calls take the activity from their argument or
     * else look it up from this bean's ViewContext.
     */
    override val playerContext: IPlayerContext = object : IPlayerContext {
        // Cached here so isMuted answers without querying the player.
        private var muted: Boolean = false
        override fun setUrl(scheme: String) {
            dispatcher?.sendEnterPictureInPicture()
        }

        override fun getView(): View? {
            dispatcher?.sendLeavePictureInPicture()
            return null
        }

        override fun setVolume(volume: Float) {
            player.seek(volume.toInt())
        }

        override fun setPlayType(value: String) {
            setObjectFit(ObjectFitType.valueOf(value))
        }

        override fun setMuted(muted: Boolean) {
            this.muted = muted
            player.setMute(muted)
            // The `as` cast throws if the lookup returns null or an object of another type.
            val service = ServiceLocator.getService(ILiveService::class.java) as ILiveService
            service.postPlayerChangeEvent()
        }

        override fun isMuted(): Boolean {
            return muted
        }

        override fun exitFullScreen(activity: Activity?) {
            // If neither the argument nor the context yields an activity, nothing is requested and
            // no event is sent.
            val realActivity = activity ?: ViewContext.findActivity(this@LivePlayerBean.context)
            if (realActivity != null) {
                val service = ServiceLocator.getService(ILiveService::class.java) as ILiveService
                service.exitFullScreen(realActivity)
                dispatcher?.sendFullScreenChange(false, "vertical")
            }
        }

        override fun isPlaying(): Boolean {
            return player.isPlaying
        }

        override fun pause() {
            player.pause()
        }

        override fun play() {
            player.resume()
        }

        override fun requestFullScreen(activity: Activity?, params: IPlayerContext.FullScreenParams) {
            val realActivity = activity ?: ViewContext.findActivity(this@LivePlayerBean.context)
            if (realActivity != null) {
                val service = ServiceLocator.getService(ILiveService::class.java) as ILiveService
                service.requestFullScreen(realActivity, params)
                // A direction that is a multiple of 180 (0, 180) reports "vertical"; any other
                // value, such as 90, -90 or 45, reports "horizontal".
                dispatcher?.sendFullScreenChange(true, if (params.direction % 180 == 0) "vertical" else "horizontal")
            }
        }

        override fun stop() {
            player.stopPlay(true)
        }
    }

    override val sizes: Array<Int>
        get() = arrayOf(width, height)

    override fun setChangeFrom(value: ChangeFrom) {
        this.changeFrom = value
    }

    private var objectFit: ObjectFitType = ObjectFitType.fillCrop
    private val isEmbedded: Boolean = isEmbedded

    /**
     * Each call installs a new listener, replacing the previous one on the same view.
     */
    override fun getView(): TextureView {
        setupSurfaceListener()
        return textureView
    }

    fun setupSurfaceListener() {
        textureView.surfaceTextureListener = object : TextureView.SurfaceTextureListener {
            // Both the available and the size-changed callbacks resize the player and route a new
            // Surface through setSurface as DirectUI, so the Surface is attached only while
            // changeFrom is DirectUI.
            override fun onSurfaceTextureAvailable(surface: SurfaceTexture, width: Int, height: Int) {
                player.setSurfaceSize(width, height)
                setSurface(Surface(surface), ChangeFrom.DirectUI)
                Logger3.info("texture event setSurfaceSize onSurfaceTextureAvailable: SurfaceTexture$surface width:$width height:$height")
            }

            override fun onSurfaceTextureSizeChanged(surface: SurfaceTexture, width: Int, height: Int) {
                player.setSurfaceSize(width, height)
                setSurface(Surface(surface), ChangeFrom.DirectUI)
                Logger3.info("texture event setSurfaceSize onSurfaceTextureSizeChanged: SurfaceTexture$surface width:$width height:$height")
            }

            // The player is detached here only in DirectUI mode; the following setSurface(null)
            // passes no Surface, so it only logs. Returning true lets TextureView release the
            // SurfaceTexture.
            override fun onSurfaceTextureDestroyed(surface: SurfaceTexture): Boolean {
                if (changeFrom == ChangeFrom.DirectUI) {
                    player.setSurface(null)
                }
                setSurface(null, ChangeFrom.DirectUI)
                return true
            }

            override fun onSurfaceTextureUpdated(surface: SurfaceTexture) {
            }
        }
    }

    /**
     * Updated by the resolution event 2009 and reset to 200 by release.
     */
    var width = defaultSize
    var height = defaultSize

    fun isMetaDataLoaded(): Boolean {
        return metadataLoaded
    }

    /**
     * Stops playback, restores the 200x200 size and detaches the play listener and dispatcher; the
     * TextureView listener stays installed.
     */
    override fun release() {
        player.stopPlay(true)
        height = defaultSize
        width = defaultSize
        player.setPlayListener(null)
        this.dispatcher = null
    }

    fun setMetaDataLoaded(isMetadataLoaded: Boolean) {
        this.metadataLoaded = isMetadataLoaded
    }

    /**
     * 更新容器Activity
     */
    override fun updateContext(newContext: Context) {
        // Replaces the base of the same ViewContext, so later findActivity lookups see the new
        // container.
        context.setBaseContext(newContext)
    }


    /**
     * fill, cover and fillCrop all select full-fill rendering and contain selects
     * adjust-resolution; any other value leaves the render mode unchanged but is still stored.
     */
    fun setObjectFit(type: ObjectFitType) {
        when (type) {
            ObjectFitType.fill -> {
                player.setRenderMode(TXLiveConstants.RENDER_MODE_FULL_FILL_SCREEN)
            }

            ObjectFitType.contain -> {
                player.setRenderMode(TXLiveConstants.RENDER_MODE_ADJUST_RESOLUTION)
            }

            ObjectFitType.cover -> {
                player.setRenderMode(TXLiveConstants.RENDER_MODE_FULL_FILL_SCREEN)
            }

            ObjectFitType.fillCrop -> player.setRenderMode(TXLiveConstants.RENDER_MODE_FULL_FILL_SCREEN)

            else -> {
            }
        }
        objectFit = type
    }

    /**
     * A null or non-Surface value that passes the origin check changes nothing but the log. For
     * example, a bean whose changeFrom is EMBED ignores the DirectUI texture callbacks.
     */
    override fun setSurface(value: Any?, from: ChangeFrom) {
        val validChangeFrom = changeFrom
        if (validChangeFrom == from) {
            Logger3.info("LivePlayerBean setSurface success value:$value validChangeFrom: $validChangeFrom from: $from")
            if (value is Surface) {
                surfaceRef = WeakReference(value)
                player.setSurface(value)
            }
        } else {
            Logger3.info("LivePlayerBean setSurface fail value:$value validChangeFrom: $validChangeFrom from: $from")
        }
    }

    /**
     * Clearing metadataLoaded makes the next network status for this URL send a fresh
     * loaded-metadata notice.
     */
    fun startPlay(url: String, playType: Int, pause: Boolean) {
        this.url = url
        player.startPlay(url, playType)
        if (!pause) {
            player.pause()
        }
        metadataLoaded = false
    }

    /**
     * textureView and player already exist from the property initializers; the final changeFrom is
     * DirectUI when isEmbedded is true and EMBED when it is false.
     */
    init {
        this.context = context;
        this.playerId = playerId;
        this.objectFit = ObjectFitType.fillCrop;
        this.changeFrom = ChangeFrom.DirectUI;
        this.height = this.defaultSize;
        this.width = this.defaultSize;
        changeFrom = if (isEmbedded) {
            ChangeFrom.DirectUI
        } else {
            ChangeFrom.EMBED
        }
        // Enables hardware decoding and applies the initial fillCrop render mode.
        player.enableHardwareDecode(true);
        setObjectFit(this.objectFit);
        player.setPlayListener(object : ITXLivePlayListener {
            // A main-looper Handler, so sendLoadedMetadata runs on the main thread whatever thread
            // the player calls back on.
            private val handler = Handler(Looper.getMainLooper())
            inner class VideoSizeNotifier : Runnable {
                var width: Int = 0
                var height: Int = 0
                var timestamp: Long = 0
                override fun run() {
                    dispatcher?.sendLoadedMetadata(width, height, timestamp)
                }
            }

            // A single runnable is reused, so removeCallbacks can cancel a pending post before a
            // new one is scheduled.
            private var sizeNotifier = VideoSizeNotifier()
            // Every status is forwarded; only the first one after a reset reads VIDEO_WIDTH and
            // VIDEO_HEIGHT (0 when the bundle is null or a key is missing) and sends them 50 ms
            // later.
            override fun onNetStatus(status: Bundle?) {
                dispatcher?.sendNetStatus(status)
                if (!isMetaDataLoaded()) {
                    setMetaDataLoaded(true)
                    sizeNotifier.width = status?.getInt("VIDEO_WIDTH") ?: 0;
                    sizeNotifier.height = status?.getInt("VIDEO_HEIGHT") ?: 0;
                    handler.removeCallbacks(sizeNotifier)
                    handler.postDelayed(sizeNotifier, 50)
                    Logger3.info("ExoPlayerBean:" + hashCode() + ", bindloadedmetadata 1")
                } else {
                    Logger3.info("ExoPlayerBean:" + hashCode() + ", bindloadedmetadata failed isCalledLoadedMetaData:" + isMetaDataLoaded())
                }
            }

            override fun onPlayEvent(event: Int, params: Bundle?) {
                Logger3.debug("LivePlayer event:" + event + ", param: " + params)
                when (event) {
                    // resolution changed
                    2009 -> {
                        // getInt yields 0 for a missing key, so defaultSize applies only when
                        // params itself is null.
                        width = params?.getInt("EVT_PARAM1") ?: defaultSize; // int
                        height = params?.getInt("EVT_PARAM2") ?: defaultSize; // int
                    }
                    // network disconnected or playback ended
                    -2301, 2006 -> {
                        EventBus.getDefault().post(PlayerChangeEvent())
                    }
                }
                // Sent after the size and EventBus handling, so the dispatcher sees the updated
                // width and height.
                dispatcher?.sendStateChange(event, params)
                // Negative codes count as errors. For -2301, a PlayerChangeEvent is posted, then
                // the state change, sendError("-2301") and a report with stage 2 for DirectUI, 1
                // for EMBED and 0 otherwise.
                if (event < 0) {
                    dispatcher?.sendError(event, event.toString())
                    val stage = when (changeFrom) {
                        ChangeFrom.DirectUI -> 2
                        ChangeFrom.EMBED -> 1
                        else -> 0
                    }
                    ReporterHub.reportError(KModule.live, "livePlayer", "ExoPlayerBean:" + hashCode() + ", stage:" + stage + ", url:" + url + ", onPlayerError error: " + event + ", bundle: " + params)
                }
            }
        })
        // Audio levels are forwarded to the dispatcher, and evaluation is enabled with an interval
        // of 300 ms.
        player.setAudioVolumeEvaluationListener { volume: Int -> dispatcher?.sendAudioVolume(volume) }
        player.enableAudioVolumeEvaluation(300);
        // Embedded beans listen for surfaces from construction; others start only when getView is
        // called.
        if (isEmbedded) {
            setupSurfaceListener()
        }
    }
}
