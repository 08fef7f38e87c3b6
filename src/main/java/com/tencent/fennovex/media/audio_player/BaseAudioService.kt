/*
 * Plays background audio for web pages on one reusable ExoPlayer, turning play, pause, seek,
 * speed, forward and rewind requests into player calls. It also turns player events back into
 * BackgroundPlayEvent broadcasts on EventBus. Engine events reach a PlayerEventDispatcher
 * listener, are moved onto the main thread, and go to the handle* methods, which update
 * currentConfig, the position clock, state listeners, the notification bar and playback reports.
 * Live position comes from a local elapsed-realtime clock; on-demand position comes from the
 * player and resyncs that clock on every time update. Seeks issued before the player is ready wait
 * in pendingSeekMs until loadedmetadata, and a 10-second watchdog on the main handler reports
 * stalled buffering. stopBackgroundAudio releases the player and unregisters from the notification
 * registry, so playback can only start again through playBackgroundAudio.
 */
package com.tencent.fennovex.media.audio_player

import android.net.Uri
import android.os.Handler
import android.os.Looper
import android.os.SystemClock
import app.audio.BackgroundAudioConfig
import app.common2.AppContext
import app.events.BackgroundPlayEvent
import app.live2.LiveInfoChangeEvent
import app.toast.ToastHelper
import com.alibaba.android.arouter.facade.annotation.Route
import com.fennovex.live_impl.ILiveService
import com.fennovex.live_impl.entity.ExoPlayerBean
import com.fennovex.live_impl.entity.handler.PlayerEventDispatcher
import com.google.android.exoplayer2.C
import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.audio.AudioAttributes
import com.google.gson.Gson
import com.tencent.baseservice_impl.BaseService
import com.tencent.fennovex.media.audio_player.api.IAudioService
import com.tencent.fennovex.media.audio_player.focus.AudioFocusManager
import com.tencent.fennovex.widget.base.page.helper.floatwindow.musiccontrol.MusicService
import com.tencent.fennovex.widget.base.page.helper.floatwindow.musiccontrol.PlayerRegistry
import media.playback.AudioPlaybackState
import media.playback.PlaybackListener as PlaybackStateListener
import logging.Logger3
import router2.ServiceLocator
import org.greenrobot.eventbus.EventBus
import java.util.concurrent.CopyOnWriteArrayList

/**
 * 背景音频服务实现
 *
 * ## 设计原则：全程 ExoPlayer 驱动
 *
 * 背景音频完全使用 ExoPlayer 实现：
 * - H5 下发音频 URL → ExoPlayer 直接播放
 * - 播放控制（播放/暂停/Seek/倍速/快进/后退）→ ExoPlayer 原生 API
 * - 进度回报 → ExoPlayer 原生事件回调
 *
 * Event Code（App → H5，通过 EventBus 以 BackgroundPlayEvent 下发）：
 * - backgroundAudio.onPlay / onSeeking / onSeeked / onEnded
 * - backgroundAudio.onError / onStop / onPause / onCanplay
 * - backgroundAudio.onTimeUpdate / onWaiting
 *
 * ## 职责
 *
 * - 音频播放引擎（ExoPlayer）全生命周期管理
 * - 播放控制（播放/暂停/Seek/倍速）
 * - 状态存储（通过 [currentConfig] 保存当前播放属性）
 * - 原生事件通知 + 事件下发
 * - 音频焦点管理
 *
 * ## ExoPlayer Event → H5 Event 映射
 *
 * | ExoPlayer Event | H5 Event |
 * |---|---|
 * | loadedmetadata | backgroundAudio.onCanplay |
 * | play | backgroundAudio.onPlay |
 * | pause | backgroundAudio.onPause |
 * | ended | backgroundAudio.onEnded |
 * | error | backgroundAudio.onError |
 * | waiting | backgroundAudio.onWaiting |
 * | seekcomplete | backgroundAudio.onSeeked |
 * | timeupdate | backgroundAudio.onTimeUpdate |
 *
 * ## PlayerControl 协议
 *
 * 实现 [PlayerRegistry.PlaybackController.PlayerControl] 接口，供通知栏播放控制调用。
 */
@Route(path = "/media/service/backgroundAudio")
class BaseAudioService : BaseService(), IAudioService, PlayerRegistry.PlaybackController.PlayerControl {
    /** ExoPlayerBean 复用 key，同一个实例反复 load 不同 URL */
    private val KEY_PLAYER = "audioPlayer"
    /**
     * Prefix put in front of every log line written by this service.
     */
    private val LOG_PODCAST = "BaseAudio"

    /**
     * Engine events from other threads are reposted here, and the buffering watchdog is scheduled
     * here, so event handling and the timeout both run on the main thread.
     */
    private val mainHandler = Handler(Looper.getMainLooper())

    /** 音频播放引擎：ExoPlayer */
    private var exoPlayerBean: ExoPlayerBean? = null

    /**
     * 播放器尚未就绪时暂存的 Seek 目标位置（毫秒），在 loadedmetadata 事件中执行；-1 表示无
     */
    private var pendingSeekMs: Long = -1L

    /** 标记当前是否有一次 seek 正在执行中 */
    private var seekInProgress = false

    // 当前播放的音频配置（状态存储，对外暴露只读）
    private var currentConfig = BackgroundAudioConfig.defaultConfig()

    /** 当前播放倍速 */
    private var currentRate: Double = 1.0

    /** 状态监听器列表 */
    private val listeners = CopyOnWriteArrayList<PlaybackStateListener>()

    /** 播放位置时钟的累计经过毫秒 */
    private var clockAccumulatedMs = 0L

    /** 是否有子音频处于活动状态 */
    @Volatile
    private var isSubAudioActive: Boolean = false

    /** 缓冲开始时间（[SystemClock.elapsedRealtime]），0 表示未在缓冲 */
    private var bufferingStartTimeMs: Long = 0L

    /** 最近一次请求的 Seek 目标位置（毫秒），用于 seek 完成时的偏差检测 */
    private var pendingSeekTargetMs: Long = -1L
    // onTimeUpdate 事件数据复用的 Map
    private val timeUpdateData = HashMap<String, Any>(4)
    /**
     * Set to elapsedRealtime when playBackgroundAudio starts a new session; handlePlay reads it
     * once for the first-frame report and then zeroes it, so later play events in the same session
     * report nothing.
     */
    private var playStartTimeMs = 0L

    /** 防止 playerRelease 被多次调用 */
    private var isReleased = false
    /**
     * A waiting event arms the watchdog; if no canplay, play, ended, error or stop cancels it
     * within 10,000 ms, onBufferingTimeout runs.
     */
    private val BUFFERING_TIMEOUT_MS = 10_000L

