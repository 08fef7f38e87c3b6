/*
 * Drives podcast playback for business callers. playBusinessAudio builds an AudioPanelConfig
 * either from a caller-supplied item list or from metadata fetched through CXTAudioApi. Then, on
 * the main thread, it stores that config as sessionConfig, initialises the panel and the playback
 * service, and starts the stream. Later calls read and replace the current item in sessionConfig:
 * scene switches and voice changes re-fetch metadata and go through switchAudioItem, while rate
 * changes patch the item's speed. Network calls and undertakingId writes run under one lock, and
 * UI and playback work goes through runOnMainThread. A backgroundAudio.onStop event clears the
 * session and unregisters from EventBus, so initSession must run again before the getters return
 * anything.
 */
package com.tencent.fennovex.media.audio_player

import android.os.Handler
import android.os.Looper
import audio.AudioItem
import audio.AudioPanelConfig
import app.audio.AudioSettingResult
import app.audio.BackgroundAudioConfig
import app.events.BackgroundPlayEvent
import com.tencent.fennovex.media.audio_player.api.CXTAudioApi
import com.tencent.fennovex.media.audio_player.api.IAudioPanelManager
import com.tencent.fennovex.media.audio_player.api.IAudioService
import logging.Logger3
import media.PodcastMetadata
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import router2.ServiceLocator
import java.util.concurrent.Executor
import java.util.concurrent.Executors

/**
 * 业务音频服务
 *
 * 基于 podcast 播客 API 的音频播放服务，支持两种数据源通道：
 * 1. **channel②**（优先）：传入完整 AudioItem 列表，不调 getPodcastMetadata
 * 2. **channel①**（降级）：传入 scenePair，调 getPodcastMetadata + getVoiceTypeList + getAudioSetting 拼装
 *
 * 同时管理 AudioService 和 AudioPanel 的数据流协调，通过 EventBus 监听
 * 后台播放停止事件自动释放会话状态。
 */
object BusinessAudioService {
    /** 同步锁，保护 undertakingId 及相关接口调用 */
    private val lock = Any()
    /** 会话配置（当前播放的音频列表 + 面板状态），播放停止时释放 */
    private var sessionConfig: AudioPanelConfig? = null
    /** 承接 ID，getPodcastMetadata 调用时透传 */
    @Volatile
    private var undertakingId: String? = null
    /** 主线程 Handler */
    private val mainHandler = Handler(Looper.getMainLooper())
    /** 获取 IAudioService 实例 */
    private fun getAudioService(): IAudioService {
        return ServiceLocator.getService(IAudioService::class.java)
    }

    /** 获取 IAudioPanelManager 实例（可能为空） */
    private fun getPanelManager(): IAudioPanelManager? {
        // Every panel call below uses ?. on this result, so panel updates are skipped whenever
        // this returns null.
        return ServiceLocator.getServiceOrNull(IAudioPanelManager::class.java)
    }

    /**
     * 获取用户本轮会话的 voiceInteractionMetaData。
     */
    fun fetchVoiceInteractionMetaData(
        audioItem: AudioItem?,
        userQuery: String,
        playedDurationSeconds: String
    ): PodcastMetadata {
        // itemId is only used for the log line. The API receives audioItem?.id, which stays null
        // when no item is given.
        val itemId = audioItem?.id ?: "null"
        Logger3.info("BusiAudio fetchVoiceInteractionMetaData itemId=$itemId playedSec=$playedDurationSeconds queryLen=${userQuery.length}")
        // Holding the lock makes this read of undertakingId, and the metadata request, wait for
        // any playBusinessAudio, saveAudioSetting or switchAudioScene call already inside the
        // lock.
        synchronized(lock) {
            return CXTAudioApi.getPodcastMetadata(
                3,
                undertakingId,
                audioItem?.id,
                userQuery,
                playedDurationSeconds
            )
        }
    }

    /**
     * 获取当前正在播放的音频项。
     *
     * 按 currentPlayingIndex（限定在列表范围内）定位；无会话或列表为空时返回 null。
     */
    fun getCurrentAudioItem(): AudioItem? {
        val config = sessionConfig ?: return null
        if (config.audioList.isEmpty()) return null
        // Clamping keeps a stale index usable: with three items, index 5 resolves to item 2 and -1
        // resolves to item 0. The empty check above keeps the upper bound from going negative,
        // which would make coerceIn throw.
        val idx = config.currentPlayingIndex.coerceIn(0, config.audioList.size - 1)
        return config.audioList.getOrNull(idx)
    }

