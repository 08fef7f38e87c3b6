/*
 * Handles JS bridge calls for background and business audio. Each handler reads optional keys from
 * param, falls back to defaults for missing ones, calls the audio service, and answers through
 * callback with code 0 "success" or, after reporting the error, code -1. Play and property updates
 * also drive the floating bubble held by AudioFloatingManager. initFloatingBubble destroys and
 * re-creates that bubble on every play. playBusinessAudio may run on a network executor, so its
 * results and errors go back through postToMainThread, which keeps the bubble, the panel and the
 * callback on the main thread.
 */
package com.tencent.fennovex.sdk_impl.sdk

import android.os.Handler
import android.os.Looper
import android.view.View
import audio.AudioItem
import app.audio.BackgroundAudioConfig
import app.floating.AudioFloatingConfig
import com.tencent.fennovex.media.audio_player.AudioReporter
import com.tencent.fennovex.media.audio_player.BusinessAudioService
import com.tencent.fennovex.media.audio_player.api.IAudioPanelManager
import com.tencent.fennovex.media.audio_player.api.IAudioService
import com.tencent.fennovex.media.audio_player.manager.AudioFloatingManager
import jsbridge.JsResponse
import router2.ServiceLocator

object BackgroundAudio {


    /**
     * Looked up on every call rather than cached, and used as non-null, unlike the optional panel
     * manager below.
     */
    private fun getAudioService(): IAudioService = ServiceLocator.getService(IAudioService::class.java)

    /**
     * Every caller handles null with a safe call, so panel steps are skipped when no panel manager
     * is registered.
     */
    private fun getAudioPanelManager(): IAudioPanelManager? =
        ServiceLocator.getOptionalService(IAudioPanelManager::class.java)

    /**
     * param is ignored. Any exception from the service becomes a reported error and a -1 "fail"
     * reply.
     */
    @JvmStatic
    fun stopBackgroundAudio2(param: Map<String, Any?>?, callback: (Any?) -> Unit) {
        try {
            getAudioService().stopBackgroundAudio()
            callback(JsResponse.createResponse(0, "success", emptyMap<String, Any>()))
        } catch (e: Exception) {
            AudioReporter.reportJsbError("stopBackgroundAudio", e.message)
            callback(JsResponse.createResponse(-1, "fail", emptyMap<String, Any>()))
        }
    }

    @JvmStatic
    fun setBackgroundAudioProperty2(param: Map<String, Any?>?, callback: (Any?) -> Unit) {
        try {
            // Missing keys take the defaults shown. Values that are not strings are converted with
            // toString, so a number 3 passed as title becomes "3".
            val coverImgUrl = param?.get("coverImgUrl")?.toString() ?: ""
            val epname = param?.get("epname")?.toString() ?: ""
            val singer = param?.get("singer")?.toString() ?: ""
            val title = param?.get("title")?.toString() ?: ""
            val webUrl = param?.get("webUrl")?.toString() ?: ""
            val protocol = param?.get("protocol")?.toString() ?: "http"
            val referrerPolicy = param?.get("referrerPolicy")?.toString() ?: "origin"
            val referrerPath = param?.get("referrerPath")?.toString() ?: ""
            // Only a Number is accepted here. A string such as "1.5" is not parsed and falls back
            // to 1.0.
            val playbackRate = (param?.get("playbackRate") as? Number)?.toDouble() ?: 1.0
            val audioType = param?.get("audioType")?.toString() ?: "audio"

            // src and startTime are fixed to "" and 0.0. Only the metadata fields come from param.
            val config = app.audio.BackgroundAudioConfig(
                src = "",
                startTime = 0.0,
                title = title,
                epname = epname,
                singer = singer,
                coverImgUrl = coverImgUrl,
                webUrl = webUrl,
                protocol = protocol,
                referrerPolicy = referrerPolicy,
                referrerPath = referrerPath,
                playbackRate = playbackRate,
                audioType = audioType,
            )
            getAudioService().setBackgroundAudioProperty(config)

            // The bubble is refreshed from the service's current config, not from the one just
            // built. The !! assumes hasActiveAudio implies a non-null config; if it is null, the
            // handler replies fail.
            if (getAudioService().hasActiveAudio()) {
                val currentConfig = getAudioService().getCurrentAudioConfig()!!
                AudioFloatingManager.getOrCreate().updateConfig(
                    AudioFloatingConfig(
                        iconRes = currentConfig.coverImgUrl.ifBlank { "file:///android_asset/audio_anim.json" },
                        title = currentConfig.title.ifBlank { "正在播放" },
                    ),
                )
            }
            callback(JsResponse.createResponse(0, "success", emptyMap<String, Any>()))
        } catch (e: Exception) {
            AudioReporter.reportJsbError("setBackgroundAudioProperty", e.message)
            callback(JsResponse.createResponse(-1, "fail", emptyMap<String, Any>()))
        }
    }