    /** 播放位置时钟的起始参照时间（[SystemClock.elapsedRealtime]） */
    private var clockStartRealtime = 0L
    /**
     * Kept as a single instance so that removeCallbacks in cancelBufferingWatchdog matches and
     * removes exactly the runnable that was posted.
     */
    private val bufferingTimeoutRunnable = Runnable { onBufferingTimeout() }
    /**
     * True between startClock and pauseClock; while true, the live position adds elapsedRealtime
     * minus clockStartRealtime on top of clockAccumulatedMs.
     */
    private var clockRunning = false
    /**
     * Null until ensureFocusManagerInitialized runs, so abandonFocus calls made before that are
     * skipped by the safe call.
     */
    private var focusManager: AudioFocusManager? = null
    /**
     * Guards PlayerRegistry.addPlayer so the service is added only once per registration;
     * stopBackgroundAudio clears it after removePlayer.
     */
    private var isRegistered = false

    // ── Gson 实例（复用避免频繁创建）────────────────────────────────────────
    private val gson = Gson()

    /** 构造事件公共数据（当前倍速） */
    private fun buildEventData(): Map<String, Any> {
        // Reads the rate from currentConfig rather than currentRate; the rate setters below update
        // both.
        return mapOf("playbackRate" to currentConfig.playbackRate)
    }

    /** 取消缓冲看门狗 */
    private fun cancelBufferingWatchdog() {
        // Drops the pending timeout; zeroing the start time marks "not buffering", which
        // onBufferingTimeout reads when computing the stall length.
        mainHandler.removeCallbacks(bufferingTimeoutRunnable)
        bufferingStartTimeMs = 0L
    }

    /**
     * ensurePlayer builds a new listener for each new player and attaches it to that player's
     * dispatcher.
     */
    private fun createEventHandler(): PlayerEventDispatcher.EventListener = object : PlayerEventDispatcher.EventListener {
        private fun handleEngineEvent(event: PlayerEventDispatcher.PlayEvent, service: BaseAudioService) {
            // Event types not listed below are ignored without effect.
            when (event.type) {
                // ── ExoPlayer 状态事件 ───────────────────────────────────
                "loadedmetadata" -> {
                    // 有暂存的 seek 则先执行，否则视为可播放
                    val pendingSeek = service.pendingSeekMs
                    // A waiting seek takes priority over canplay: the seek runs instead, and
                    // canplay is reported later by the STATE_READY listener in ensurePlayer once
                    // the player settles.
                    if (pendingSeek >= 0L) {
                        // Cleared before seeking so a repeated loadedmetadata does not run the
                        // same seek twice.
                        service.pendingSeekMs = -1L
                        service.seekInProgress = true
                        service.exoPlayerBean?.exoPlayer?.seekTo(pendingSeek)
                    } else {
                        service.handleCanPlay()
                    }
                }

                "play" -> service.handlePlay()
                "ended" -> service.handleEnded()
                "error" -> {
                    // Missing fields fall back to -1 and "unknown error", so handleError always
                    // receives a code and a message.
                    val errCode = event.detail.get("errCode")?.asInt ?: -1
                    val errMsg = event.detail.get("errMsg")?.asString ?: "unknown error"
                    service.handleError(errCode, errMsg)
                }

                "pause" -> service.handlePause()
                "waiting" -> service.handleWaiting()

                // ── Seek 事件 ────────────────────────────────────────────
                "seekcomplete" -> {
                    // A missing position becomes 0; handleSeekComplete replaces only negative
                    // positions, so a missing field is treated as arrival at 0.
                    service.handleSeekComplete(event.detail.get("position")?.asLong ?: 0L)
                }

                // ── 播放进度事件（高频） ──────────────────────────────────
                "timeupdate" -> {
                    // Times arrive in seconds inside a nested "detail" object; a negative current
                    // time is clamped to 0 and a negative duration is passed on as 0.
                    val detail = event.detail.get("detail")?.asJsonObject
                    val positionSec = detail?.get("currentTime")?.asDouble ?: 0.0
                    val durationSec = detail?.get("duration")?.asDouble ?: 0.0
                    service.handleTimeUpdate(positionSec.coerceAtLeast(0.0), if (durationSec < 0.0) 0.0 else durationSec)
                }
            }
        }

        override fun dispatch(event: PlayerEventDispatcher.PlayEvent) {
            // timeupdate is left out of the log because it fires many times per second.
            if (event.type != "timeupdate") Logger3.info("$LOG_PODCAST engine evt=${event.type}")
            // Runs inline when already on the main looper and posts otherwise; the Handler queue
            // keeps posted events in the order they arrived.
            if (Looper.myLooper() == Looper.getMainLooper()) {
                handleEngineEvent(event, this@BaseAudioService)
            } else {
                mainHandler.post {
                    handleEngineEvent(event, this@BaseAudioService)
                }
            }
        }
    }

    /**
     * 懒加载 AudioFocusManager
     */
    private fun ensureFocusManagerInitialized() {
        // Created once; later calls return early and keep the same callback.
        if (focusManager != null) return
        val app = AppContext.getApplication()
        focusManager = AudioFocusManager(app).apply {
            setCallback(object : AudioFocusManager.AudioFocusCallback {
                /** 焦点恢复后继续播放（子音频活动中或已在播放时跳过） */
                override fun onFocusRestored() {
                    Logger3.info("$LOG_PODCAST AudioFocus onFocusResume subAudio=${isSubAudioActive()} playing=${isPlaying()}")
                    // While a sub-audio is active, regaining focus does not resume background
                    // audio, so the two are not played together.
                    if (isSubAudioActive()) return
                    // resumeBackgroundAudio requests focus again and restarts the player.
                    if (!isPlaying()) resumeBackgroundAudio()
                }

                // Restoring and ducking both go to the same volume setter; AudioFocusManager
                // chooses the value passed in.
                override fun setVolume(volume: Float) = playerSetVolume(volume)

                override fun duckVolume(volume: Float) = playerSetVolume(volume)

                /** 焦点丢失时暂停 */
                override fun pausePlayback() {
                    Logger3.info("$LOG_PODCAST AudioFocus onFocusPause playing=${isPlaying()}")
                    // Goes through pauseBackgroundAudio, so currentConfig is marked paused along
                    // with the player.
                    if (isPlaying()) pauseBackgroundAudio()
                }
            })
        }
    }

