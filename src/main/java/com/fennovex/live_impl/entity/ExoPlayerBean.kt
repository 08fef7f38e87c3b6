/*
 * Wraps one ExoPlayer for a player identified by playerId and turns its callbacks into events on a
 * PlayerEventDispatcher. The init block builds the player on the main looper, sets the starting
 * scaling mode and attaches a listener. That listener reports buffering, ready, ended, play and
 * pause changes, errors and seeks, and runs a progress loop of roughly one second. load picks an
 * HLS or a default media source and then drives play or pause through playerContext. playerContext
 * is also how callers seek, mute and go fullscreen. setSurface attaches video output only when the
 * caller's ChangeFrom matches the current changeFrom. Because the player uses the main looper,
 * callers are expected to use it from the main thread.
 */
package com.fennovex.live_impl.entity

import android.app.Activity
import android.content.Context
import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import android.view.Surface
import android.view.TextureView
import android.view.View
import analytics.ReporterHub
import com.cybelio.kmm.kreporter.KModule
import com.fennovex.live_impl.ILiveService
import com.fennovex.live_impl.entity.handler.IPlayerContext
import com.fennovex.live_impl.entity.handler.PlayerEventDispatcher
import com.fennovex.live_impl.entity.ui.TextureVideoView
import com.google.android.exoplayer2.C
import com.google.android.exoplayer2.ExoPlayer
import com.google.android.exoplayer2.MediaItem
import com.google.android.exoplayer2.MediaMetadata
import com.google.android.exoplayer2.PlaybackException
import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.Timeline
import com.google.android.exoplayer2.extractor.DefaultExtractorsFactory
import com.google.android.exoplayer2.source.DefaultMediaSourceFactory
import com.google.android.exoplayer2.source.hls.HlsManifest
import com.google.android.exoplayer2.source.hls.HlsMediaSource
import com.google.android.exoplayer2.upstream.DefaultDataSource
import com.google.android.exoplayer2.upstream.DefaultHttpDataSource
import com.google.android.exoplayer2.video.VideoSize
import com.tencent.fennovex.objectpool_impl.viewpool.ViewContext
import logging.Logger3
import router2.ServiceLocator

/**
 * Player bean backed by ExoPlayer; when embedded it owns its TextureVideoView from construction
 * and accepts DirectUI surface bindings.
 */