    // ==================== 播放 ====================
    /**
     * 业务音频播放主入口。
     *
     * 双通道数据源：
     * - channel②（[audioList] 非空）：直接使用传入的完整 AudioItem 列表，跳过 getPodcastMetadata
     * - channel①（[audioList] 为空）：从 [scenePair] + [sceneIndex] 推导 appType，
     *   依次调用 getPodcastMetadata / getVoiceTypeList / getAudioSetting 拼装
     *
     * 执行流程：
     * 1. 保存 undertakingId，判定数据通道
     * 2. 拼装 [AudioPanelConfig]
     * 3. 主线程：[initSession] 注册事件监听 + 初始化面板，[IAudioService.playBackgroundAudio] 拉起播放，
     *    [IAudioPanelManager.notifyAudioItemUpdate] 刷新 UI
     *
     * channel① 中 getVoiceTypeList / getAudioSetting 失败时降级为默认值；getPodcastMetadata 失败直接抛出。
     *
     * @return 最终决议出的 [AudioItem]
     */
    fun playBusinessAudio(
        panelType: String,
        playIndex: Int,
        audioList: List<AudioItem>?,
        scenePair: List<Int>,
        targetUrl: String,
        sceneIndex: Int,
        undertakingId: String?
    ): AudioItem {
        val undertakingIdForLog = undertakingId ?: ""
        // The channel is chosen only by whether audioList has elements. A null or empty list falls
        // to the metadata channel, which ignores playIndex.
        val dataChannel = if (!audioList.isNullOrEmpty()) "②list" else "①meta"
        Logger3.info("BusiAudio playBusinessAudio enter panelType=$panelType index=$playIndex sceneIndex=$sceneIndex undertakingId=$undertakingIdForLog channel=$dataChannel listSize=${audioList?.size ?: 0}")

        // === 生成初始 AudioPanelConfig并准备播放 ===
        // 保存 undertakingId （同步区）
        val initialConfig = synchronized(lock) {
            // A null or blank id is stored as null and replaces whatever the previous session
            // left, so later metadata requests pass this call's value.
            this@BusinessAudioService.undertakingId =
                if (undertakingId.isNullOrBlank()) null else undertakingId

            if (!audioList.isNullOrEmpty()) {
                // channel②：直接使用传入的完整 AudioItem 列表（不调 getPodcastMetadata）
                Logger3.debug("BusiAudio playBusinessAudio channel② listSize=${audioList.size}")
                AudioPanelConfig(
                    panelType = panelType,
                    audioList = audioList,
                    voiceList = emptyList(),
                    currentPlayingIndex = playIndex
                )
            } else {
                // channel①：从 scenePair + sceneIndex 推导 appType，调 getPodcastMetadata 拼装
                Logger3.debug("BusiAudio playBusinessAudio channel① scenePair=$scenePair")
                // maxOf keeps the upper bound at zero for an empty scenePair, so coerceIn cannot
                // throw. For example, scenePair [10, 20] with sceneIndex 5 clamps to 1 and uses
                // appType 20. An empty scenePair gives index 0, fails the indices check and falls
                // back to appType 0.
                val effectiveSceneIndex = sceneIndex.coerceIn(0, maxOf(scenePair.size - 1, 0))
                val appType = if (effectiveSceneIndex in scenePair.indices) {
                    scenePair[effectiveSceneIndex]
                } else {
                    scenePair.firstOrNull() ?: 0
                }
                // This call is not caught, so its exception leaves playBusinessAudio before
                // anything is stored in sessionConfig or played. Only undertakingId has been
                // updated by then.
                val metadata = CXTAudioApi.getPodcastMetadata(appType, this@BusinessAudioService.undertakingId)
                // 独立获取音色列表和配置，失败时降级不影响播放
                val voices = try {
                    CXTAudioApi.getVoiceTypeList()
                } catch (e: Exception) {
                    Logger3.error("BusiAudio getVoiceTypeList failed, degraded to empty: ${e.message}")
                    AudioReporter.reportApiError("getVoiceTypeList", e.message ?: "unknown")
                    emptyList()
                }
                // The fallback speed of 1.0 and the fallback voiceType become the item's speed and
                // voiceCode below, so playback still starts at normal rate.
                val setting = try {
                    CXTAudioApi.getPodcastSetting()
                } catch (e: Exception) {
                    Logger3.error("BusiAudio getAudioSetting failed, degraded to defaults: ${e.message}")
                    AudioReporter.reportApiError("getAudioSetting", e.message ?: "unknown")
                    AudioSettingResult(speed = 1.0, voiceType = "")
                }

                // Only the scene fields, target URL, speed and voice are overridden; every other
                // field comes from the fetched metadata item. The resulting config holds exactly
                // one item, at index 0.
                val audioItem = metadata.audioItem.copy(
                    audioScenePair = scenePair,
                    currentSceneIndex = effectiveSceneIndex,
                    targetUrl = targetUrl,
                    speed = setting.speed,
                    voiceCode = setting.voiceType
                )
                AudioPanelConfig(
                    panelType = panelType,
                    audioList = listOf(audioItem),
                    voiceList = voices,
                    currentPlayingIndex = 0
                )
            }
        }

        // Both branches produce a non-empty list, so the upper bound is at least zero. In the list
        // channel, playIndex 7 with three items plays item 2. The clamped value is not written
        // back into initialConfig.
        val clampedIndex = initialConfig.currentPlayingIndex.coerceIn(0, initialConfig.audioList.size - 1)
        val audioItem = initialConfig.audioList[clampedIndex]
        Logger3.info("BusiAudio playBusinessAudio resolved playIndex=$clampedIndex title=${audioItem.title} srcLen=${audioItem.src.length} protocol=${audioItem.protocol}")

        // When called off the main thread, this block is posted and the method returns audioItem
        // before the session is initialised. When called from the main thread, the block runs
        // before the method returns.
        runOnMainThread {
            // 注册监听 + 初始化面板
            initSession(initialConfig)
            // 仅当 src 非空时才真正播放
            if (audioItem.src.isNotBlank()) {
                getAudioService().playBackgroundAudio(
                    BackgroundAudioConfig(
                        src = audioItem.src,
                        title = audioItem.title,
                        singer = audioItem.singer,
                        coverImgUrl = audioItem.coverImgUrl,
                        protocol = audioItem.protocol,
                        playbackRate = audioItem.speed,
                        targetUrl = audioItem.targetUrl
                    )
                )
            }
            // The panel is notified in both cases, including a blank src that started no playback.
            getPanelManager()?.notifyAudioItemUpdate(audioItem)
        }

        return audioItem
    }