    /** 注册到通知栏播放控制，并设置停止回调 */
    private fun ensureMusicControlRegistered() {
        // addPlayer runs once per registration, while register() and the stop callback are set on
        // every call.
        if (!isRegistered) {
            PlayerRegistry.addPlayer(this)
            isRegistered = true
        }
        PlayerRegistry.register()
        // A stop from the notification side goes to stopBackgroundAudio, which later clears this
        // callback by passing null.
        MusicService.setStopCallback { stopBackgroundAudio() }
    }

    /**
     * 懒加载 ExoPlayer
     *
     * 首次播放时创建，后续复用。
     * 复用 key = "audioPlayer"，新 URL 通过 load() 直接替换。
     */
    private fun ensurePlayer() {
        // At most one player exists; playerRelease nulls this field so the next play creates a new
        // one.
        if (exoPlayerBean != null) return
        Logger3.debug("$LOG_PODCAST ensurePlayer create ExoPlayer key=$KEY_PLAYER")
        exoPlayerBean = (ServiceLocator.get(ILiveService::class.java) as ILiveService)
            .createExoPlayer(AppContext.getApplication(), KEY_PLAYER, false)
        // Engine events for KEY_PLAYER go through this dispatcher into createEventHandler's
        // listener and from there to the handle* methods.
        exoPlayerBean?.eventDispatcher =
            PlayerEventDispatcher(KEY_PLAYER, createEventHandler())
        // 网络唤醒锁：熄屏后保持播放
        exoPlayerBean?.exoPlayer?.apply {
            // WAKE_MODE_NETWORK holds both a wake lock and a Wi-Fi lock, and only while the player
            // is playing.
            setWakeMode(C.WAKE_MODE_NETWORK)
            // With focus handling off, ExoPlayer neither pauses nor ducks on focus loss by itself;
            // those reactions come only from the AudioFocusManager callback.
            setAudioAttributes(
                AudioAttributes.Builder()
                    .setUsage(C.USAGE_MEDIA)
                    .setContentType(C.AUDIO_CONTENT_TYPE_MUSIC)
                    .build(),
                false // handleAudioFocus = false，焦点由 AudioFocusManager 管理
            )
        }

        // Captured by this player's listener only, so each newly created player skips its own
        // first READY again.
        var isFirstStateReady = true
        // ── ExoPlayer 内部 STATE_READY 监听 ────────────────────────
        // 首次 STATE_READY 只清除 seek 标记；之后每次 READY 视为可播放，
        // 并在 playWhenReady 时补发播放事件。
        exoPlayerBean?.exoPlayer?.addListener(object : Player.Listener {
            override fun onPlaybackStateChanged(state: Int) {
                Logger3.info("$LOG_PODCAST Exo onPlaybackStateChanged state=$state")
                if (state == Player.STATE_READY) {
                    // The first READY after creation only clears seekInProgress; canplay and play
                    // for the first load are left to the dispatcher's loadedmetadata and play
                    // events.
                    if (isFirstStateReady) { isFirstStateReady = false; seekInProgress = false; return }
                    seekInProgress = false

                     // Later READY states, after buffering or a seek, report canplay, which also
                     // cancels the buffering watchdog.
                     handleCanPlay()
                    // When playback should continue, play is reported again so the page leaves its
                    // waiting state; handlePlay's STATE_READY check passes here.
                    if (exoPlayerBean?.exoPlayer?.playWhenReady == true) handlePlay()
                }
            }

            /**
             * 直播模式下由 ExoPlayer 的 isPlaying 状态驱动时钟：
             * 同时满足 isPlaying=true 且 playWhenReady=true 才启动时钟，否则暂停时钟。
             */
            override fun onIsPlayingChanged(isPlaying: Boolean) {
                // 非直播内容不在此处管理时钟
                if (!isLiveContent) return
                // Returns quietly if the player has already been released.
                val p = exoPlayerBean?.exoPlayer ?: return
                Logger3.info(
                    "$LOG_PODCAST Exo onIsPlayingChanged isPlaying=$isPlaying" +
                        " playWhenReady=${p.playWhenReady} live=$isLiveContent"
                )
                // isPlaying can be false while playWhenReady stays true, for example during
                // buffering, and the clock must stop then so live position does not advance during
                // a stall.
                if (isPlaying && p.playWhenReady) startClock() else pauseClock()
            }
        })
    }

    /**
     * 获取当前播放位置（秒）
     *
     * Live 模式：由本地时钟累计经过时间计算。
     * VOD模式：委托 ExoPlayer 获取。
     */
    private fun getCurrentPositionSec(): Double {
        // Example for live: 5,000 ms accumulated plus a clock started 2,500 ms ago gives 7.5
        // seconds.
        val ms = if (isLiveContent) {
            val elapsed = if (clockRunning) SystemClock.elapsedRealtime() - clockStartRealtime else 0L
            clockAccumulatedMs + elapsed
        } else {
            getPlayerCurrentPositionMs()
        }
        return ms.toDouble() / 1000.0
    }

    /** 获取当前缓冲位置（毫秒） */
    private fun getPlayerBufferedPositionMs(): Long {
        // Gives 0 with no player, and any negative value is clamped to 0.
        return (exoPlayerBean?.exoPlayer?.bufferedPosition ?: 0L).coerceAtLeast(0L)
    }

    /** 获取当前播放位置（毫秒） */
    private fun getPlayerCurrentPositionMs(): Long {
        // Gives 0 with no player, and any negative value is clamped to 0.
        return (exoPlayerBean?.exoPlayer?.currentPosition ?: 0L).coerceAtLeast(0L)
    }

    /** 获取总时长（毫秒），未知时返回 0 */
    private fun getPlayerDurationMs(): Long {
        // ExoPlayer reports C.TIME_UNSET, a negative value, when the duration is unknown; that
        // case and a missing player both become 0, which callers read as unknown.
        val d = exoPlayerBean?.exoPlayer?.duration ?: 0L
        return if (d < 0) 0L else d
    }

    /** 获取 ExoPlayer 实际播放状态 */
    private fun getPlayerIsCurrentlyPlaying(): Boolean {
        // False when no player exists.
        return exoPlayerBean?.exoPlayer?.isPlaying == true
    }

    /** 用于播放上报的真实媒体源 URL */
    private fun getReportingSrc(): String {
        // playbackSrc holds the normalized URL stored by playBackgroundAudio; when it is blank the
        // raw src is used instead.
        return currentConfig.playbackSrc.takeIf { it.isNotBlank() }
            ?: currentConfig.src
    }

    /** 判断当前 ExoPlayer 是否正在播放直播内容 */
    private val isLiveContent: Boolean
        get() = exoPlayerBean?.exoPlayer?.isCurrentMediaItemLive == true

