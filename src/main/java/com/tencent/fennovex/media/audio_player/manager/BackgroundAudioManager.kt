/*
 * Runs one app-wide background audio track and keeps a floating control ball, the system media
 * session and page-side listeners in step with it. playBackgroundAudio stores the config,
 * registers with MusicControlCore, builds the floating ball and starts a tagged ExoPlayer. Player
 * events return through PlayerEventListener and are re-posted on EventCenter as backgroundAudio.*
 * events. Play, pause, seek and stop requests can come from the page API, the floating ball or
 * MusicControlCore. All of them share the single currentPlayer, audioConfig and initialized
 * fields. isPlaying is read from the config's paused and stopped flags, not from the player.
 */
package com.tencent.fennovex.media.audio_player.manager

import android.view.View

import activitystack.ActivityStack
import app.common2.AppContext
import audioconfig.BackgroundAudioConfig
import audioevent.BackgroundAudioEvent
import com.fennovex.live_impl.ILiveService
import com.fennovex.live_impl.entity.ExoPlayerEntity
import com.fennovex.live_impl.entity.handler.PlayerEventDispatcher
import com.google.gson.Gson
import com.tencent.fennovex.scheduler_impl.ISchedulerService
import com.tencent.fennovex.url_impl.IUrlService
import com.tencent.fennovex.widget.IWidgetService
import com.tencent.fennovex.widget.base.page.helper.floatwindow.musiccontrol.MusicControlCore
import eventcenter.EventCenter
import floatingball.AudioControlsData
import log.Logger
import mediasession.MediaSessionStateEvent
import router2.ServiceLocator as ServiceCenter

import java.util.LinkedHashMap

/**
 * A singleton, so every caller and the MusicControlCore callback act on the same player and
 * config.
 */
object BackgroundAudioManager : MusicControlCore.Companion.PlaybackController {
    private val TAG = "background_audio_player"

    /**
     * True only after MusicControlCore.register succeeds. stopPlayback resets it last, so the next
     * playBackgroundAudio registers again.
     */
    private var initialized = false
    /**
     * Null before the first start and after stop. Every player call uses ?. so pause, resume and
     * seek do nothing to the player when it is null.
     */
    private var currentPlayer: ExoPlayerEntity? = null
    /**
     * Holds the current track metadata and the paused and stopped flags that isPlaying and
     * canResume read. stopPlayback swaps it for a fresh default.
     */
    private var audioConfig: BackgroundAudioConfig = BackgroundAudioConfig.createDefault()
    /**
     * The resolved URL of the page that started playback. The floating ball's expand action
     * compares the current page against it.
     */
    private var starterPageUrl: String = ""

    /**
     * 事件常量定义
     */
    private const val EVENT_CAN_PLAY: String = "backgroundAudio.onCanplay"
    private const val EVENT_PLAY: String = "backgroundAudio.onPlay"
    private const val EVENT_PAUSE: String = "backgroundAudio.onPause"
    private const val EVENT_STOP: String = "backgroundAudio.onStop"
    private const val EVENT_ENDED: String = "backgroundAudio.onEnded"
    private const val EVENT_TIMEUPDATE: String = "backgroundAudio.onTimeUpdate"
    private const val EVENT_ERROR: String = "backgroundAudio.onError"
    private const val EVENT_SEEKING: String = "backgroundAudio.onSeeking"
    private const val EVENT_SEEKED: String = "backgroundAudio.onSeeked"
    private const val EVENT_WAITING: String = "backgroundAudio.onWaiting"

    private val mUrlService by lazy { ServiceCenter.getService(IUrlService::class.java) }

    /**
     * 释放音乐控制
     */
    private fun releaseMusicControl() {
        MusicControlCore.release(AppContext.getApplication())
    }


    /**
     * 初始化后台播放管理器
     */
    private fun initialize() {
        // Guards against registering twice, because startPlayback calls this on every new track.
        if (initialized) {
            Logger.info("BackgroundAudioManager: BackgroundAudioManager already initialized")
            return
        }

        try {
            MusicControlCore.register(this)
            // Set only after register returns. If register throws, the flag stays false, and a
            // later stopPlayback will return early.
            initialized = true
            Logger.info("BackgroundAudioManager: BackgroundAudioManager initialized")
        } catch (e: Exception) {
            Logger.error("BackgroundAudioManager: Initialize error: $e")
        }
    }