    // ==================== 初始化会话 ====================
    /**
     * 创建会话：设置 config + 注册 EventBus + 初始化面板 + 初始化播放。
     */
    fun initSession(panelConfig: AudioPanelConfig) {
        Logger3.info("BusiAudio initSession panelType=${panelConfig.panelType} audioCount=${panelConfig.audioList.size} currentIndex=${panelConfig.currentPlayingIndex}")
        // The given config replaces the previous one outright, dropping its list and index.
        sessionConfig = panelConfig
        EventBus.getDefault().apply {
            // The isRegistered check lets a new session call initSession again, because greenrobot
            // EventBus throws when the same subscriber registers twice.
            if (!isRegistered(this@BusinessAudioService)) {
                register(this@BusinessAudioService)
            }
        }
        getPanelManager()?.init(panelConfig)
        getAudioService().initPlayback()
    }

    // ==================== 保存音频设置 ====================
    /**
     * 保存音色/倍速设置。
     *
     * - 仅改倍速（[voiceType] 为 null 或未变）：只保存设置，不重拉
     * - 改音色（[voiceType] != currentVoice）：保存设置 + getPodcastMetadata 重拉该条最新音频，
     *   复用 [switchAudioItem] 更新面板并切流播放。此路径仅在当前音频 hasScenes 时有效，否则直接跳过。
     *
     * @param appType    业务场景类型
     * @param voiceType  音色编码；null 表示不改音色
     * @param speed      播放倍速；null 表示不改倍速
     * @return 音色切换成功时返回重拉并更新后的 [AudioItem]；
     *         仅改倍速或当前音频不支持音色切换时返回 null
     */
    fun saveAudioSetting(appType: Int, voiceType: String?, speed: Double?): AudioItem? {
        Logger3.info("BusiAudio saveAudioSetting type=$appType voiceType=$voiceType speed=$speed")
        synchronized(lock) {
            // The setting is saved before any check, so speed-only calls and calls for items
            // without scenes still persist it. A failure here throws out of the method with
            // nothing else changed.
            CXTAudioApi.savePodcastSetting(appType, voiceType, speed)
            val currentVoice = getCurrentAudioItem()?.voiceCode
            // A new voice is detected whenever voiceType differs from the current item's
            // voiceCode. This includes the case with no current item, which then returns null at
            // the next check.
            if (voiceType == null || voiceType == currentVoice) {
                Logger3.debug("BusiAudio saveAudioSetting skip refetch (speed-only or same voice)")
                return null
            }
            val current = getCurrentAudioItem()
            if (current == null || !current.hasScenes) return null
            // 保留当前场景 → 重拉当前条最新 src/title 等
            val metadata = CXTAudioApi.getPodcastMetadata(current.getCurrentScene(), undertakingId)
            // The copy keeps the current item's speed, targetUrl and scene fields, takes the
            // display and stream fields from the fetched metadata, and records the new voice.
            val updated = current.copy(
                title = metadata.audioItem.title,
                coverImgUrl = metadata.audioItem.coverImgUrl,
                src = metadata.audioItem.src,
                protocol = metadata.audioItem.protocol,
                voiceCode = voiceType,
                singer = metadata.audioItem.singer,
                singerAvatars = metadata.audioItem.singerAvatars,
                summary = metadata.audioItem.summary
            )
            Logger3.info("BusiAudio saveAudioSetting voice changed → switchAudioItem title=${updated.title}")
            // switchAudioItem is called while the lock is held. On the main thread it updates the
            // session and playback before this method returns; on other threads the update is
            // posted.
            switchAudioItem(updated)
            return updated
        }
    }