    /**
     * 为 m3u8 URL 追加 `device=android_app_player` 查询参数
     *
     * 源 URL 中已有的 `device` 参数（大小写无关）会被移除，再追加本参数，
     * 其余查询参数原样保留。
     *
     * ## 非 m3u8
     * 原样返回。
     */
    private fun m3u8UrlWithAppPlayerDevice(url: String): String {
        if (!url.endsWith(".m3u8", ignoreCase = true)) return url
        val uri = Uri.parse(url)
        // The query is cleared and rebuilt, keeping parameter order and repeated values; only
        // names equal to "device" in any case are dropped.
        val builder = uri.buildUpon().clearQuery()
        for (name in uri.queryParameterNames) {
            if (name.equals("device", ignoreCase = true)) continue
            for (value in uri.getQueryParameters(name)) {
                builder.appendQueryParameter(name, value)
            }
        }
        // Appended last, so the result carries exactly one device parameter.
        builder.appendQueryParameter("device", "android_app_player")
        return builder.build().toString()
    }

    // ══════════════════════════════════════════════════════════════════════════
    // 处理事件
    // ══════════════════════════════════════════════════════════════════════════

    /** 处理可以播放事件（对应 H5 事件 canplay） */
    private fun handleCanPlay() {
        // Reached from loadedmetadata when no seek is waiting, and from every READY state after
        // the first.
        Logger3.debug("$LOG_PODCAST handleCanPlay src=${truncatedSrc(getReportingSrc())}")
        cancelBufferingWatchdog()
        triggerEvent("backgroundAudio.onCanplay")
        syncNotificationState(true)
    }

    /** 播放结束：停止时钟、上报播放时长、通知监听器并释放音频焦点 */
    private fun handleEnded() {
        Logger3.debug(
            "$LOG_PODCAST handleEnded durationMs=${getPlayerDurationMs()} playAccumMs=$clockAccumulatedMs" +
                " src=${truncatedSrc(getReportingSrc())}"
        )
        // Pausing first folds the running clock time into clockAccumulatedMs before that value is
        // reported.
        pauseClock()
        cancelBufferingWatchdog()
        val durationMs = getPlayerDurationMs()
        // Example: a 180,000 ms track with 2,400 ms on the clock is flagged abnormal, and so is
        // any unknown duration. For on-demand audio, timeupdate and seeks overwrite the clock with
        // the position, so this value follows playback position.
        val isShortPlay = durationMs == 0L || clockAccumulatedMs < 3000L
        AudioReporter.reportPlayEnded(
            src = getReportingSrc(),
            durationMs = durationMs,
            playDurationMs = clockAccumulatedMs,
            isAbnormal = isShortPlay
        )
        // 结束后关闭 playWhenReady
        exoPlayerBean?.exoPlayer?.playWhenReady = false
        // Order: page event, then listeners, then notification, then focus release.
        triggerEvent("backgroundAudio.onEnded")
        listeners.forEach { it.onEnded() }
        syncNotificationState(false)
        // Focus is given up after the end; resumeBackgroundAudio and playBackgroundAudio request
        // it again.
        focusManager?.abandonFocus()
    }

    /** 处理错误事件（对应 H5 事件 error） */
    private fun handleError(errCode: Int, errMsg: String) {
        Logger3.warn(
            "$LOG_PODCAST handleError code=$errCode msg=$errMsg posMs=${getPlayerCurrentPositionMs()}" +
                " src=${truncatedSrc(getReportingSrc())}"
        )
        // Stopping the clock and the watchdog first keeps a running timer from adding time or
        // firing a second report after the failure.
        pauseClock()
        cancelBufferingWatchdog()
        AudioReporter.reportPlayError(
            errCode = errCode,
            errMsg = errMsg,
            src = getReportingSrc(),
            positionMs = getPlayerCurrentPositionMs(),
            durationMs = getPlayerDurationMs(),
        )
        // Shown on every error, whether or not a sub-audio is active, unlike the buffering-timeout
        // toast.
        ToastHelper.showText("系统繁忙，请稍候再试。")
        triggerEvent(
            "backgroundAudio.onError",
            data = mapOf("errCode" to errCode, "errMsg" to errMsg)
        )
        // Listeners receive only the message, not the code.
        listeners.forEach { it.onError(errMsg) }
        syncNotificationState(false)
        focusManager?.abandonFocus()
    }

    /** 处理暂停事件（对应 H5 事件 pause） */
    private fun handlePause() {
        Logger3.debug("$LOG_PODCAST handlePause src=${truncatedSrc(getReportingSrc())}")
        // Marks the config paused even when the pause began inside the engine rather than through
        // pauseBackgroundAudio.
        currentConfig.pause()
        pauseClock()
        triggerEvent("backgroundAudio.onPause")
        notifyStateChanged()
        syncNotificationState(false)
    }

    /** 处理播放事件（对应 H5 事件 play） */
    private fun handlePlay() {
        // Play events that arrive before READY are dropped; the STATE_READY listener calls
        // handlePlay again once ready with playWhenReady set.
        val state = exoPlayerBean?.exoPlayer?.playbackState
        if (state != Player.STATE_READY) {
            Logger3.info("$LOG_PODCAST handlePlay skip: not STATE_READY state=$state")
            return
        }
        cancelBufferingWatchdog()
        currentConfig.resume()
        Logger3.debug(
            "$LOG_PODCAST handlePlay live=$isLiveContent playing=${getPlayerIsCurrentlyPlaying()}" +
                " src=${truncatedSrc(getReportingSrc())}"
        )
        // Non-zero only before the first play of a session. Example: session started at 10,000 ms
        // realtime and first play at 10,850 gives 850 ms latency.
        if (playStartTimeMs > 0) {
            val elapsed = SystemClock.elapsedRealtime() - playStartTimeMs
            AudioReporter.reportFirstFrame(
                src = getReportingSrc(),
                latencyMs = elapsed,
                protocol = currentConfig.protocol,
                audioType = currentConfig.audioType,
            )
            playStartTimeMs = 0L
        }
        // On-demand content starts the clock on each play; live content starts it only if the
        // player is really playing, otherwise onIsPlayingChanged starts it later.
        if (!isLiveContent || getPlayerIsCurrentlyPlaying()) startClock()
        triggerEvent("backgroundAudio.onPlay")
        notifyStateChanged()
        syncNotificationState(true)
    }