    /**
     * 停止播放
     */
    fun stopPlayback() {
        // Before any successful start, or after a stop, this returns early and emits no onStop.
        // This makes a second stop from the ended or error path harmless.
        if (!initialized) {
            Logger.info("BackgroundAudioManager: Stopping playback. ignore: not initialized")
            return
        }
        Logger.info("BackgroundAudioManager: Stopping playback")
        try {
            // 释放播放器
            currentPlayer?.release()
            // The reference is cleared right after release, so later pause, resume or seek calls
            // cannot reach a released player.
            currentPlayer = null
            val liveService = ServiceCenter.getService(ILiveService::class.java)
            // Releases the player by TAG on the live service, in addition to the entity release
            // above.
            liveService.releaseExoPlayer(TAG)

            // Marks the outgoing config stopped before it is replaced. That object may be the one
            // the caller passed to playBackgroundAudio.
            audioConfig.markStopped()

            // 清除状态
            audioConfig = BackgroundAudioConfig.createDefault()
            // 移除事件监听器
            MusicControlCore.unregister(this)
            AudioFloatingManager.getInstance().dismiss()

            releaseMusicControl()

            // onStop is posted only after teardown. initialized is cleared last, so if a step
            // above throws, the flag stays true and a later stop runs again.
            triggerEvent(EVENT_STOP, null)
            initialized = false
            Logger.info("BackgroundAudioManager: Playback stopped successfully")
        } catch (e: Exception) {
            Logger.error("BackgroundAudioManager: Stop playback error: $e")
        }
    }

    /**
     * 触发事件
     */
    fun triggerEvent(eventType: String?, data: Map<String, Any?>? = null) {
        // Copies the data into an ordered map, so null data becomes an empty payload.
        // triggerBackgroundAudioEvent then adds the "type" key.
        val eventPayload = LinkedHashMap<String, Any?>().apply {
            data?.let { putAll(it) }
        }
        triggerBackgroundAudioEvent(eventType, eventPayload)
    }

    // ==================== Player Management ====================

    /**
     * 启动播放
     */
    private fun startPlayback(url: String, title: String) {

        // Any failure while resolving the page URL is swallowed. starterPageUrl then keeps its
        // previous value, or stays empty.
        runCatching {
            // 获取当前H5页面的starterPageUrl
            val currentScheme =
                (ServiceCenter.getService(IWidgetService::class.java) as IWidgetService).getCurrentPageScheme()
            val uniqueId = mUrlService.getUniqueId(currentScheme)
            val realUrl = mUrlService.getRealUrl(uniqueId)
            starterPageUrl = realUrl
            Logger.info("BackgroundAudioManager: Starting playback - URL: $url, Title: $title, Starter Page URL: $starterPageUrl")
        }
        try {
            // Registration runs before the UI exists. A repeat call on a second track only logs.
            initialize()
            // 创建并显示悬浮球
            AudioFloatingManager.getInstance().create(
                AudioControlsData(title = title),
                expandListener = {
                    if (audioConfig.pageUrl.isNotEmpty()) {
                        val result = runCatching {
                            // 获取当前H5页面的地址
                            val currentScheme =
                                (ServiceCenter.getService(IWidgetService::class.java) as IWidgetService).getCurrentPageScheme()
                            val uniqueId = mUrlService.getUniqueId(currentScheme)
                            val realUrl = mUrlService.getRealUrl(uniqueId)
                            // Navigation happens only when the user is on another page. For
                            // example, if playback started on page A and the user is now on page
                            // B, expanding opens pageUrl; on page A it does nothing.
                            if (starterPageUrl != realUrl) {
                                // 当前页面与启动播放的页面不同时，跳转到配置的页面地址
                                (ServiceCenter.getService(ISchedulerService::class.java) as ISchedulerService).navigateTo(
                                    ActivityStack.getInstance().getTopActivity(),
                                    audioConfig.pageUrl
                                )

                            }
                        }
                        // Errors in the expand action are logged, so a tap never throws out of the
                        // click handler.
                        if (result.exceptionOrNull() != null) {
                            Logger.error("BackgroundAudioManager: Start playback target url error: " + result.exceptionOrNull())
                        }

                    }
                },
                onFloatingBallClick = View.OnClickListener { togglePlayPause() },
                onHandleClick = View.OnClickListener { stopPlayback() }
            )
            // The ball is shown before audio starts, so it appears even if player creation fails
            // below.
            AudioFloatingManager.getInstance().show()

            // 开始播放音频
            startAudioPlayback(url)

            // This is logged even when startAudioPlayback failed, because that method catches its
            // own errors.
            Logger.info("BackgroundAudioManager: Playback started successfully")
        } catch (e: Exception) {
            Logger.error("BackgroundAudioManager: Start playback error: $e")
            e.printStackTrace()
        }
    }