    // ==================== 会话管理 ====================
    /**
     * 监听后台播放事件；收到停止事件时释放会话：
     * 清空 sessionConfig 与 undertakingId，并注销 EventBus。
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onPlayEvent(event: BackgroundPlayEvent) {
        // Only the stop type is handled, and other event types leave the session untouched. After
        // unregistering, a later initSession registers again.
        when (event.type) {
            "backgroundAudio.onStop" -> {
                Logger3.info("BusiAudio onPlayEvent TYPE_STOP → reset session")
                sessionConfig = null
                undertakingId = null
                if (EventBus.getDefault().isRegistered(this)) {
                    EventBus.getDefault().unregister(this)
                }
            }
            else -> {}
        }
    }

    // ==================== 切换 ====================
    /**
     * 切换音频项：更新 sessionConfig[idx] → 刷新面板 → 切流播放。
     *
     * 两个调用方：
     * - [switchAudioScene]：切换场景时
     * - [saveAudioSetting]：音色切换需重拉新 item 时
     *
     * sessionConfig 为空或 audioList 为空时不做处理。
     * 主线程执行（涉及 UI 更新）。
     */
    fun switchAudioItem(updatedItem: AudioItem) {
        Logger3.info("BusiAudio switchAudioItem title=${updatedItem.title} protocol=${updatedItem.protocol} srcLen=${updatedItem.src.length}")
        runOnMainThread {
            val currentConfig = sessionConfig
            // This check runs on the main thread when the block executes. If a stop event clears
            // the session between posting and running, the switch does nothing.
            if (currentConfig == null || currentConfig.audioList.isEmpty()) return@runOnMainThread
            val idx = currentConfig.currentPlayingIndex.coerceIn(0, currentConfig.audioList.size - 1)
            val updatedList = currentConfig.audioList.toMutableList()
            // The item replaces the entry at the clamped current index, and copy builds a new
            // config around a new list, so the previous list object is not modified.
            updatedList[idx] = updatedItem
            sessionConfig = currentConfig.copy(audioList = updatedList)
            // 用当前配置全量刷新面板
            getPanelManager()?.updateConfig(sessionConfig!!)
            getPanelManager()?.notifyAudioItemUpdate(updatedItem)
            // 切换播放音源
            getAudioService().playBackgroundAudio(
                BackgroundAudioConfig(
                    src = updatedItem.src,
                    title = updatedItem.title,
                    singer = updatedItem.singer,
                    coverImgUrl = updatedItem.coverImgUrl,
                    protocol = updatedItem.protocol,
                    playbackRate = updatedItem.speed,
                    targetUrl = updatedItem.targetUrl
                )
            )
        }
    }