    /** 处理 seek 完成事件（对应 H5 事件 seekcomplete） */
    private fun handleSeekComplete(positionMs: Long) {
        Logger3.info("$LOG_PODCAST handleSeekComplete positionMs=$positionMs")
        // position 为负时以播放器当前位置为准
        val effectivePositionMs = if (positionMs < 0L) getPlayerCurrentPositionMs() else positionMs
        syncClockTo(effectivePositionMs)

        val actualSec = effectivePositionMs.toDouble() / 1000.0
        currentConfig.currentTime = actualSec

        // Seek 偏差超过 2s 视为失败（可能 CDN 不支持 Range 请求）
        val targetMs = pendingSeekTargetMs
        // Example: target 60,000 ms and arrival at 57,500 give a 2,500 ms gap, above 2,000, so the
        // seek is flagged. With no target (-1) the gap is 0 and never flagged.
        val diffMs = if (targetMs >= 0) Math.abs(effectivePositionMs - targetMs) else 0L
        val seekFailed = diffMs > 2000L
        // Cleared so each requested target is compared against one completion only.
        pendingSeekTargetMs = -1L

        // Duration comes from currentConfig, set by the latest timeupdate, so it stays 0 until the
        // first update arrives.
        val data = mutableMapOf<String, Any>(
            "currentTime" to actualSec,
            "duration" to currentConfig.duration
        )

        if (seekFailed) {
            // 通知 H5 seek 实际未到达目标位置
            data["seekFailed"] = true
            // Sent in seconds, matching currentTime and actualTime.
            data["requestedTime"] = targetMs.toDouble() / 1000.0
            data["actualTime"] = actualSec
            Logger3.warn(
                "BaseAudioService: Seek 偏差过大: 请求=${targetMs}ms" +
                    ", 实际=${effectivePositionMs}ms, 偏差=${diffMs}ms" +
                    ". 可能 CDN 不支持 Range 请求。"
            )
            AudioReporter.reportSeekDrift(
                getReportingSrc(),
                targetMs,
                effectivePositionMs,
                diffMs
            )
        }

        // onSeeked is sent whether or not the seek missed; a miss is marked only by the extra
        // fields.
        triggerEvent("backgroundAudio.onSeeked", data)
    }

    /** 处理播放时间更新事件（对应 H5 事件 timeupdate） */
    private fun handleTimeUpdate(currentTimeSec: Double, duration: Double) {
        // VOD 模式：同步时钟
        if (!isLiveContent && currentTimeSec > 0) {
            // Example: 12.34 seconds syncs the clock to 12,340 ms; a reported 0 leaves the clock
            // unchanged.
            syncClockTo((currentTimeSec * 1000).toLong())
        }
        // Live 模式：使用本地时钟值
        val effectiveTime =
            if (isLiveContent) getCurrentPositionSec() else currentTimeSec

        // 从 ExoPlayer 获取实时缓冲进度
        val playerBufferedSec = getPlayerBufferedPositionMs().toDouble() / 1000.0

        // Live 模式 duration 固定为 0
        val effectiveDuration = if (isLiveContent) 0.0 else duration

        // 更新状态存储
        currentConfig.updateProgress(effectiveTime, playerBufferedSec)
        // Live content always reports duration 0.
        currentConfig.duration = effectiveDuration

        // 通过 EventBus 下发进度（复用 timeUpdateData）
        timeUpdateData["currentTime"] = effectiveTime
        timeUpdateData["duration"] = effectiveDuration
        timeUpdateData["buffered"] = playerBufferedSec
        triggerEvent("backgroundAudio.onTimeUpdate", timeUpdateData)
        // 通知外部状态监听器
        notifyStateChanged()
    }

    /** 处理等待事件（buffering / waiting，通知 UI 显示 loading） */
    private fun handleWaiting() {
        Logger3.info("$LOG_PODCAST handleWaiting src=${truncatedSrc(getReportingSrc())}")
        // Each waiting event restarts the 10-second timer; canplay, play, ended, error, stop or
        // release cancels it.
        startBufferingWatchdog()
        triggerEvent("backgroundAudio.onWaiting")
        syncNotificationState(false)
    }

    /** 从通知系统中移除 */
    private fun hideNotification() {
        // Used only when stopping.
        PlayerRegistry.stop(AppContext.getApplication())
    }

    /** 通知所有状态监听器 */
    private fun notifyStateChanged() {
        // The state is built once and shared with every listener; CopyOnWriteArrayList lets
        // listeners add or remove themselves during this loop without an exception.
        val state = getPlaybackState()
        listeners.forEach { it.onStateChanged(state) }
    }

    /** 缓冲超时：上报并提示用户（子音频活动时不提示） */
    private fun onBufferingTimeout() {
        // Example: buffering started at 100,000 ms and the timeout fired at 110,020 gives 10,020;
        // a zero start time falls back to the full timeout value.
        val dur = if (bufferingStartTimeMs > 0) SystemClock.elapsedRealtime() - bufferingStartTimeMs
                  else BUFFERING_TIMEOUT_MS
        Logger3.warn(
            "$LOG_PODCAST onBufferingTimeout bufferingMs=$dur seekInProgress=$seekInProgress" +
                " posMs=${getPlayerCurrentPositionMs()} src=${truncatedSrc(getReportingSrc())}"
        )
        AudioReporter.reportBufferingTimeout(
            src = getReportingSrc(),
            positionMs = getPlayerCurrentPositionMs(),
            bufferingMs = dur,
            seekInProgress = seekInProgress,
        )
        // The toast is suppressed while a sub-audio plays, but the report is still sent.
        if (!isSubAudioActive()) {
            ToastHelper.showText("系统繁忙，请稍候再试。")
        }
        // Only one report per waiting event; the next waiting arms the watchdog again.
        cancelBufferingWatchdog()
    }

    /** 暂停位置时钟 */
    private fun pauseClock() {
        // Example: started at 20,000 ms, paused at 23,500, with 1,000 already accumulated, gives
        // 4,500. The guard keeps a second pause from counting the time twice.
        if (clockRunning) {
            clockAccumulatedMs += SystemClock.elapsedRealtime() - clockStartRealtime
            clockRunning = false
        }
    }

    /** 暂停播放 */
    private fun playerPause() {
        Logger3.info("$LOG_PODCAST playerPause")
        // The result comes back as an engine pause event, which reaches handlePause.
        exoPlayerBean?.playerContext?.pause()
    }