class ExoPlayerBean(
    val context: ViewContext,
    val playerId: String,
    private val embedded: Boolean
) : IPlayerBean {
    /**
     * Reset to false by each load that gets past its early return, and set true by the listener
     * the first time a READY state is seen, so loadedmetadata is sent once per load.
     */
    var isLoadedMetaDataCalled = false
    /**
     * Created lazily by createView, either from getView or from init when embedded.
     */
    private var videoView: TextureVideoView? = null
    /**
     * Every listener event goes out through this; release sets it to null, after which callbacks
     * send nothing.
     */
    var eventDispatcher: PlayerEventDispatcher? = null
    /**
     * setSurface applies a surface only when its caller's ChangeFrom matches this value. An
     * embedded player starts with DirectUI so its own view is bound; otherwise only EMBED callers
     * are accepted until setChangeFrom changes it.
     */
    private var changeFrom: IPlayerBean.ChangeFrom = if (embedded) IPlayerBean.ChangeFrom.DirectUI else IPlayerBean.ChangeFrom.EMBED
    /**
     * Set on every load call, even one that returns early; while it is empty, playerContext.play
     * does nothing. It is also included in error reports.
     */
    var currentUri = ""
        private set

    /**
     * Changes only which caller later calls to setSurface accept; it does not rebind any surface
     * already attached.
     */
    override fun setChangeFrom(value: IPlayerBean.ChangeFrom) {
        Logger3.log("ExoPlayerBean setChangeFrom value:$value")
        changeFrom = value
    }

    override val isActive: Boolean
        get() = true
    /**
     * Read from the player's current VideoSize, so it is 0x0 until a video size has been reported.
     */
    override val sizes: Array<Int>
        get() = arrayOf(exoPlayer.getVideoSize().width, exoPlayer.getVideoSize().height)
    override val type: IPlayerBean.PLAYER_TYPE
        get() = IPlayerBean.PLAYER_TYPE.EXOPLAYER
    /**
     * Creates the view on first use and tries to rebind it as DirectUI on every call; if
     * changeFrom is not DirectUI, the view is returned without video attached.
     */
    override fun getView(): View? {
            if (videoView == null) {
                createView()
            }
            setSurface(videoView, IPlayerBean.ChangeFrom.DirectUI)
            return videoView
        }
    override val id: String
        get() = playerId
    /**
     * Runs the debounced seeks that playerContext.setVolume schedules.
     */
    val mainHandler = Handler(Looper.getMainLooper())
    /**
     * Debounce window in milliseconds for seeks; the loadedmetadata dispatch waits twice this (200
     * ms).
     */
    val progressDelay = 100L

    /**
     * A reload counts as the same URL only when quickMode is on and the uri is unchanged; then the
     * prepared media is reused. With skipIfPlaying also set and the player playing, the call
     * returns before repeat, volume or play state change.
     */
    fun load(uri: String, autoPlay: Boolean = false, loop: Boolean = false, muted: Boolean = false, quickParams: QuickParams = QuickParams()) {
        val isSameUrl = quickParams.quickMode && TextUtils.equals(currentUri, uri)
        this.currentUri = uri
        if (isSameUrl && quickParams.skipIfPlaying && exoPlayer.isPlaying) {
            return
        }
        if (!isSameUrl) {
            // Any uri containing ".m3u8", even in its query, goes through HLS with a plain HTTP
            // data source; others use the builder's DefaultMediaSourceFactory with
            // DefaultDataSource.
            if (uri.contains(".m3u8")) {
                val mediaSource = HlsMediaSource.Factory(DefaultHttpDataSource.Factory()).createMediaSource(MediaItem.fromUri(uri))
                exoPlayer.setMediaSource(mediaSource)
            } else {
                exoPlayer?.setMediaItem(MediaItem.Builder().setUri(uri).build())
            }
            exoPlayer.prepare()
        }

        // Repeat mode and volume are reapplied on every load that passes the early return,
        // including reused URLs.
        exoPlayer.setRepeatMode(if (loop) Player.REPEAT_MODE_ONE else Player.REPEAT_MODE_OFF)
        exoPlayer.setVolume(if (muted) 0.0f else 1.0f)
        if (autoPlay) {
            // Reusing a URL with autoPlay rewinds it: setVolume(0) schedules a seek to 0 s that
            // runs 100 ms later, unless skipSeek is set.
            if (isSameUrl && !quickParams.skipSeek) {
                playerContext.setVolume(0.toFloat())
            }
            exoPlayer?.setPlayWhenReady(true)
            playerContext.play()
        } else {
            exoPlayer?.setPlayWhenReady(false)
            playerContext.pause()
        }

        // Cleared after the source has been set up, so the next READY state sends loadedmetadata
        // for this load.
        isLoadedMetaDataCalled = false
    }

    val getPlayerContext: IPlayerContext
        get() = playerContext

    /**
     * Builds a new TextureVideoView on the bean's ViewContext and tries to bind it as DirectUI.
     */
    fun createView() {
        videoView = TextureVideoView(context)
        setSurface(videoView, IPlayerBean.ChangeFrom.DirectUI)
    }

    /**
     * Command surface for callers: getView and setUrl only send leave and enter picture-in-picture
     * events, and setPlayType sets objectFit.
     */
    override val playerContext: IPlayerContext = object : IPlayerContext {
        // 实际是跳转到指定秒数，延迟执行以合并连续的调用
        override fun setVolume(volume: Float) {
            Logger3.log("ExoPlayerBean:${hashCode()}, seek: $volume, exoPlayer.playState: ${exoPlayer.getPlaybackState()}}")
            // Removing the pending task before posting means only the last value within 100 ms is
            // used; calls with 5 then 8 in quick succession give a single seekTo(8000).
            mainHandler.removeCallbacks(seekTask)
            seekTask.setSeekPosition(volume)
            mainHandler.postDelayed(seekTask, progressDelay)
        }

        override fun play() {
            // Does nothing before any load, and any Throwable from the player is swallowed.
            try {
                if (!TextUtils.isEmpty(currentUri)) {
                    exoPlayer.play()
                }
            } catch (t: Throwable) {
            }
        }

        override fun pause() {
            exoPlayer?.pause()
        }

        override fun stop() {
            exoPlayer?.stop()
        }

        override fun setMuted(muted: Boolean) {
            exoPlayer?.setVolume(if (muted) 0.0f else 1.0f)
        }

        override fun isMuted(): Boolean {
            // An exact comparison works because setMuted and load only ever set 0.0 or 1.0.
            return exoPlayer?.getVolume() == 0.0f
        }

        override fun getView(): View? {
            eventDispatcher?.sendLeavePictureInPicture()
            return null
        }

        override fun setPlayType(value: String) {
            // valueOf needs the exact, case-sensitive constant name and throws
            // IllegalArgumentException for any other string.
            objectFit = IPlayerBean.ObjectFitType.valueOf(value)
        }

        override fun setUrl(scheme: String) {
            eventDispatcher?.sendEnterPictureInPicture()
        }

        override fun isPlaying(): Boolean {
            // Reports playWhenReady, so it is true while buffering once play has been requested.
            return exoPlayer?.getPlayWhenReady() ?: false
        }

        override fun requestFullScreen(activity: Activity?, params: IPlayerContext.FullScreenParams) {
            // Falls back to the activity found from ViewContext; if there is none, nothing is
            // requested and no event is sent.
            val tmpActivity = activity ?: ViewContext.findActivity(context)
            tmpActivity?.let { activity ->
                ServiceLocator.provideServiceInterface(ILiveService::class.java).requestFullScreen(activity, params)
                // A direction of 0 or 180 reports "vertical"; 90 or 270 reports "horizontal".
                eventDispatcher?.sendFullScreenChange(true, if (params.direction % 180 == 0) "vertical" else "horizontal")
            }
        }

        override fun exitFullScreen(activity: Activity?) {
            val tmpActivity = activity ?: ViewContext.findActivity(context)
            tmpActivity?.let { activity ->
                ServiceLocator.provideServiceInterface(ILiveService::class.java).exitFullScreen(activity)
                // Exiting always reports "vertical", whatever orientation fullscreen used.
                eventDispatcher?.sendFullScreenChange(false, "vertical")
            }
        }

        // One shared task, so a new seek replaces a pending one instead of queueing.
        val seekTask = SeekTask()

        inner class SeekTask : Runnable {
            private var seekPosition = 0.0f

            fun setSeekPosition(position: Float) {
                this.seekPosition = position
            }

            override fun run() {
                // Seconds become milliseconds, so 12.5 becomes 12500. seekComplete is sent as soon
                // as the seek is issued, and onPositionDiscontinuity may send another when the
                // player reports it.
                exoPlayer.seekTo((seekPosition * 1000).toLong())
                eventDispatcher?.sendSeekComplete((seekPosition * 1000).toLong())
            }
        }
    }
    /**
     * Assigned in init; playerContext is built before it but only reads it when its methods run.
     */
    val exoPlayer: ExoPlayer

    /**
     * The setter tells the listener first, then sets the scaling mode: contain fits the whole
     * frame, while fillCrop, cover and fill crop to fill; any other value leaves the mode
     * unchanged.
     */
    var objectFit: IPlayerBean.ObjectFitType = IPlayerBean.ObjectFitType.fillCrop
        set(type) {
            field = type
            objectFitListener?.onObjectFitChanged(type)
            val runnable = Runnable {
                when (type) {
                    IPlayerBean.ObjectFitType.contain -> {
                        exoPlayer?.setVideoScalingMode(C.VIDEO_SCALING_MODE_SCALE_TO_FIT)
                    }
                    IPlayerBean.ObjectFitType.fillCrop,
                    IPlayerBean.ObjectFitType.cover,
                    IPlayerBean.ObjectFitType.fill -> {
                        exoPlayer?.setVideoScalingMode(C.VIDEO_SCALING_MODE_SCALE_TO_FIT_WITH_CROPPING)
                    }
                    else -> {
                    }
                }
            }
            // The player was built on the main looper, so the scaling change runs inline on the
            // main thread and is posted there otherwise.
            if (Looper.getMainLooper().thread == Thread.currentThread()) {
                runnable.run()
            } else {
                Handler(Looper.getMainLooper()).post(runnable)
            }
        }

    /**
     * The dispatcher is cleared first so that callbacks caused by stop emit nothing; the player
     * cannot be used after release.
     */
    override fun release() {
        eventDispatcher = null
        exoPlayer?.stop()
        exoPlayer?.release()
    }

    /**
     * Rebases the ViewContext that views and the fullscreen activity lookup use.
     */
    override fun updateContext(newContext: Context) {
        context.setBaseContext(newContext)
    }

    /**
     * Ignored unless from equals changeFrom. A TextureView or Surface is attached, null detaches
     * both kinds of output, and any other type changes nothing.
     */
    override fun setSurface(value: Any?, from: IPlayerBean.ChangeFrom) {
        val validChangeFrom = changeFrom
        if (validChangeFrom == from) {
            Logger3.log("ExoPlayerBean setSurface success value:$value validChangeFrom: $validChangeFrom from: $from")
            when (value) {
                is TextureView -> {
                    Logger3.log("ExoPlayerBean setSurface TextureView, parent:${value.parent}")
                    exoPlayer.setVideoTextureView(value)
                }
                is Surface -> {
                    exoPlayer.setVideoSurface(value)
                }
                null -> {
                    exoPlayer.setVideoTextureView(null)
                    exoPlayer.setVideoSurface(null)
                }
            }
        }
        else {
            Logger3.log("ExoPlayerBean setSurface fail value:$value validChangeFrom: $validChangeFrom from: $from")
        }
    }

    var objectFitListener: ObjectFitListener? = null


    init {
        var dataSourceFactory: DefaultDataSource.Factory
        var mediaSourceFactory: DefaultMediaSourceFactory
        // Constant-bitrate seeking lets streams without a seek index be seeked by estimating byte
        // positions from the bitrate.
        val extractorsFactory = DefaultExtractorsFactory().setConstantBitrateSeekingEnabled(true)
        dataSourceFactory = DefaultDataSource.Factory(context)
        mediaSourceFactory = DefaultMediaSourceFactory(dataSourceFactory, extractorsFactory)
        // With the main looper, every listener callback below runs on the main thread.
        exoPlayer = ExoPlayer.Builder(context).setMediaSourceFactory(mediaSourceFactory).setLooper(Looper.getMainLooper()).build()
        // Assigning goes through the setter, which applies the cropping scaling mode;
        // objectFitListener is still null at this point.
        objectFit = IPlayerBean.ObjectFitType.fillCrop
        // Bound straight away because an embedded bean starts with changeFrom set to DirectUI.
        if (embedded) {
            createView()
        }
        exoPlayer.addListener(object : Player.Listener {
            // Holds the width and height captured at READY; the duration is read only when the
            // task runs, 200 ms later.
            inner class ResizeTask : Runnable {
                private var width: Int = 0
                private var height: Int = 0

                fun setHeight(height: Int) {
                    this.height = height
                }

                fun setWidth(width: Int) {
                    this.width = width
                }

                override fun run() {
                    eventDispatcher?.sendLoadedMetadata(
                        width,
                        height,
                        exoPlayer.getDuration()
                    )
                }
            }

            // Logs only; for HLS it also logs the media playlist's sequence number.
            override fun onTimelineChanged(timeline: Timeline, reason: Int) {
                super.onTimelineChanged(timeline, reason)
                val manifest: Any? = exoPlayer.getCurrentManifest()
                Logger3.log("ExoPlayerBean onTimelineChanged: $reason >> manifest[$manifest]")
                if (manifest is HlsManifest) {
                    Logger3.log("ExoPlayerBean onTimelineChanged: mediaSequence [${manifest.mediaPlaylist.mediaSequence}]")
                }
            }

            // Shared by the delayed loadedmetadata task and the progress loop.
            var progressHandler = Handler(Looper.getMainLooper())
            val progressRunnable = Runnable {
                updateProgress()
            }

            private var progressTask = ResizeTask()

            // Called on the first rendered frame and on READY, but only schedules dispatch when
            // READY and not yet sent. It always resizes the view, to 0x0 when there is no video
            // format, for example audio-only media.
            fun onMetadataLoaded() {
                var w = exoPlayer.getVideoFormat()?.width ?: 0
                var h = exoPlayer.getVideoFormat()?.height ?: 0
                if (exoPlayer.getPlaybackState() == Player.STATE_READY) {
                    if (!isLoadedMetaDataCalled) {
                        isLoadedMetaDataCalled = true
                        progressTask.setWidth(w)
                        progressTask.setHeight(h)
                        progressHandler.removeCallbacks(progressTask)
                        progressHandler.postDelayed(progressTask, progressDelay * 2)
                        Logger3.log("ExoPlayerBean:${hashCode()}, bindloadedmetadata 1")
                    } else {
                        Logger3.log("ExoPlayerBean:${hashCode()}, bindloadedmetadata failed playbackState:${exoPlayer.getPlaybackState()}, isCalledLoadedMetaData:${isLoadedMetaDataCalled}")
                    }
                }
                else {
                    Logger3.log("ExoPlayerBean:${hashCode()}, bindloadedmetadata failed playbackState:${exoPlayer.getPlaybackState()}, isCalledLoadedMetaData:${isLoadedMetaDataCalled}, width:$w, height:$h")
                }
                videoView?.setVideoSize(w.toFloat(), h.toFloat())
            }

            override fun onRenderedFirstFrame() {
                Logger3.log("ExoPlayerBean:${hashCode()}, onRenderedFirstFrame")
                super.onRenderedFirstFrame()
                onMetadataLoaded()
            }

            // Every state change sends the matching event and restarts the progress loop.
            override fun onPlaybackStateChanged(playbackState: Int) {
                var hash = hashCode()
                var width = exoPlayer?.getVideoFormat()?.width
                var height = exoPlayer?.getVideoFormat()?.height
                var duration = exoPlayer?.getDuration()
                Logger3.log("ExoPlayerBean:${hash}, onPlaybackStateChanged, playbackState: $playbackState, w:$width, h:$height， d:$duration")
                super.onPlaybackStateChanged(playbackState)
                when (playbackState) {
                    Player.STATE_BUFFERING -> {
                        // 正在缓冲
                        eventDispatcher?.sendWaiting()
                    }
                    Player.STATE_READY -> {
                        // 准备好
                        onMetadataLoaded()
                    }
                    Player.STATE_ENDED -> {
                        // 播放完毕
                        eventDispatcher?.sendEnded()
                    }
                }
                updateProgress()
            }

            // Play and pause follow playWhenReady rather than actual playback, so buffering does
            // not send pause; ILiveService is notified of each change.
            override fun onPlayWhenReadyChanged(playWhenReady: Boolean, reason: Int) {
                Logger3.log("ExoPlayerBean:${hashCode()}, onPlayWhenReadyChanged, playWhenReady: $playWhenReady, reason: $reason")
                if (playWhenReady) {
                    eventDispatcher?.sendPlay()
                }
                else {
                    eventDispatcher?.sendPause()
                }
                ServiceLocator.provideServiceInterface(ILiveService::class.java).postPlayerChangeEvent()
                Logger3.log("$playerId onPlayWhenReadyChanged $playWhenReady")
            }

            override fun onVideoSizeChanged(videoSize: VideoSize) {
                Logger3.log("ExoPlayerBean:${hashCode()}, VideoSizeChanged")
                super.onVideoSizeChanged(videoSize)
                videoView?.setVideoSize(exoPlayer.getVideoSize().width.toFloat(), exoPlayer.getVideoSize().height.toFloat())
            }

            override fun onIsPlayingChanged(value: Boolean) {
            }

            override fun onMediaMetadataChanged(mediaMetadata: MediaMetadata) {
            }

            override fun onEvents(player: Player, events: Player.Events) {
                super.onEvents(player, events)
                Logger3.log("ExoPlayerBean onEvent ${events.get(0)}_${events.size()}: ${player.getVideoSize().width}x${player.getVideoSize().height}, ${player.getDuration()}ms")
            }

            // stage records which caller owns the surface: 1 for EMBED, 2 for DirectUI, 0 for
            // anything else.
            override fun onPlayerError(error: PlaybackException) {
                Logger3.log("ExoPlayerBean:${hashCode()}, onPlayerError error: $error")
                var stage = 0
                when (changeFrom) {
                    IPlayerBean.ChangeFrom.EMBED -> {
                        stage = 1
                    }
                    IPlayerBean.ChangeFrom.DirectUI -> {
                        stage = 2
                    }
                    else -> {
                    }
                }
                ReporterHub.reportError(
                    KModule.live,
                    "vodPlayer",
                    "ExoPlayerBean:${hashCode()}, stage:$stage, url:${currentUri}, onPlayerError error: $error"

                )
                eventDispatcher?.sendError(
                    error.errorCode,
                    error.toString()
                )
            }

            // Only seek discontinuities send seekComplete; auto-transitions and other reasons are
            // ignored.
            override fun onPositionDiscontinuity(oldPosition: Player.PositionInfo, newPosition: Player.PositionInfo, reason: Int) {
                Logger3.log("ExoPlayerBean:${hashCode()}, onPositionDiscontinuity, oldPosition: $oldPosition, newPosition: $newPosition, reason:$reason")
                when (reason) {
                    Player.DISCONTINUITY_REASON_SEEK -> {
                        eventDispatcher?.sendSeekComplete(newPosition.positionMs)
                    }
                    else -> {
                        //ignore
                    }
                }

            }

            // Sends a time update only while playing, always sends buffered percent, and
            // reschedules itself until IDLE or ENDED. A later state change restarts it.
            private fun updateProgress() {
                var duration = exoPlayer.getDuration()
                var cpos = exoPlayer.getCurrentPosition()

                if (exoPlayer.isPlaying()) {
                    eventDispatcher?.sendTimeUpdate(
                        (cpos / 1000f),
                        (duration / 1000f)
                    )
                }
                eventDispatcher?.sendProgress(
                    exoPlayer.getBufferedPercentage()
                )


                progressHandler.removeCallbacks(progressRunnable)

                //既非闲置也未播放结束时，就定时更新
                val state = exoPlayer.getPlaybackState()
                if (state != Player.STATE_IDLE && state != Player.STATE_ENDED) {
                    //让handler 大约1000ms左右去检查一次
                    var delayMs: Long = 1000
                    // When actually advancing, the next tick is aimed at the next whole second: at
                    // 3450 ms it waits 550 ms. At 3900 ms only 100 ms remain, which is under 200,
                    // so it waits 1100 ms to reach 5000.
                    if (exoPlayer.getPlayWhenReady() && state == Player.STATE_READY) {
                        //计算delayMs
                        val remainingMs = delayMs - cpos % delayMs
                        delayMs = if (remainingMs < 200L) delayMs + remainingMs else remainingMs
                    }
                    progressHandler.postDelayed(progressRunnable, delayMs)
                }
            }
        })
    }

    /**
     * Told of every objectFit assignment, before the scaling mode is applied.
     */
    interface ObjectFitListener {
        fun onObjectFitChanged(type: IPlayerBean.ObjectFitType)
    }

    /**
     * skipIfPlaying and skipSeek only matter when quickMode is on and load receives the same uri
     * again.
     */
    data class QuickParams(val quickMode: Boolean = false,
                      val skipIfPlaying: Boolean = false, // 当且仅当正在播放才跳过原来的播放流程
                      val skipSeek: Boolean = false, // 复用同一地址时不跳回开头
    )
}