    /**
     * 开始音频播放
     */
    private fun startAudioPlayback(url: String) {
        try {
            // 使用 ILiveService 创建播放器
            val liveService = ServiceCenter.getService(ILiveService::class.java)
            // Frees any earlier player under the same TAG before creating a new one, so switching
            // tracks never leaves two players.
            ServiceCenter.getService(ILiveService::class.java).releaseExoPlayer(TAG)
            currentPlayer = liveService.createExoPlayer(AppContext.getApplication(), TAG, false)

            // autoPlay is true, so loading starts sound without a separate play call.
            currentPlayer?.load(
                url = url,
                autoPlay = true,
                config = ExoPlayerEntity.PlayConfig(
                    continuousPlay = true,
                    cacheInMemory = false,
                    requestIgnoreAudioFocus = true
                )
            )

            // 添加播放器事件监听器 - 使用 PlayerEventDispatcher 捕获所有事件
            val playerEventDispatcher = PlayerEventDispatcher(
                TAG,
                PlayerEventListener()
            )
            // The dispatcher passes the player's events, with their string type, to
            // PlayerEventListener.
            currentPlayer?.addEventListener(playerEventDispatcher)

            // 更新状态
            audioConfig.markPlaying()
            // State is marked playing right after load, before the player reports "play", so
            // isPlaying is already true while it buffers.
            updatePlaybackState(true)
        } catch (e: Exception) {
            Logger.error("BackgroundAudioManager: Start audio playback error: $e")
            e.printStackTrace()
        }
    }

    /**
     * 同步媒体会话信息（标题、播放状态、播放类型、封面）
     */
    private fun syncMediaSessionState() {
        // desc comes from the config flags: the playing label unless paused or stopped, otherwise
        // the paused label.
        val dataString = Gson().toJson(
            mapOf(
                "title" to audioConfig.title,
                "desc" to if (isPlaying()) "正在播放" else "已暂停",
                "playType" to audioConfig.playType,
                "cover" to audioConfig.cover
            )
        )
        // The media session receives only this JSON string on EventCenter.
        EventCenter.getInstance().post(MediaSessionStateEvent(dataString))
    }

    /**
     * 更新播放状态
     */
    private fun updatePlaybackState(isPlaying: Boolean) {
        // Pushes the flag to the ball, then rebuilds the media session state. A failure in either
        // is logged and not rethrown.
        try {
            // 同步播放状态到悬浮球
            AudioFloatingManager.getInstance().setPlaying(isPlaying)

            syncMediaSessionState()

            Logger.info("BackgroundAudioManager: Playback state updated to: $isPlaying")
        } catch (e: Exception) {
            Logger.error("BackgroundAudioManager: Update playback state error: $e")
        }
    }

    /**
     * 更新悬浮球显示状态
     */
    private fun updateFloatingBallDisplay() {
        // Unlike updatePlaybackState, this reads playing from the config and also replaces the
        // ball's data, with only the title set.
        try {
            // 同步播放状态到悬浮球
            val floatingManager = AudioFloatingManager.getInstance()
            val playing = isPlaying()
            floatingManager.setPlaying(playing)
            val title = audioConfig.title
            val controls = AudioControlsData(title = title)
            floatingManager.updateAudioData(controls)
            Logger.info("BackgroundAudioManager: Floating ball display updated - playing: $playing, title: $title")
        } catch (e: Exception) {
            Logger.error("BackgroundAudioManager: updateFloatingBallDisplay error: $e")
            e.printStackTrace()
        }
    }

    /**
     * 暂停播放
     */
    private fun pausePlayback() {
        try {
            // 暂停播放器
            currentPlayer?.getPlayer()?.pause()
            audioConfig.markPaused()
            updatePlaybackState(false)
            Logger.info("BackgroundAudioManager: Playback paused")
        } catch (e: Exception) {
            Logger.error("BackgroundAudioManager: Pause playback error: $e")
        }
    }

    /**
     * 恢复播放
     */
    private fun resumePlayback() {
        try {
            // Mirrors pausePlayback: the config is marked playing whether or not a player exists.
            currentPlayer?.getPlayer()?.play()
            audioConfig.markPlaying()
            updatePlaybackState(true)
            Logger.info("BackgroundAudioManager: Playback resumed")
        } catch (e: Exception) {
            Logger.error("BackgroundAudioManager: Resume playback error: $e")
        }
    }

    /**
     * 切换播放/暂停状态
     */
    fun togglePlayPause() {
        Logger.info("BackgroundAudioManager: Toggling play/pause")
        try {
            // The choice uses config flags. For example, after stop, a default config decides
            // which branch runs.
            if (isPlaying()) {
                pausePlayback()
            } else {
                resumePlayback()
            }
        } catch (e: Exception) {
            Logger.error("BackgroundAudioManager: Toggle play/pause error: $e")
        }
    }