    /**
     * 开始/恢复播放
     *
     * @param url     播放 URL
     * @param autoPlay 是否自动播放
     */
    private fun playerPlay(url: String, autoPlay: Boolean = true) {
        // Cleared so playerRelease can run again for the player this session uses.
        isReleased = false
        // 清理上次暂存的 seek，避免套到新 URL 上
        pendingSeekMs = -1L
        seekInProgress = false
        // Read before ensurePlayer can create a player, so it tells whether an existing player is
        // being reused; it is passed on as quickMode.
        val isReuse = exoPlayerBean != null
        ensurePlayer()
        Logger3.debug(
            "$LOG_PODCAST playerPlay autoPlay=$autoPlay reusePlayer=$isReuse url=${truncatedSrc(url)}"
        )
        // The load result is not returned; canplay, play and error arrive later through the
        // dispatcher.
        exoPlayerBean?.load(
            url,
            autoPlay,
            quickParams = ExoPlayerBean.QuickParams(
                quickMode = isReuse,
                skipIfPlaying = false,
                skipSeek = true
            )
        )
    }

    /** 释放 ExoPlayer（幂等，防止多路径重复调用） */
    private fun playerRelease() {
        // The flag makes repeated calls no-ops until playerPlay resets it.
        if (isReleased) return
        isReleased = true
        cancelBufferingWatchdog()
        Logger3.debug("$LOG_PODCAST playerRelease")
        (ServiceLocator.get(ILiveService::class.java) as ILiveService)
            .releaseExoPlayer(KEY_PLAYER)
        // The next ensurePlayer then builds a new player with a new listener, and its
        // isFirstStateReady starts true again.
        exoPlayerBean = null
    }

    /** 继续播放（暂停后恢复） */
    private fun playerResume() {
        Logger3.info("$LOG_PODCAST playerResume")
        // The engine's play event later reaches handlePlay, which reports onPlay.
        exoPlayerBean?.playerContext?.play()
    }

    /**
     * Seek 到指定位置
     *
     * - 播放器处于 IDLE，或处于 BUFFERING 且当前位置为 0 时，
     *   只记录 pendingSeekMs，等 loadedmetadata 时再执行。
     * - 否则直接 exoPlayer.seekTo()。
     */
    private fun playerSeekTo(targetMs: Long) {
        // With no player the seek is dropped, and pendingSeekMs is left as it was.
        val exoPlayer = exoPlayerBean?.exoPlayer ?: return
        // Example: calling seekBackgroundAudio(30.0) right after playBackgroundAudio, while
        // buffering at 0, stores 30,000, which loadedmetadata then applies.
        if (exoPlayer.playbackState == Player.STATE_IDLE ||
            (exoPlayer.playbackState == Player.STATE_BUFFERING && exoPlayer.currentPosition == 0L)
        ) {
            pendingSeekMs = targetMs
        } else {
            // A direct seek clears any waiting one so an older target cannot run later.
            pendingSeekMs = -1L
            seekInProgress = true
            exoPlayer.seekTo(targetMs)
        }
    }

    /** 设置倍速（直接调用 ExoPlayer 原生 API） */
    private fun playerSetPlaybackSpeed(speed: Float) {
        // Callers convert their Double rate to Float before calling.
        exoPlayerBean?.exoPlayer?.setPlaybackSpeed(speed)
    }

    /** 设置音量 */
    private fun playerSetVolume(volume: Float) {
        exoPlayerBean?.exoPlayer?.volume = volume
    }

    /** 停止播放 */
    private fun playerStop() {
        Logger3.debug("$LOG_PODCAST playerStop")
        // Only stops the player; stopBackgroundAudio releases it right afterwards.
        exoPlayerBean?.exoPlayer?.stop()
    }

    /** 启动缓冲看门狗，超时后触发 onBufferingTimeout */
    private fun startBufferingWatchdog() {
        // Cancelling first leaves at most one timeout pending.
        cancelBufferingWatchdog()
        bufferingStartTimeMs = SystemClock.elapsedRealtime()
        Logger3.info("$LOG_PODCAST startBufferingWatchdog timeoutMs=$BUFFERING_TIMEOUT_MS")
        mainHandler.postDelayed(bufferingTimeoutRunnable, BUFFERING_TIMEOUT_MS)
    }

    /** 启动时钟 */
    private fun startClock() {
        // The guard keeps the original start time, so repeated starts do not drop elapsed time.
        if (!clockRunning) {
            clockStartRealtime = SystemClock.elapsedRealtime()
            clockRunning = true
        }
    }

    /** 同步时钟位置 */
    private fun syncClockTo(positionMs: Long) {
        // Overwrites the accumulated time with an absolute position. Example: syncing to 90,000 ms
        // while running makes later reads return 90,000 plus time since this call.
        clockAccumulatedMs = positionMs
        if (clockRunning) clockStartRealtime = SystemClock.elapsedRealtime()
    }

    /** 同步通知 */
    private fun syncNotification(config: BackgroundAudioConfig) {
        // The description text follows the player's isPlaying at the moment of this call.
        PlayerRegistry.toggleService(AppContext.getApplication(), true)
        val jsonStr = gson.toJson(mapOf(
            "title"    to config.title,
            "desc"     to (if (isPlaying()) "正在播放" else "已暂停"),
            "playType" to config.singer,
            "cover"    to config.coverImgUrl
        ))
        // Posted without a playing flag, unlike syncNotificationState.
        EventBus.getDefault().post(LiveInfoChangeEvent(jsonStr))
    }

    /** 同步通知播放状态 */
    private fun syncNotificationState(isPlaying: Boolean) {
        // After stopBackgroundAudio the config is stopped, so later state updates leave the
        // notification alone.
        if (hasActiveAudio()) {
            val jsonStr = gson.toJson(mapOf(
                "title"    to currentConfig.title,
                "desc"     to (if (isPlaying) "正在播放" else "已暂停"),
                "playType" to currentConfig.singer,
                "cover"    to currentConfig.coverImgUrl
            ))
            EventBus.getDefault().post(LiveInfoChangeEvent(jsonStr, isPlaying))
        }
    }

    /** 触发 H5 事件，通过 EventBus 广播 BackgroundPlayEvent */
    private fun triggerEvent(type: String, data: Map<String, Any>? = null) {
        // Order is type, then playbackRate, then data; later puts override earlier keys, so data
        // can replace playbackRate.
        val payload = mutableMapOf<String, Any>("type" to type)
        payload.putAll(buildEventData())
        data?.let { payload.putAll(it) }
        EventBus.getDefault().post(BackgroundPlayEvent(type, payload))
    }

    /**
     * Example: a 250-character src becomes its first 200 characters plus "…(len=250)".
     */
    private fun truncatedSrc(src: String, maxLen: Int = 200): String {
        if (src.length <= maxLen) return src
        return src.take(maxLen) + "…(len=${src.length})"
    }

    /**
     * The list allows duplicates, so adding the same listener twice makes it hear each callback
     * twice.
     */
    override fun addListener(listener: PlaybackStateListener) {
        listeners.add(listener)
    }

