/*
 * Plays a short secondary clip on its own player, pausing the main background audio while it plays
 * and resuming it when the clip ends, fails or is stopped. play() first tears down any running
 * clip, then marks the player active, registers for EventBus, informs the audio service and loads
 * the URL. stopPlayback() is the one shutdown path, and the stopped flag guards it so that
 * repeated stops do nothing. Player events are moved onto the main thread before they are handled.
 * Each state change is broadcast as a SubAudioEvent carrying the tag.
 */
package com.tencent.fennovex.media.audio_player

import android.os.Handler
import android.os.Looper
import com.fennovex.live_impl.ILiveService
import com.fennovex.live_impl.entity.ExoPlayerBean
import com.fennovex.live_impl.entity.handler.PlayerEventDispatcher
import com.tencent.fennovex.media.audio_player.api.IAudioService
import app.common2.AppContext
import app.events.BackgroundPlayEvent
import app.events.SubAudioEvent
import logging.Logger3
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import router2.ServiceLocator

/**
 * 副音频播放器
 *
 * 使用独立的 ExoPlayer 实例，播放时自动暂停主音频，结束后自动恢复。
 */
object SubAudioPlayer {

    /**
     * Null until the first play and set back to null on release, so every play after a stop
     * creates a fresh player.
     */
    private var player: ExoPlayerBean? = null
    /**
     * Used to move player callbacks and EventBus unregistration onto the main thread.
     */
    private val mainHandler = Handler(Looper.getMainLooper())

    /**
     * Empty while idle. stopPlayback skips the "stopped" event when the captured tag is empty.
     */
    private var currentTag: String = ""
    /**
     * Starts as true, so calling stop before any play returns at once.
     */
    private var stopped: Boolean = true

    fun getCurrentTag(): String = currentTag

    // ==================== 创建播放器 ====================

    private fun ensurePlayer() {
        if (player != null) return
        val p = ServiceLocator.get(ILiveService::class.java)
            .createExoPlayer(AppContext.getApplication(), "subAudioPlayer", false)
        player = p
        // The dispatcher uses the same "subAudioPlayer" name that releasePlayer passes to
        // releaseExoPlayer.
        player?.eventDispatcher = PlayerEventDispatcher("subAudioPlayer", createListener())
    }

    private fun createListener(): PlayerEventDispatcher.EventListener {
        return object : PlayerEventDispatcher.EventListener {
            override fun dispatch(event: PlayerEventDispatcher.PlayEvent) {
                val run = Runnable { handleEvent(event) }
                // Runs inline when already on the main thread and posts otherwise, so handleEvent
                // and the shared state are only touched from the main thread.
                if (Looper.myLooper() == Looper.getMainLooper()) {
                    run.run()
                } else {
                    mainHandler.post(run)
                }
            }
        }
    }

    private fun handleEvent(event: PlayerEventDispatcher.PlayEvent) {
        // Event types other than "ended" and "error" are ignored.
        when (event.type) {
            "ended" -> {
                val tag = currentTag
                Logger3.info("[AudioTest] SubAudio ended: tag=$tag")
                stopPlayback(emitStopped = true, resumeBackground = true)
            }
            "error" -> {
                val errMsg = event.detail["errMsg"]?.asString ?: "playback error"
                val tag = currentTag
                Logger3.error("[AudioTest] SubAudio error: tag=$tag, err=$errMsg")
                // Sends no "stopped" event, so listeners see only "error". The tag is captured
                // first because stopPlayback clears currentTag before the event is posted.
                stopPlayback(emitStopped = false, resumeBackground = true)
                EventBus.getDefault().post(SubAudioEvent("error", tag, errMsg))
            }
        }
    }

    // ==================== 音频服务 ====================

    private fun getAudioService(): IAudioService {
        return ServiceLocator.get(IAudioService::class.java)
    }

    /** 单独释放副音频播放器，不影响主音频 */
    private fun releasePlayer() {
        try {
            ServiceLocator.get(ILiveService::class.java).releaseExoPlayer("subAudioPlayer")
        } catch (e: Exception) {
            // A release failure is only logged, and the reference is still cleared below.
            Logger3.error("[AudioTest] SubAudio releaseExoPlayer error: ${e.message}")
        }
        player = null
    }

    /** 在主线程安全解注册 EventBus */
    private fun unregisterSelf() {
        // The stopped flag is checked when the posted block runs. If play() restarted in the
        // meantime, the new session keeps its registration.
        mainHandler.post {
            if (stopped && EventBus.getDefault().isRegistered(this)) {
                EventBus.getDefault().unregister(this)
            }
        }
    }

    /**
     * 播放副音频
     *
     * @param tag 标识符
     * @param url 音频地址
     */
    fun play(tag: String, url: String) {
        // A blank URL is rejected before the running clip is touched, so that clip keeps playing.
        if (url.isBlank()) {
            Logger3.error("[AudioTest] SubAudio url is empty for tag=$tag, skip")
            return
        }

        // 停止当前副音频, 不触发恢复逻辑(避免主音频短暂恢复)
        stopPlayback(emitStopped = false, resumeBackground = false)

        // Set after the internal stop, because stopPlayback clears currentTag.
        currentTag = tag
        stopped = false

        // 注册 EventBus（以便接收 BackgroundPlayEvent）
        if (!EventBus.getDefault().isRegistered(this)) {
            // EventBus throws on a second register, hence the check.
            EventBus.getDefault().register(this)
        }

        // 通知音频服务副音频激活
        getAudioService().notifySubAudioActive(true)

        // 暂停主音频
        getAudioService().pauseBackgroundAudio()

        // 创建/准备副音频播放器
        ensurePlayer()

        player?.load(url, true)

        Logger3.info("[AudioTest] SubAudio play: tag=$tag, url=$url")
        // "playing" is posted as soon as load is requested, not when audio actually starts.
        EventBus.getDefault().post(SubAudioEvent("playing", tag))
    }

    /**
     * 副音频停止（接收 BackgroundPlayEvent）
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onPlayEvent(event: BackgroundPlayEvent) {
        // When the background audio stops, the clip stops too and posts "stopped".
        when (event.type) {
            "backgroundAudio.onStop" -> {
                // 停止副音频
                stop()
            }
        }
    }

    /**
     * 外部停止
     */
    fun stop() {
        stopPlayback(emitStopped = true, resumeBackground = true)
    }

    /**
     * 核心停止逻辑
     *
     * @param emitStopped 是否发送 stopped 事件（手动停止=true, ended=true, error/内部重置=false）
     * @param resumeBackground 是否恢复主音频
     */
    private fun stopPlayback(emitStopped: Boolean, resumeBackground: Boolean) {
        if (stopped) return
        val tag = currentTag
        // Both fields are cleared before the player is released, so any nested stopPlayback call
        // returns early.
        stopped = true
        currentTag = ""

        getAudioService().notifySubAudioActive(false)

        // 释放播放器
        releasePlayer()

        // 从 EventBus 解注册
        unregisterSelf()

        // 恢复主音频（仅当存在活动音频时）
        if (resumeBackground && getAudioService().hasActiveAudio()) {
            getAudioService().resumeBackgroundAudio()
        }

        // A clip started with an empty tag ends without a "stopped" event.
        if (emitStopped && tag.isNotEmpty()) {
            Logger3.info("[AudioTest] SubAudio stopped: tag=$tag")
            EventBus.getDefault().post(SubAudioEvent("stopped", tag))
        }
    }
}