    /**
     * 切换音频场景 — 仅在当前音频支持多场景（hasMultipleScenes）时有效。
     *
     * 用 `audioScenePair[sceneIndex]` 对应的 appType 调
     * [CXTAudioApi.getPodcastMetadata] 重拉该场景 item。
     *
     * @param sceneIndex  场景索引，需 `< audioScenePair.size`
     * @return 切换成功时返回更新后的 [AudioItem]；场景无变化时返回当前 item（未切换）
     * @throws IllegalStateException 当前无音频 / 当前音频不支持场景切换 / sceneIndex 越界
     */
    fun switchAudioScene(sceneIndex: Int): AudioItem {
        Logger3.info("BusiAudio switchAudioScene targetIndex=$sceneIndex")
        return synchronized(lock) {
            val current = getCurrentAudioItem()
                ?: throw IllegalStateException("无正在播放的音频")
            if (!current.hasMultipleScenes) {
                throw IllegalStateException("当前音频不支持场景切换")
            }
            // getOrNull catches negative indexes as well as ones past the end. The range check
            // runs before the same-scene check, so an invalid index throws even when it would
            // otherwise be a no-op.
            val appType = current.audioScenePair.getOrNull(sceneIndex)
                ?: throw IllegalStateException("sceneIndex=$sceneIndex 越界, audioScenePair=${current.audioScenePair}")
            // Returning early skips both the metadata request and switchAudioItem, so the caller
            // gets the unchanged item.
            if (sceneIndex == current.currentSceneIndex) {
                Logger3.debug("BusiAudio switchAudioScene noop (same scene)")
                return@synchronized current
            }
            val metadata = CXTAudioApi.getPodcastMetadata(appType, undertakingId)
            val updated = current.copy(
                title = metadata.audioItem.title,
                coverImgUrl = metadata.audioItem.coverImgUrl,
                src = metadata.audioItem.src,
                protocol = metadata.audioItem.protocol,
                currentSceneIndex = sceneIndex,
                singer = metadata.audioItem.singer,
                singerAvatars = metadata.audioItem.singerAvatars,
                summary = metadata.audioItem.summary
            )
            Logger3.info("BusiAudio switchAudioScene → switchAudioItem appType=$appType title=${updated.title}")
            switchAudioItem(updated)
            updated
        }
    }

    /**
     * 更新播放倍速。同时更新底层播放引擎和 sessionConfig 中当前条的 speed。
     */
    fun updatePlaybackRate(rate: Double) {
        Logger3.info("BusiAudio updatePlaybackRate rate=$rate")
        // The engine rate changes even when there is no session. The stored speed is then patched,
        // so later switches through switchAudioItem replay at this rate.
        getAudioService().updatePlayBackRate(rate)
        val currentConfig = sessionConfig ?: return
        if (currentConfig.audioList.isEmpty()) return
        val idx = currentConfig.currentPlayingIndex.coerceIn(0, currentConfig.audioList.size - 1)
        val item = currentConfig.audioList[idx]
        val updatedList = currentConfig.audioList.toMutableList()
        updatedList[idx] = item.copy(speed = rate)
        sessionConfig = currentConfig.copy(audioList = updatedList)
    }

    private fun runOnMainThread(action: () -> Unit) {
        // Work already on the main looper runs inline and synchronously. From any other thread, it
        // is queued on the main Handler and runs later.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            action()
            return
        }
        mainHandler.post(action)
    }

    fun getNetworkExecutor(): Executor = NetworkExecutorHolder.executor

    private object NetworkExecutorHolder {
        /**
         * The nested holder object is initialised on first access, so the single daemon thread is
         * created only when getNetworkExecutor is first called. Because it is a daemon thread, it
         * does not keep the process alive.
         */
        val executor: Executor = Executors.newSingleThreadExecutor { r ->
            Thread(r, "lct-audio-business-network").apply { isDaemon = true }
        }
    }
}