    /**
     * 快进指定秒数（不超过总时长）
     *
     * @param seconds 快进的秒数
     */
    override fun forward(seconds: Double) {
        // A no-op with no active audio.
        if (!hasActiveAudio()) return
        Logger3.info("$LOG_PODCAST forward seconds=$seconds")
        // Works from currentConfig.currentTime, not the player position. Example: 100.0 seconds
        // forward by 15 gives 115,000 ms; a duration of 110,000 caps it there, and a duration of 0
        // sets no cap.
        var targetMs = (currentConfig.currentTime * 1000).toLong() + (seconds * 1000).toLong()
        val durationMs = getPlayerDurationMs()
        if (durationMs > 0L) {
            targetMs = targetMs.coerceAtMost(durationMs)
        }
        // The target is recorded for the drift check, and the clock and config move at once so
        // onSeeking and position reads show the target before the player arrives.
        pendingSeekTargetMs = targetMs
        syncClockTo(targetMs)
        currentConfig.currentTime = targetMs / 1000.0
        triggerEvent("backgroundAudio.onSeeking", mapOf("currentTime" to currentConfig.currentTime))
        playerSeekTo(targetMs)
    }

    /**
     * Returns the object currently held; playBackgroundAudio, setBackgroundAudioProperty and
     * updatePlayBackRate replace it with copies.
     */
    override fun getCurrentAudioConfig(): BackgroundAudioConfig = currentConfig

    /**
     * Live content reports duration 0 and takes its position from the local clock.
     */
    override fun getPlaybackState(): AudioPlaybackState {
        val durationSec = getPlayerDurationMs().toDouble() / 1000.0
        return AudioPlaybackState(
            getPlayerIsCurrentlyPlaying(),
            getCurrentPositionSec(),
            if (isLiveContent) 0.0 else durationSec,
            getPlayerBufferedPositionMs().toDouble() / 1000.0,
            currentRate
        )
    }
    /**
     * Guards forward, rewind, isOperatable and notification updates.
     */
    override fun hasActiveAudio(): Boolean = currentConfig.hasSrc() && !currentConfig.stopped

    /**
     * Sets up notification control and the focus manager without loading or playing anything.
     */
    override fun initPlayback() {
        Logger3.debug("$LOG_PODCAST initPlayback")
        ensureMusicControlRegistered()
        ensureFocusManagerInitialized()
    }

    override fun isOperatable(): Boolean = hasActiveAudio()

    override fun isPlaying(): Boolean = getPlayerIsCurrentlyPlaying()

    /** 更新子音频活动状态 */
    override fun notifySubAudioActive(isActive: Boolean) {
        // An unchanged value returns early; the field is volatile, so reads from other threads see
        // the latest write.
        if (isSubAudioActive() == isActive) return
        Logger3.debug("$LOG_PODCAST notifySubAudioActive ${isSubAudioActive()} → $isActive")
        isSubAudioActive = isActive
    }

    /**
     * Alias used by the notification's player controls.
     */
    override fun pause() = pauseBackgroundAudio()

    /** 暂停背景音频 */
    override fun pauseBackgroundAudio() {
        Logger3.debug("$LOG_PODCAST pauseBackgroundAudio")
        // currentConfig is marked paused right away; the engine's later pause event runs
        // handlePause as well.
        playerPause()
        currentConfig.pause()
    }

    /**
     * Alias used by the notification's player controls.
     */
    override fun play() = resumeBackgroundAudio()

    /**
     * 播放背景音频
     *
     * ## 处理流程
     *
     * 1. m3u8 音频源 URL 追加 device 参数
     * 2. 同一 URL 正在播放：只更新配置、倍速与通知，下发 onPlay
     * 3. 新会话：重置时钟，请求音频焦点，ExoPlayer 加载并播放
     * 4. 应用倍速设置
     * 5. 注册通知栏播放控制并更新通知
     *
     * @param audioConfig 音频配置
     */
    override fun playBackgroundAudio(audioConfig: BackgroundAudioConfig) {
        // Normalized before comparing, because playbackSrc is stored in normalized form.
        val normalizedUrl = m3u8UrlWithAppPlayerDevice(audioConfig.src)

        // 重播同一首：不复位时钟与 pendingSeek（保留续播进度），只更新 config + resume。
        if (normalizedUrl == currentConfig.playbackSrc
            && !currentConfig.stopped
            && getPlayerIsCurrentlyPlaying()
        ) {
            Logger3.debug(
                "$LOG_PODCAST playBackgroundAudio sameUrlReplay skipReset title=${audioConfig.title}"
            )
            // The new config carries the normalized URL, so later replay checks and reports use
            // it.
            currentConfig = audioConfig.copy(playbackSrc = normalizedUrl)
            currentConfig.resume()
            // The speed is changed only when it differs from the current rate.
            if (audioConfig.playbackRate != currentRate) {
                playerSetPlaybackSpeed(audioConfig.playbackRate.toFloat())
                currentRate = audioConfig.playbackRate
            }
            ensureMusicControlRegistered()
            syncNotification(currentConfig)
            // Sent here because this path neither loads nor resumes the player.
            triggerEvent("backgroundAudio.onPlay")
            notifyStateChanged()
            syncNotificationState(true)
            return
        }

        // New session: the config is replaced before loading so events from the load report the
        // new title and source.
        currentConfig = audioConfig.copy(playbackSrc = normalizedUrl)
        currentConfig.resume()

        // 新会话：重置时钟与 seek 目标
        resetClock()
        pendingSeekTargetMs = -1L
        Logger3.debug(
            "$LOG_PODCAST playBackgroundAudio newSession protocol=${audioConfig.protocol}" +
                " audioType=${audioConfig.audioType} title=${audioConfig.title} url=${truncatedSrc(normalizedUrl)}"
        )

        // ── 音频焦点管理：请求焦点 ────────────────────────────
        ensureFocusManagerInitialized()
        // Focus is requested before loading starts.
        focusManager?.requestFocus()
        // Starts the first-frame timer that handlePlay reads.
        playStartTimeMs = SystemClock.elapsedRealtime()
        AudioReporter.reportPlayStart(
            src = normalizedUrl,
            title = audioConfig.title,
            protocol = audioConfig.protocol,
            audioType = audioConfig.audioType,
        )
        // ── playerPlay ─────────────────────────────────────────────
        playerPlay(normalizedUrl)

        // Example: old rate 1.5 and new 1.0 resets the player to 1.0; when both are 1.0 the call
        // is skipped.
        if (audioConfig.playbackRate != 1.0 || currentRate != 1.0) {
            playerSetPlaybackSpeed(audioConfig.playbackRate.toFloat())
            currentRate = audioConfig.playbackRate
        }

        // ── 通知系统注册 ─────────────────────────────────────────────
        ensureMusicControlRegistered()
        // Uses audioConfig directly; it differs from currentConfig only in playbackSrc, which the
        // notification does not show.
        syncNotification(audioConfig)
    }