    // ==================== Utility Methods ====================

    override fun canResume(): Boolean {
        // Resuming is allowed only for a valid config that has not been stopped. Pausing alone
        // does not block it.
        return audioConfig.isValid() && !audioConfig.stopped
    }

    override fun isPlaying(): Boolean {
        // Playing means neither paused nor stopped. A freshly marked-playing config that is still
        // buffering counts as playing.
        return !audioConfig.paused && !audioConfig.stopped
    }

    override fun pause() {
        Logger.info("BackgroundAudioManager: pause() called from MusicControlCore")
        // MusicControlCore requests go through the same public path as page calls.
        pauseBackgroundAudio()
    }

    override fun play() {
        Logger.info("BackgroundAudioManager: play() called from MusicControlCore")
        resumeBackgroundAudio()
    }

    // ==================== Background Audio API Methods ====================

    /**
     * 播放网络音频
     */
    fun playBackgroundAudio(audioConfig: BackgroundAudioConfig) {
        // An invalid config is rejected before any state changes, so the current track keeps
        // playing.
        Logger.info("BackgroundAudioManager: playBackgroundAudio called with config: $audioConfig")
        try {
            if (!audioConfig.isValid()) {
                Logger.error("BackgroundAudioManager: Invalid audio source")
                return
            }

            // Stored before startPlayback, because the expand action and syncMediaSessionState
            // read this field.
            this.audioConfig = audioConfig
            // The title is refreshed afterwards, because create built the ball with a title only.
            startPlayback(audioConfig.src, audioConfig.title)

            // 更新悬浮球标题
            updateFloatingBallDisplay()
        } catch (e: Exception) {
            Logger.error("BackgroundAudioManager: playBackgroundAudio error: $e")
            e.printStackTrace()
        }
    }

    /**
     * 暂停播放
     */
    fun pauseBackgroundAudio() {
        Logger.info("BackgroundAudioManager: pauseBackgroundAudio called")
        try {
            pausePlayback()
        } catch (e: Exception) {
            Logger.error("BackgroundAudioManager: pauseBackgroundAudio error: $e")
            e.printStackTrace()
        }
    }

    /**
     * 停止播放
     */
    fun stopBackgroundAudio() {
        Logger.info("BackgroundAudioManager: stopBackgroundAudio called")
        try {
            stopPlayback()
        } catch (e: Exception) {
            Logger.error("BackgroundAudioManager: stopBackgroundAudio error: $e")
            e.printStackTrace()
        }
    }

    /**
     * 跳转到指定播放位置
     */
    fun seekBackgroundAudio(currentTime: Double) {
        Logger.info("BackgroundAudioManager: seekBackgroundAudio called, currentTime: $currentTime")
        try {
            // Seconds become milliseconds and truncate: 12.5 gives 12500 and 1.2345 gives 1234.
            currentPlayer?.getPlayer()?.seekTo((currentTime * 1000).toLong())
            // The config records the requested time at once, without waiting for the player.
            audioConfig.updateProgress(currentTime)

            // onSeeking is posted right away. onSeeked comes later, from the player's
            // "seekcomplete".
            triggerBackgroundAudioEvent(
                EVENT_SEEKING, mapOf(
                    "currentTime" to currentTime,
                    "duration" to audioConfig.duration
                )
            )
        } catch (e: Exception) {
            Logger.error("BackgroundAudioManager: seekBackgroundAudio error: $e")
            e.printStackTrace()
        }
    }

    /**
     * 继续播放
     */
    fun resumeBackgroundAudio() {
        Logger.info("BackgroundAudioManager: resumeBackgroundAudio called")
        try {
            resumePlayback()
        } catch (e: Exception) {
            Logger.error("BackgroundAudioManager: resumeBackgroundAudio error: $e")
            e.printStackTrace()
        }
    }

    /**
     * 设置音频属性，包括播放类型、封面、标签等
     */
    fun setBackgroundAudioProperty(audioConfig: BackgroundAudioConfig) {
        Logger.info("BackgroundAudioManager: setBackgroundAudioProperty called with config: $audioConfig")
        try {
            // 更新配置
            val newConfig = this.audioConfig.copy(
                title = audioConfig.title,
                subtitle = audioConfig.subtitle,
                cover = audioConfig.cover,
                playType = audioConfig.playType,
                tags = audioConfig.tags,
                shareId = audioConfig.shareId,
                parentId = audioConfig.parentId,
                sourceEntityId = audioConfig.sourceEntityId,
                sourceEntityType = audioConfig.sourceEntityType,
                positionId = audioConfig.positionId,
            )
            // Only the ball is refreshed here. The media session shows the new title at the next
            // play or pause update.
            this.audioConfig = newConfig

            // 更新悬浮球显示
            updateFloatingBallDisplay()
        } catch (e: Exception) {
            Logger.error("BackgroundAudioManager: setBackgroundAudioProperty error: $e")
            e.printStackTrace()
        }
    }