    @JvmStatic
    fun playBackgroundAudio2(param: Map<String, Any?>?, callback: (Any?) -> Unit) {
        try {
            // Same default scheme as setBackgroundAudioProperty2, plus src, startTime and
            // targetUrl.
            val src = param?.get("src")?.toString() ?: ""
            val startTime = (param?.get("startTime") as? Number)?.toDouble() ?: 0.0
            val title = param?.get("title")?.toString() ?: ""
            val epname = param?.get("epname")?.toString() ?: ""
            val singer = param?.get("singer")?.toString() ?: ""
            val coverImgUrl = param?.get("coverImgUrl")?.toString() ?: ""
            val webUrl = param?.get("webUrl")?.toString() ?: ""
            val protocol = param?.get("protocol")?.toString() ?: "http"
            val referrerPolicy = param?.get("referrerPolicy")?.toString() ?: "origin"
            val referrerPath = param?.get("referrerPath")?.toString() ?: ""
            val playbackRate = (param?.get("playbackRate") as? Number)?.toDouble() ?: 1.0
            val audioType = param?.get("audioType")?.toString() ?: "audio"
            val targetUrl = param?.get("targetUrl")?.toString() ?: ""

            val config = app.audio.BackgroundAudioConfig(
                src = src,
                startTime = startTime,
                title = title,
                epname = epname,
                singer = singer,
                coverImgUrl = coverImgUrl,
                webUrl = webUrl,
                protocol = protocol,
                referrerPolicy = referrerPolicy,
                referrerPath = referrerPath,
                playbackRate = playbackRate,
                audioType = audioType,
                targetUrl = targetUrl,
            )
            // The bubble is rebuilt before playback starts, so its isPlaying check sees the state
            // from before this play. Because expand defaults to true, the bubble is shown unless
            // the panel is already showing.
            initFloatingBubble(config, null)
            getAudioService().playBackgroundAudio(config)
            callback(JsResponse.createResponse(0, "success", emptyMap<String, Any>()))
        } catch (e: Exception) {
            AudioReporter.reportJsbError("playBackgroundAudio", e.message)
            callback(JsResponse.createResponse(-1, "fail", emptyMap<String, Any>()))
        }
    }

    @JvmStatic
    fun pauseBackgroundAudio2(param: Map<String, Any?>?, callback: (Any?) -> Unit) {
        try {
            getAudioService().pauseBackgroundAudio()
            callback(JsResponse.createResponse(0, "success", emptyMap<String, Any>()))
        } catch (e: Exception) {
            AudioReporter.reportJsbError("pauseBackgroundAudio", e.message)
            callback(JsResponse.createResponse(-1, "fail", emptyMap<String, Any>()))
        }
    }

    @JvmStatic
    fun resumeBackgroundAudio2(param: Map<String, Any?>?, callback: (Any?) -> Unit) {
        try {
            getAudioService().resumeBackgroundAudio()
            callback(JsResponse.createResponse(0, "success", emptyMap<String, Any>()))
        } catch (e: Exception) {
            AudioReporter.reportJsbError("resumeBackgroundAudio", e.message)
            callback(JsResponse.createResponse(-1, "fail", emptyMap<String, Any>()))
        }
    }

    @JvmStatic
    fun seekBackgroundAudio2(param: Map<String, Any?>?, callback: (Any?) -> Unit) {
        try {
            val currentTime = param?.get("currentTime")?.toString()?.toDouble() ?: 0.0
            getAudioService().seekBackgroundAudio(currentTime)
            callback(JsResponse.createResponse(0, "success", emptyMap<String, Any>()))
        } catch (e: Exception) {
            AudioReporter.reportJsbError("seekBackgroundAudio", e.message)
            callback(JsResponse.createResponse(-1, "fail", emptyMap<String, Any>()))
        }
    }

    @JvmStatic
    fun updatePlaybackRate(param: Map<String, Any?>?, callback: (Any?) -> Unit) {
        try {
            // Goes to BusinessAudioService rather than IAudioService. A missing or non-Number rate
            // resets the rate to 1.0.
            val rate = (param?.get("rate") as? Number)?.toDouble() ?: 1.0
            BusinessAudioService.updatePlaybackRate(rate)
            callback(JsResponse.createResponse(0, "success", emptyMap<String, Any>()))
        } catch (e: Exception) {
            AudioReporter.reportJsbError("updatePlaybackRate", e.message)
            callback(JsResponse.createResponse(-1, "fail", emptyMap<String, Any>()))
        }
    }