    override fun removeListener(listener: PlaybackStateListener) {
        // Removes one occurrence of the listener.
        listeners.remove(listener)
    }

    /**
     * 恢复播放背景音频
     *
     * 处理流程：
     * 1. 若已播放到结尾，则 seek 回 0
     * 2. 调用播放器 play() 继续播放
     * 3. 更新状态存储
     */
    override fun resumeBackgroundAudio() {
        Logger3.debug("$LOG_PODCAST resumeBackgroundAudio posMs=${getPlayerCurrentPositionMs()} durationMs=${getPlayerDurationMs()}")
        // 已播完：从头重放
        if (getPlayerDurationMs() > 0 && getPlayerCurrentPositionMs() >= getPlayerDurationMs()) {
            playerSeekTo(0)
        }
        ensureFocusManagerInitialized()
        // Focus is requested on every resume, since ended, error and stop give it up.
        focusManager?.requestFocus()
        playerResume()
        // The config is marked playing at once; the engine's play event confirms it through
        // handlePlay.
        currentConfig.resume()
    }

    /**
     * 后退指定秒数（不小于 0）
     *
     * @param seconds 后退的秒数
     */
    override fun rewind(seconds: Double) {
        if (!hasActiveAudio()) return
        Logger3.info("$LOG_PODCAST rewind seconds=$seconds")
        val currentMs = (currentConfig.currentTime * 1000).toLong()
        // Example: currentTime 8.0 seconds rewound by 15 gives -7,000, clamped to 0.
        val targetMs = (currentMs - (seconds * 1000).toLong()).coerceAtLeast(0L)
        pendingSeekTargetMs = targetMs
        syncClockTo(targetMs)
        currentConfig.currentTime = targetMs / 1000.0
        val data: Map<String, Any> = mapOf("currentTime" to currentConfig.currentTime)
        triggerEvent("backgroundAudio.onSeeking", data)
        playerSeekTo(targetMs)
    }

    /** 背景音频 Seek 到指定位置（秒） */
    override fun seekBackgroundAudio(positionSec: Double) {
        Logger3.debug("$LOG_PODCAST seekBackgroundAudio positionSec=$positionSec")
        // Example: 42.5 seconds becomes 42,500 ms. Unlike forward and rewind, this path has no
        // active-audio check and no clamping.
        val targetMs = (positionSec * 1000).toLong()
        pendingSeekTargetMs = targetMs
        syncClockTo(targetMs)
        currentConfig.currentTime = positionSec
        triggerEvent("backgroundAudio.onSeeking", mapOf("currentTime" to positionSec))
        playerSeekTo(targetMs)
    }

    /**
     * 设置背景音频属性
     *
     * 处理流程：
     * 1. 合并新属性到 [currentConfig]（部分字段为空白时沿用当前值）
     * 2. 同步倍速到 ExoPlayer
     * 3. 有活动音频时更新系统通知栏信息
     *
     * @param config 背景音频配置
     */
    override fun setBackgroundAudioProperty(config: BackgroundAudioConfig) {
        Logger3.info("$LOG_PODCAST setBackgroundAudioProperty title=${config.title} protocol=${config.protocol} rate=${config.playbackRate}")
        // Blank text fields keep their old values; protocol, referrerPolicy and playbackRate are
        // always replaced, and src and playbackSrc are left unchanged.
        currentConfig = currentConfig.copy(
            title = config.title.ifBlank { currentConfig.title },
            epname = config.epname.ifBlank { currentConfig.epname },
            singer = config.singer.ifBlank { currentConfig.singer },
            coverImgUrl = config.coverImgUrl.ifBlank { currentConfig.coverImgUrl },
            webUrl = config.webUrl.ifBlank { currentConfig.webUrl },
            protocol = config.protocol,
            referrerPolicy = config.referrerPolicy,
            referrerPath = config.referrerPath.ifBlank { currentConfig.referrerPath },
            playbackRate = config.playbackRate,
            audioType = config.audioType.ifBlank { currentConfig.audioType },
        )

        // Applied to the player only when the rate differs from the current one.
        if (config.playbackRate != currentRate) {
            playerSetPlaybackSpeed(config.playbackRate.toFloat())
            currentRate = config.playbackRate
        }

        // The notification is refreshed only while audio is active.
        if (hasActiveAudio()) syncNotification(currentConfig)
    }

    /**
     * 完全停止背景音频
     *
     * ## 与 pauseBackgroundAudio() 的区别
     *
     * | 方法 | 资源行为 | 可恢复性 |
     * |---|---|---|
     * | [pauseBackgroundAudio] | 暂停播放，保留引擎资源 | 可 resumeBackgroundAudio() 恢复播放 |
     * | [stopBackgroundAudio] | 停止并释放播放器实例 | 不可恢复，需重新 playBackgroundAudio() |
     */
    override fun stopBackgroundAudio() {
        // Already stopped returns early, so repeated stops, including one from the notification,
        // do nothing.
        if (currentConfig.stopped) return
        Logger3.debug("$LOG_PODCAST stopBackgroundAudio")
        // Order: watchdog, then player stop and release, then config stop so hasActiveAudio turns
        // false, then clock reset, registry removal, focus release, hiding the notification, and
        // onStop last.
        cancelBufferingWatchdog()
        playerStop()
        playerRelease()
        currentConfig.stop()
        resetClock()
        pendingSeekTargetMs = -1L
        PlayerRegistry.removePlayer(this)
        isRegistered = false
        MusicService.setStopCallback(null)
        focusManager?.abandonFocus()
        hideNotification()
        triggerEvent("backgroundAudio.onStop")
    }

    /** 更新倍速 */
    override fun updatePlayBackRate(rate: Double) {
        // Applied even when the rate is unchanged; the player, currentRate and currentConfig all
        // take the new value.
        Logger3.debug("$LOG_PODCAST updatePlayBackRate rate=$rate")
        currentRate = rate
        playerSetPlaybackSpeed(rate.toFloat())
        currentConfig = currentConfig.copy(playbackRate = rate)
    }

    /** 重置位置时钟 */
    private fun resetClock() {
        // Used for new sessions and stops; leaves the clock stopped at 0.
        clockAccumulatedMs = 0L
        clockStartRealtime = 0L
        clockRunning = false
    }

    /** 是否有子音频处于活动状态 */
    override fun isSubAudioActive(): Boolean = isSubAudioActive
}