    /**
     * 触发后台音频事件
     */
    fun triggerBackgroundAudioEvent(eventType: String?, data: Map<String, Any?>?) {
        try {
            // A null or blank type is logged and dropped, so nothing is posted.
            if (eventType.isNullOrBlank()) {
                Logger.error("BackgroundAudioManager: triggerBackgroundAudioEvent - eventType is null or blank")
                return
            }

            // "type" goes in first, but a "type" key in data overwrites it through putAll. For
            // example, data {"type":"x"} posts type "x" in the map, while the event name stays
            // eventType.
            val eventData = LinkedHashMap<String, Any?>().apply {
                put("type", eventType)
                data?.let { putAll(it) }
            }

            // Listeners get both the event name and the full map, including the "type" entry.
            val event = BackgroundAudioEvent(eventType, eventData)
            EventCenter.getInstance().post(event)
            Logger.debug("BackgroundAudioManager: Event triggered - type: $eventType, data: $eventData")
        } catch (e: Exception) {
            Logger.error("BackgroundAudioManager: triggerBackgroundAudioEvent error: $e")
        }
    }

    /**
     * 音频时间更新事件
     */
    fun onBackgroundAudioTimeUpdate(currentTime: Double, duration: Double, buffered: Double) {
        // The values pass through unchanged. The player path sends buffered in seconds.
        triggerBackgroundAudioEvent(
            EVENT_TIMEUPDATE, mapOf(
                "currentTime" to currentTime,
                "duration" to duration,
                "buffered" to buffered
            )
        )
    }

    /**
     * 音频错误事件
     */
    fun onBackgroundAudioError(errCode: String?, errMsg: String?) {
        // A null code or message is posted as a null value, not left out.
        triggerBackgroundAudioEvent(
            EVENT_ERROR, mapOf(
                "errCode" to errCode,
                "errMsg" to errMsg
            )
        )
    }

    // ==================== Inner Classes ====================

    private class PlayerEventListener : PlayerEventDispatcher.Listener {
        /**
         * Maps player event types to backgroundAudio.* events. Any type not listed is ignored.
         */
        override fun onEvent(event: PlayerEventDispatcher.PlayEvent) {
            Logger.info("BackgroundAudioManager: Player event: $event")

            // 处理播放事件并触发对应的后台音频事件
            when (event.type) {
                "loadedmetadata" -> {
                    triggerEvent(EVENT_CAN_PLAY)
                }

                "play" -> {
                    triggerEvent(EVENT_PLAY)
                }

                "pause" -> {
                    triggerEvent(EVENT_PAUSE)
                }

                "waiting" -> {
                    triggerEvent(EVENT_WAITING)
                }

                "timeupdate" -> {
                    // 处理包含 detail 数据的 timeupdate 事件
                    val eventData = event.detail.get("detail")?.asObject()
                    // Missing detail fields fall back to 0.0, so onTimeUpdate is still posted with
                    // zeros.
                    val duration: Double = eventData?.get("duration")?.asDouble() ?: 0.0
                    val currentTime = eventData?.get("currentTime")?.asDouble() ?: 0.0
                    // The Long value is divided by 1000.0 before it is sent as buffered, so 4500
                    // becomes 4.5. Without a player it is 0.
                    val buffered = currentPlayer?.getPlayer()?.T() ?: 0L
                    onBackgroundAudioTimeUpdate(currentTime, duration, buffered / 1000.0)
                }

                "ended" -> {
                    // Stopping first means listeners receive onStop before onEnded, and the player
                    // that sent this event is released.
                    stopBackgroundAudio()
                    triggerEvent(EVENT_ENDED)
                }

                "error" -> {
                    val errCode = event.detail.get("errCode")?.asString()
                    val errMsg = event.detail.get("errMsg")?.asString()
                    // onError is posted before the stop, so listeners see onError and then onStop.
                    onBackgroundAudioError(errCode, errMsg)
                    stopBackgroundAudio()
                }

                "seekcomplete" -> {
                    // Pairs with the onSeeking posted by seekBackgroundAudio.
                    triggerEvent(EVENT_SEEKED)
                }
            }
        }
    }
}