    /**
     * Bound to the main looper and created when this object is first initialised.
     */
    private val mainHandler = Handler(Looper.getMainLooper())

    /**
     * When already on the main thread, block runs inline and the callback stays synchronous for
     * the caller. Otherwise block is queued to run later on the main thread.
     */
    private fun postToMainThread(block: () -> Unit) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            block()
        } else {
            mainHandler.post(block)
        }
    }

    /**
     * SDK 方式播放商业化音频：根据传入的 panelType、列表与索引播放，并显示音频面板。
     *
     * @param param Map 支持：
     *              - panelType: 面板类型，默认 "Mini"
     *              - currentPlayingIndex: 当前播放索引，默认 0
     *              - audioList: 音频列表 List<Map>
     *              - audioScenePair: 业务音源代码列表 List<Int>
     *              - targetUrl: 目标地址
     *              - currentSceneIndex: 当前场景索引
     *              - extData: 扩展参数 Map（取 extData.undertakingBusinessId 透传）
     * @param callback (code:0, message:"success") 表示成功；(code:-1, message:错误信息) 表示失败
     */


    @JvmStatic
    fun playBusinessAudio(param: Map<String, Any?>?, callback: (Any?) -> Unit) {
        // A panelType that is not a string falls back to "Mini". A non-numeric index falls back to
        // 0.
        val panelType = param?.get("panelType") as? String ?: "Mini"
        val currentPlayingIndex = (param?.get("currentPlayingIndex") as? Number)?.toInt() ?: 0
        @Suppress("UNCHECKED_CAST")
        val audioListRaw = param?.get("audioList") as? List<*>
        // Items that are not maps are dropped, and the map cast is unchecked, so key types are not
        // verified. An exception from AudioItem.fromMap aborts the whole request and is reported
        // on the main thread.
        val audioList = audioListRaw?.let { list ->
            try {
                list.mapNotNull { item ->
                    (item as? Map<String, Any?>)?.let { AudioItem.fromMap(it) }
                }
            } catch (e: Exception) {
                deliverPlayBusinessAudioError(e, callback)
                return
            }
        }
        // Non-numeric entries are skipped, and a missing or non-list value gives an empty list.
        val audioScenePair = (param?.get("audioScenePair") as? List<*>)?.mapNotNull { (it as? Number)?.toInt() } ?: emptyList()
        val targetUrl = param?.get("targetUrl") as? String ?: ""
        val currentSceneIndex = (param?.get("currentSceneIndex") as? Number)?.toInt() ?: 0
        val undertakingBusinessId = getUndertakingBusinessId(param)

        // The request is rejected only when both sources are empty. For example, audioScenePair
        // [3] with no audioList still goes on to the executor path.
        if (audioScenePair.isEmpty() && (audioList == null || audioList.isEmpty())) {
            postToMainThread {
                AudioReporter.reportJsbError("playBusinessAudio", "audioScenePair 和 audioList 均为空")
                callback(JsResponse.createResponse(-1, "audioScenePair 参数不能为空", emptyMap<String, Any>()))
            }
            return
        }

        // With a non-empty audioList, playback starts on the caller's thread. With only scene
        // codes, the service call runs on BusinessAudioService's network executor so the caller is
        // not blocked; in that branch audioList is null or empty.
        val immediatelyPlay = (audioList != null && audioList.isNotEmpty())
        if (!immediatelyPlay) {
            BusinessAudioService.getNetworkExecutor().execute {
                try {
                    val actuallyPlay = BusinessAudioService.playBusinessAudio(
                        panelType, currentPlayingIndex, audioList, audioScenePair, targetUrl, currentSceneIndex, undertakingBusinessId,
                    )
                    deliverPlayBusinessAudioSuccess(actuallyPlay, callback)
                } catch (e: Exception) {
                    deliverPlayBusinessAudioError(e, callback)
                }
            }
            // Returning here keeps the synchronous branch below from starting a second playback.
            return
        }
        try {
            val actuallyPlay = BusinessAudioService.playBusinessAudio(
                panelType, currentPlayingIndex, audioList, audioScenePair, targetUrl, currentSceneIndex, undertakingBusinessId,
            )
            deliverPlayBusinessAudioSuccess(actuallyPlay, callback)
        } catch (e: Exception) {
            deliverPlayBusinessAudioError(e, callback)
        }
    }

    /**
     * Builds a config from only the src, title and cover of the item the service actually played;
     * every other field keeps BackgroundAudioConfig's defaults. On the main thread it rebuilds the
     * bubble, opens the panel and then replies.
     */
    private fun deliverPlayBusinessAudioSuccess(actuallyPlayed: AudioItem, callback: (Any?) -> Unit, ) {
        postToMainThread {
            val audioConfig = BackgroundAudioConfig(
                src = actuallyPlayed.src,
                title = actuallyPlayed.title,
                coverImgUrl = actuallyPlayed.coverImgUrl,
            )
            // expand = false keeps the bubble hidden here. Expanding the bubble later reopens the
            // panel.
            initFloatingBubble(audioConfig, { showFloatingPanel() }, expand = false)
            showFloatingPanel()

            // The bubble is shown only as a fallback, when no panel manager exists or its panel is
            // not showing after show().
            val panelShowing = getAudioPanelManager()?.isShowing == true
            if (!panelShowing) {
                val mgr = AudioFloatingManager.getOrCreate()
                if (mgr.isInitialized()) {
                    mgr.show()
                }
            }
            // A blank src on the returned item is reported as -1, even though the bubble and panel
            // have already been set up.
            if (actuallyPlayed.src.isBlank()) {
                callback(JsResponse.createResponse(-1, "No audio data available", emptyMap<String, Any>()))
            } else {
                callback(JsResponse.createResponse(0, "success", emptyMap<String, Any>()))
            }

        }
    }

    /**
     * If the exception has no message, the reply text becomes "fail".
     */
    private fun deliverPlayBusinessAudioError(e: Exception, callback: (Any?) -> Unit) {
        postToMainThread {
            AudioReporter.reportJsbError("playBusinessAudio", e.message)
            callback(JsResponse.createResponse(-1, e.message ?: "fail", emptyMap<String, Any>()))
        }
    }

    /**
     * Any initialized bubble is torn down and a fresh one is initialized, so the click handlers
     * and config always belong to the current track. When the bubble is expanded, the expanded
     * widget is dismissed before the optional onExpand runs.
     */
    private fun initFloatingBubble(
        config: app.audio.BackgroundAudioConfig,
        onExpand: (() -> Unit)?,
        expand: Boolean = true,
    ) {
        val mgr = AudioFloatingManager.getOrCreate()
        if (mgr.isInitialized()) {
            mgr.destroy()
        }
        val mgr2 = AudioFloatingManager.getOrCreate()
        mgr2.initialize(
            config = AudioFloatingConfig(
                title = config.title.ifBlank { "正在播放" },
            ),
            onExpand = { expandWidget ->
                expandWidget.dismiss2()
                onExpand?.invoke()
            },
            closeClickListener = View.OnClickListener(::onBubbleStop),
            contentClickListener = View.OnClickListener(::onBubbleClick),
        )
        // initialize receives only the title. The icon is applied by this updateConfig, with a
        // blank cover replaced by the bundled animation asset.
        val iconUrl = config.coverImgUrl.ifBlank { "file:///android_asset/audio_anim.json" }
        mgr2.updateConfig(
            AudioFloatingConfig(
                iconRes = iconUrl,
                title = config.title.ifBlank { "正在播放" },
            ),
        )
        mgr2.registerEventBus()
        // This only ever marks the bubble as playing. When nothing is playing, the new bubble
        // keeps the state initialize gave it.
        if (getAudioService().isPlaying()) {
            mgr2.setPlaying(true)
        }
        // A null panel manager counts as "not showing", so the bubble appears in that case too.
        if (expand) {
            if (getAudioPanelManager()?.isShowing != true) {
                mgr2.show()
            }
        }
    }

    /**
     * view is unused, but the signature has to match View.OnClickListener for the method
     * reference. A tap toggles between pause and resume based on the service's current state.
     */
    private fun onBubbleClick(view: View) {
        if (getAudioService().isPlaying()) {
            getAudioService().pauseBackgroundAudio()
        } else {
            getAudioService().resumeBackgroundAudio()
        }
    }

    /**
     * The bubble's close button stops playback through the audio service.
     */
    private fun onBubbleStop(view: View) {
        getAudioService().stopBackgroundAudio()
    }

    private fun showFloatingPanel() {
        getAudioPanelManager()?.show()
    }

    /**
     * Returns extData.undertakingBusinessId trimmed. It returns null when extData is not a map,
     * the key is missing, or the trimmed text is empty; for example "  42 " becomes "42" and "   "
     * becomes null.
     */
    private fun getUndertakingBusinessId(param: Map<String, Any?>?): String? {
        val extData = param?.get("extData") as? Map<String, Any?> ?: return null
        val raw = extData["undertakingBusinessId"] ?: return null
        val s = raw.toString().trim()
        return if (s.isEmpty()) null else s
    }

}
