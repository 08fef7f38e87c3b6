/*
 * Mounts a single audio-player panel fragment on the current top FragmentActivity and bridges
 * background playback, sub-audio and voice-recognition events into it. All state lives in the
 * companion object, so every AudioPlayerPanelManager instance shares one fragment, one host
 * reference, one set of timers and one interaction state; instance members only delegate or
 * receive EventBus events. Callers must call init(config) before show(), because doShow refuses to
 * mount while uninitialized and initPanel is what registers the lifecycle callbacks and the
 * EventBus subscriber. A voice query moves interactionState from idle through recording and
 * received to thinking or replying and back to idle, driven by recognition results, metadata
 * fetched on an IO coroutine, a transition clip and 15 s timeouts. hide() tears down the fragment
 * but keeps initialization, while destroy() also unregisters everything.
 */
package com.tencent.fortuneplat.pageentity_impl.jalderel.component

import android.app.Activity
import android.app.Application
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.View
import android.widget.FrameLayout
import androidx.activity.OnBackPressedCallback
import androidx.fragment.app.FragmentActivity
import audio.AudioItem
import audio.AudioPanelConfig
import app.common2.AppContext
import app.events.BackgroundPlayEvent
import app.events.PanelStateEvent
import app.events.SubAudioEvent
import app.events.VoiceRecognitionEvent
import app.lifecycle2.ActivityTracker2
import receiver.ReceiverHelper
import app.toast.ToastHelper
import com.alibaba.android.arouter.facade.annotation.Route
import com.tencent.fennovex.media.audio_player.AudioReporter
import com.tencent.fennovex.media.audio_player.BusinessAudioService
import com.tencent.fennovex.media.audio_player.SubAudioPlayer
import com.tencent.fennovex.media.audio_player.api.IAudioPanelManager
import com.tencent.fennovex.media.audio_player.api.IAudioService
import com.tencent.fennovex.media.voice_recognition.VoiceRecognitionService
import com.tencent.fortuneplat.pageentity_impl.jalderel.lctkuikly.LctKuiklyComponentFragment
import media.playback.AudioPlaybackState
import media.PodcastMetadata
import org.greenrobot.eventbus.ThreadMode
import org.json.JSONObject
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancelChildren
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import logging.Logger3
import router2.ServiceLocator
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import java.lang.ref.WeakReference

/**
 * AudioPlayerPanelManager — AudioPlayerPanel container controller.
 *
 * Only ONE Fragment is kept alive at a time (current Activity).
 * When that Activity finishes/destroys, the Fragment reference is cleared.
 */
@Route(path = "/busi_audio/component/audio_panel")
internal class AudioPlayerPanelManager : IAudioPanelManager {
    /**
     * Class-level state shared by every instance, so whichever instance is called acts on the same
     * panel, timers and flags.
     */
    companion object {
        private const val TAG = "AudioPanel"
        private const val DEFAULT_PAGE_NAME = "playerPanel"

        /**
         * The only mounted panel fragment. It is set in doShow and nulled on hide, destroy, host
         * destruction or a move to another activity; sendEvent does nothing while it is null.
         */
        private var fragment: LctKuiklyComponentFragment? = null
        /**
         * True from a successful doShow until hide, destroy or host destruction. It blocks a
         * second mount and gates which events are forwarded to the panel.
         */
        private var showing = false
        private var isInitialized = false
        /**
         * Prevents registering lifecycleCallbacks twice. It is reset in destroyFully's finally
         * block so a later init registers them again.
         */
        private var lifecycleRegistered = false
        /**
         * Held weakly so the shared state does not keep a finished activity alive. The lifecycle
         * callbacks compare it by identity with the activity being stopped or destroyed.
         */
        private var currentActivity: WeakReference<FragmentActivity>? = null
        /**
         * The one instance currently registered on EventBus, kept so each event reaches a single
         * subscriber.
         */
        private var eventBusTarget: AudioPlayerPanelManager? = null
        private var panelConfig: AudioPanelConfig? = null
        /**
         * Main-looper handler used for the delayed state sync and the replying timeout, so both
         * run on the UI thread.
         */
        private val mainHandler = Handler(Looper.getMainLooper())
        /**
         * Pending delayed sync, kept so a newer schedule or a hide or destroy can cancel it.
         */
        private var syncStateRunnable: Runnable? = null
        private var idleTimerRunnable: Runnable? = null
        /**
         * Coroutine that forces a stuck thinking state back to idle. It is cancelled by a
         * background onPlay or by clearSessionState.
         */
        private var thinkingTimeoutJob: Job? = null
        /**
         * Running metadata fetch for the current query, kept so clearSessionState can cancel it
         * when the session is abandoned.
         */
        private var metaDataJob: Job? = null
        // Coroutine scope for IO work (metadata fetching, audio settings)
        private val ioScope = CoroutineScope(SupervisorJob() + Dispatchers.IO)
        // Timeout of the replying/thinking states before falling back to idle (ms)
        private const val IDLE_TIMEOUT_MS = 15000L

        // 交互状态机：idle → recording → received → thinking → replying → idle
        internal var interactionState: String = "idle"
        // 过渡音频播放中的标志及其播放 tag
        private var isPlayingTransitionAudio = false
        /**
         * Tag given to SubAudioPlayer for the transition clip, so onSubAudioEvent can tell the
         * clip's end apart from voice-sample previews played through the same player.
         */
        private var transitionVoiceCode: String? = null
        // 当前是否处于编排流程中（从 MetaData 获取到播放结束）
        internal var isOrchestrating = false
        // m3u8 加载错误的重试计数（清除会话状态时重置）
        private var m3u8RetryCount = 0
        /**
         * With a limit of 2, the first and second background onError during a transition clip
         * retry the switch (count 0→1, 1→2), and the third ends orchestration because 2 < 2 is
         * false.
         */
        private const val M3U8_MAX_RETRY = 2

        // Dynamic NotifyEvent broadcast receiver from Jalderel
        private var notifyReceiver: BroadcastReceiver? = null
        // OnBackPressedCallback that intercepts back press when panel is showing
        private var backPressedCallback: OnBackPressedCallback? = null

        /** No-op callback that consumes back press events while panel is showing. */
        private class NoOpBackPressedCallback : OnBackPressedCallback(true) {
            /**
             * The callback is enabled from construction (true is passed to the superclass), so
             * while it is registered the dispatcher hands it the press instead of running the
             * activity's default back handling.
             */
            override fun handleOnBackPressed() {
                // no-op: swallow back press so the host page stays in place
            }
        }

        // 面板创建后延迟同步播放状态的时间
        private const val SYNC_STATE_DELAY_MS = 500L
        // ASR 识别结果最小有效文字长度（低于此值视为用户说话时间太短）
        private const val MIN_VOICE_INTERACTION_QUERY_LEN = 3

        /**
         * ActivityLifecycleCallbacks: 监听 Activity 销毁事件，及时释放 Fragment 引用。
         */
        // Detects activity destruction and clears the fragment reference.
        private val lifecycleCallbacks = object : Application.ActivityLifecycleCallbacks {

            // Clears fragment reference when the tracked activity is finally destroyed.
            override fun onActivityDestroyed(activity: Activity) {
                // Only destruction of the activity hosting the panel matters; destruction of any
                // other activity is ignored.
                if (currentActivity?.get() == activity) {
                    // 当前持有的 Activity 被销毁，清除 Fragment 引用
                    fragment?.let {
                        // The fragment is removed through its own host's manager.
                        // commitAllowingStateLoss avoids the IllegalStateException that a plain
                        // commit throws once the activity has saved its state.
                        try {
                            val fm = (activity as? FragmentActivity)?.supportFragmentManager
                            fm?.beginTransaction()?.remove(it)?.commitAllowingStateLoss()
                        } catch (e: Exception) {
                            Logger3.error("[$TAG] Remove fragment on destroy error: ${e.message}")
                        }
                    }
                    // The receiver is unregistered against the activity it was registered on.
                    // Failures are ignored because the references are cleared either way.
                    try {
                        notifyReceiver?.let { ReceiverHelper.unregister(activity, it) }
                    } catch (_: Exception) {}
                    notifyReceiver = null
                    fragment = null
                    currentActivity = null
                    // The closed event is posted only if the panel was visible, so listeners see
                    // one close for each open.
                    if (showing) {
                        if (panelConfig?.panelType == "Full") {
                            VoiceRecognitionService.release()
                        }
                        showing = false
                        EventBus.getDefault().post(PanelStateEvent(false))
                    }
                    Logger3.info("[$TAG] Current activity destroyed, fragment references cleared")
                }
            }

            // Auto-hides panel when the host activity finishes itself.
            override fun onActivityStopped(activity: Activity) {
                // 当前 Activity 正在结束时，自动隐藏面板
                if (currentActivity?.get() == activity && activity.isFinishing) {
                    // Only a stop while the activity is finishing hides the panel; a plain stop,
                    // such as moving to the background, keeps it mounted.
                    Logger3.debug("[$TAG] Activity finishing, hide panel")
                    hidePanel()
                }
            }

            // The remaining lifecycle steps play no part in panel bookkeeping.
            override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {}
            override fun onActivityStarted(activity: Activity) {}
            override fun onActivityResumed(activity: Activity) {}
            override fun onActivityPaused(activity: Activity) {}
            override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}
        }

        /**
         * Show the audio player panel.
         */
        // Attaches the panel fragment to the current top Activity.
        private fun doShow() {
            // A second show while visible is a no-op, so the fragment is never added twice by
            // repeated calls.
            if (showing) {
                Logger3.info("[AudioPanel] Already showing")
                return
            }

            // Any exception below is logged and swallowed, so show() does not throw to its caller.
            try {
                // 1. 获取当前前台 Activity
                val activity = ActivityTracker2.getInstance().topActivity as? FragmentActivity
                // The panel needs a supportFragmentManager, so a top activity that is not a
                // FragmentActivity cannot host it.
                if (activity == null) {
                    Logger3.error("[AudioPanel] Current activity is null or not FragmentActivity")
                    return
                }

                // 2. 检查初始化状态
                if (!isInitialized) {
                    // Checked after the activity lookup. A show() before init() logs and leaves
                    // showing false.
                    Logger3.error("[AudioPanel] Not initialized, call init() first")
                    return
                }

                // 3. 从旧 Activity 移除旧 Fragment 并清理引用
                val oldFragment = fragment
                val oldCurrent = currentActivity?.get()
                // Removal goes through the old host's own FragmentManager, because the new
                // activity's manager cannot remove a fragment it does not own.
                if (oldFragment != null && oldCurrent != null && oldCurrent != activity) {
                    try {
                        oldCurrent.supportFragmentManager.beginTransaction()
                            .remove(oldFragment)
                            .commitAllowingStateLoss()
                    } catch (e: Exception) {
                        Logger3.error("[AudioPanel] Remove old fragment error: ${e.message}")
                    }
                    fragment = null
                    currentActivity = null
                }

                // 3.5 移除系统经 FragmentManager 快照恢复的残留 Fragment 实例
                activity.supportFragmentManager.findFragmentByTag("AudioPanel")?.let { stale ->
                    try {
                        // A fragment tagged AudioPanel can exist in this activity without being
                        // referenced here. Removing it means the container holds only the freshly
                        // created panel instead of two stacked ones.
                        activity.supportFragmentManager.beginTransaction()
                            .remove(stale)
                            .commitAllowingStateLoss()
                        Logger3.info("[$TAG] Removed stale fragment restored by system")
                    } catch (e: Exception) {
                        Logger3.error("[$TAG] Remove stale fragment error: ${e.message}")
                    }
                }

                // 4. 每次 show() 都创建全新的 Fragment（initPanel 里已 set panelConfig）
                val args = buildPanelArgs()
                // Creating a new fragment on every show means its arguments always reflect the
                // latest panelConfig.
                fragment = LctKuiklyComponentFragment.newInstance(DEFAULT_PAGE_NAME, args)

                // 5. 更新 currentActivity 和附着
                currentActivity = WeakReference(activity)
                // The host is stored before attaching so that later detach, receiver cleanup and
                // lifecycle checks can find it.
                attachFragment(activity)

                // Set even if attaching failed, because attachFragment catches and logs its own
                // exceptions.
                showing = true

                // Sync current playback state to the newly created panel after a delay.
                scheduleStateSync()

                // Notify listeners that the panel is showing
                val panelType = panelConfig?.panelType ?: "Normal"
                // panelType falls back to Normal when no config is set.
                EventBus.getDefault().post(PanelStateEvent(true, panelType))

                // Register dynamic broadcast receiver for NotifyEvent from Jalderel.
                if (notifyReceiver == null) {
                    // Created once per visible period. Hide, destroy and host destruction null it,
                    // so the next show registers a fresh receiver on the new host.
                    notifyReceiver = object : BroadcastReceiver() {
                        // Routes incoming notify actions from the panel UI.
                        override fun onReceive(context: Context, intent: Intent) {
                            val eventName = ReceiverHelper.getEventName(intent)
                            val params = ReceiverHelper.getEventParams(intent)
                            handleJalderelNotify(eventName, params)
                        }
                    }
                    ReceiverHelper.register(activity, notifyReceiver!!)
                }

                // Register back press callback so the host page doesn't
                // react when the user taps the system back button or
                // swipes back while the panel is visible.
                backPressedCallback?.remove()
                // The previous callback is removed first so repeated shows do not stack callbacks.
                // Passing the activity as lifecycle owner also drops the callback when that
                // activity is destroyed.
                backPressedCallback = NoOpBackPressedCallback()
                activity.onBackPressedDispatcher.addCallback(activity, backPressedCallback!!)

                // 只在 Full 面板打开时准备语音识别
                if (panelConfig?.panelType == "Full") {
                    // Prepared only for Full panels; the release calls in hide, destroy and host
                    // destruction check the same panel type.
                    VoiceRecognitionService.prepare()
                }
                Logger3.debug("[$TAG] Panel shown (new fragment), activity=${activity.javaClass.simpleName}")
            } catch (e: Exception) {
                Logger3.error("[$TAG] Show error: ${e.message}")
            }
        }

        // Returns the shared IAudioService instance resolved via ServiceLocator.
        private fun getAudioService(): IAudioService = ServiceLocator.get(IAudioService::class.java)

        /**
         * Translate BackgroundPlayEvent type to Jalderel callback name.
         */
        // Maps EventBus event types to Jalderel event names; unknown types pass through unchanged.
        private fun mapBackgroundEventName(type: String): String {
            // Strips the backgroundAudio. prefix for known types, for example
            // backgroundAudio.onSeeked becomes onSeeked, while any unlisted type is returned
            // unchanged.
            return when (type) {
                "backgroundAudio.onPlay" -> "onPlay"
                "backgroundAudio.onPause" -> "onPause"
                "backgroundAudio.onStop" -> "onStop"
                "backgroundAudio.onEnded" -> "onEnded"
                "backgroundAudio.onError" -> "onError"
                "backgroundAudio.onTimeUpdate" -> "onTimeUpdate"
                "backgroundAudio.onCanplay" -> "onCanplay"
                "backgroundAudio.onSeeking" -> "onSeeking"
                "backgroundAudio.onSeeked" -> "onSeeked"
                "backgroundAudio.onWaiting" -> "onWaiting"
                "backgroundAudio.onNext" -> "onNext"
                "backgroundAudio.onPrev" -> "onPrev"
                else -> type
            }
        }

        // Real init: stash config, register lifecycle + event bus, flip initialized flag.
        private fun initPanel(manager: AudioPlayerPanelManager, config: AudioPanelConfig) {
            // Calling init again replaces the config and moves the EventBus subscription to the
            // new instance. The lifecycle callbacks stay registered only once.
            panelConfig = config
            isInitialized = true
            registerLifecycleCallbacks()
            registerEventBusTarget(manager)
            Logger3.debug("[$TAG] Initialized with config: panelType=${config.panelType}, audioListSize=${config.audioList.size}")
        }

        // Stashes the new config and pushes it to the mounted panel if visible.
        private fun applyConfig(config: AudioPanelConfig) {
            // The config is stored even while hidden, so the next show builds its arguments from
            // it. The live update sends only the lists and the index, not panelType.
            panelConfig = config

            if (showing) {
                val params = mapOf(
                    "audioList" to config.audioList.map { it.toMap() },
                    "voiceList" to config.voiceList.map { it.toMap() },
                    "currentPlayingIndex" to config.currentPlayingIndex
                )
                sendEvent("onConfigUpdate", params)
            }
            Logger3.info("[$TAG] Config updated")
        }

        // Swap the EventBus subscriber to the given instance (unregister stale target first).
        private fun registerEventBusTarget(target: AudioPlayerPanelManager) {
            // Any other registered instance is unregistered first so each event reaches only one
            // subscriber.
            eventBusTarget?.let {
                if (it !== target && EventBus.getDefault().isRegistered(it)) {
                    EventBus.getDefault().unregister(it)
                    Logger3.info("[$TAG] Unregistered old EventBus target")
                }
            }
            // Both branches record the target. The isRegistered check matters because EventBus
            // throws when the same subscriber is registered twice.
            if (!EventBus.getDefault().isRegistered(target)) {
                eventBusTarget = target
                EventBus.getDefault().register(target)
            } else {
                eventBusTarget = target
            }
        }

        // Idempotent install of ActivityLifecycleCallbacks so stale fragments are cleaned on destroy.
        private fun registerLifecycleCallbacks() {
            // Guarded by the flag so repeated init calls do not add the same callbacks again.
            if (!lifecycleRegistered) {
                AppContext.getApplication().registerActivityLifecycleCallbacks(lifecycleCallbacks)
                lifecycleRegistered = true
            }
        }

        // Full teardown: unregisters listeners, drops references, resets singleton state.
        private fun destroyFully() {
            // Recognition, timers and session state are stopped while the fragment and host
            // references are still set, so detachFragment and receiver unregistration can still
            // reach the host.
            try {
                // 只在 Full 面板时释放语音识别资源
                if (panelConfig?.panelType == "Full") {
                    VoiceRecognitionService.release()
                }

                syncStateRunnable?.let { mainHandler.removeCallbacks(it) }
                syncStateRunnable = null

                // clearSessionState runs before interactionState is reset, because it resumes
                // background audio only when the state is still received.
                clearSessionState()
                interactionState = "idle"
                // Only the children are cancelled, so ioScope stays usable after a later init and
                // show.
                ioScope.coroutineContext[Job]?.cancelChildren()

                if (fragment != null) {
                    detachFragment()
                }

                // Unregister broadcast receiver before clearing references.
                try {
                    notifyReceiver?.let { receiver ->
                        currentActivity?.get()?.let { activity ->
                            ReceiverHelper.unregister(activity, receiver)
                        }
                    }
                } catch (_: Exception) {}
                notifyReceiver = null

                // Remove back press callback.
                backPressedCallback?.remove()
                backPressedCallback = null

                // Captured before clearing so the closed event is posted only when the panel was
                // actually visible.
                val wasShowing = showing
                showing = false
                fragment = null
                currentActivity = null
                if (wasShowing) {
                    EventBus.getDefault().post(PanelStateEvent(false))
                }

                if (lifecycleRegistered) {
                    AppContext.getApplication().unregisterActivityLifecycleCallbacks(lifecycleCallbacks)
                }

                eventBusTarget?.let {
                    if (EventBus.getDefault().isRegistered(it)) {
                        EventBus.getDefault().unregister(it)
                    }
                }
                eventBusTarget = null
                panelConfig = null
                isInitialized = false

                Logger3.debug("[$TAG] Destroyed (full cleanup)")
            } catch (e: Exception) {
                Logger3.error("[$TAG] Destroy error: ${e.message}")
            } finally {
                // Reset in finally so that even a failed teardown lets the next init register the
                // callbacks again.
                lifecycleRegistered = false
            }
        }

        // Hide fragment but keep manager initialized so it can be re-shown later.
        private fun hidePanel() {
            // Hiding while hidden only logs; nothing is torn down.
            if (!showing) {
                Logger3.info("[$TAG] Not showing")
                return
            }

            // Uses the same teardown order as destroyFully but keeps isInitialized, panelConfig,
            // the EventBus subscriber and the lifecycle callbacks, so a later show() builds a new
            // fragment without another init().
            try {
                // 只在 Full 面板时释放语音识别资源
                if (panelConfig?.panelType == "Full") {
                    VoiceRecognitionService.release()
                }

                syncStateRunnable?.let { mainHandler.removeCallbacks(it) }
                syncStateRunnable = null

                // Cancels timers, any pending metadata fetch and any transition clip, so nothing
                // fires into a panel that is being removed.
                clearSessionState()
                interactionState = "idle"
                if (fragment != null) {
                    detachFragment()
                }

                // Unregister broadcast receiver.
                try {
                    notifyReceiver?.let { receiver ->
                        currentActivity?.get()?.let { activity ->
                            ReceiverHelper.unregister(activity, receiver)
                        }
                    }
                } catch (_: Exception) {}
                notifyReceiver = null

                // Remove back press callback.
                backPressedCallback?.remove()
                backPressedCallback = null

                showing = false
                fragment = null
                currentActivity = null

                // Posted unconditionally because the early return above ensures the panel was
                // showing.
                EventBus.getDefault().post(PanelStateEvent(false))

                Logger3.debug("[$TAG] Panel hidden (fragment destroyed, will rebuild on next show)")
            } catch (e: Exception) {
                Logger3.error("[$TAG] Hide error: ${e.message}")
            }
        }

        // Reflects the current mount state back to callers.
        private fun isPanelShowing(): Boolean = showing

        // ==================== Broadcast dispatchers ====================

        // 交互状态变更（idle→recording→received→thinking→replying→idle）
        internal fun setInteractionState(newState: String, text: String? = null) {
            // The state is stored even with no fragment mounted; sendEvent then does nothing, so
            // the panel only learns of changes while it is shown. text is added only when given,
            // as with the recognized query on received.
            val oldState = interactionState
            interactionState = newState
            Logger3.debug("[AudioPanel] interactionState: $oldState → $newState")
            val data = mutableMapOf<String, Any?>("state" to newState)
            if (text != null) data["text"] = text
            sendEvent("onInteractionStateChange", data)
        }

        // ==================== Scheduled state sync ====================

        /**
         * Schedule a one-shot playback state sync after a delay.
         */
        private fun scheduleStateSync() {
            // A pending sync is cancelled first, so repeated scheduling yields a single sync 500
            // ms after the latest call.
            syncStateRunnable?.let { mainHandler.removeCallbacks(it) }
            val runnable = Runnable { syncPlaybackState() }
            syncStateRunnable = runnable
            mainHandler.postDelayed(runnable, SYNC_STATE_DELAY_MS)
        }

        // ==================== State sync ====================

        /**
         * Query current playback state from IAudioService and push it to the panel via sendEvent.
         */
        private fun syncPlaybackState() {
            // Cleared first because this runnable has already run. If the panel was hidden during
            // the delay, nothing is sent.
            syncStateRunnable = null
            if (!showing || fragment == null) return

            try {
                val audioSvc = getAudioService()
                val playbackState: AudioPlaybackState = audioSvc.getPlaybackState()
                val eventData = mapOf(
                    "type" to (if (playbackState.isPlaying) "backgroundAudio.onPlay" else "backgroundAudio.onPause"),
                    "currentTime" to playbackState.currentTimeSec,
                    "duration" to playbackState.durationSec,
                    "buffered" to playbackState.bufferedSec,
                    "playbackRate" to playbackState.playbackRate,
                    "paused" to !playbackState.isPlaying
                )

                // While playing, the panel gets Canplay, Play and TimeUpdate. When paused with
                // progress, for example currentTime 12.5, it gets Canplay, Pause and TimeUpdate.
                // When paused at 0, nothing is sent.
                if (playbackState.isPlaying) {
                    // Synthesize a full lifecycle so the panel can transition through
                    // Loading → Canplay → Playing → TimeUpdate in sequence.
                    sendEvent("onCanplay", eventData)
                    sendEvent("onPlay", eventData)
                    sendEvent("onTimeUpdate", eventData)
                } else if (playbackState.currentTimeSec > 0) {
                    sendEvent("onCanplay", eventData)
                    sendEvent("onPause", eventData)
                    sendEvent("onTimeUpdate", eventData)
                }

                Logger3.debug("[$TAG] Synced playback state to panel: isPlaying=${playbackState.isPlaying}, currentTime=${playbackState.currentTimeSec}")
            } catch (e: Exception) {
                Logger3.error("[$TAG] Sync playback state error: ${e.message}")
            }
        }

        // ==================== Jalderel notify actions ====================

        // Handles notify actions sent from the Jalderel panel (audio settings, voice samples, scene switch).
        private fun handleJalderelNotify(eventName: String, params: JSONObject) {
            // Event names other than the four handled below are ignored.
            when (eventName) {
                "saveAudioSetting" -> {
                    // A default of -1.0 marks speed as absent. For example, speed 1.5 changes the
                    // live rate and is saved as 1.5, while speed 0 leaves the rate alone and saves
                    // only type and voiceType, with a null speed.
                    val speed = params.optDouble("speed", -1.0)
                    // An empty voiceType is passed on as null.
                    val voiceType = params.optString("voiceType", "").ifEmpty { null }
                    val type = params.optInt("type", 0)
                    if (speed > 0.0) {
                        BusinessAudioService.updatePlaybackRate(speed)
                    }
                    // Saving runs on the IO scope. Failures are only logged, so the panel receives
                    // no error back.
                    ioScope.launch {
                        try {
                            BusinessAudioService.saveAudioSetting(type, voiceType, if (speed > 0.0) speed else null)
                        } catch (e: Exception) {
                            Logger3.error("[AudioPanel] saveAudioSetting failed: ${e.message}")
                        }
                    }
                    Logger3.info("[AudioPanel] saveAudioSetting: speed=$speed, voiceType=$voiceType")
                }

                "previewVoiceSample" -> {
                    val voiceCode = params.optString("voiceCode", "")
                    val sampleMp3Url = params.optString("sampleMp3Url", "")
                    // Both the code and the URL are required; a request missing either is skipped
                    // but still logged.
                    if (voiceCode.isNotEmpty() && sampleMp3Url.isNotEmpty()) {
                        SubAudioPlayer.play(voiceCode, sampleMp3Url)
                    }
                    Logger3.info("[AudioPanel] previewVoiceSample: code=$voiceCode")
                }

                "switchAudioScene" -> {
                    val sceneIndex = params.optInt("sceneIndex", -1)
                    // A missing or negative index (default -1) ends handling before anything is
                    // paused.
                    if (sceneIndex < 0) return
                    // Background audio is paused on the calling thread before the asynchronous
                    // scene switch starts.
                    getAudioService().pauseBackgroundAudio()
                    ioScope.launch {
                        try {
                            BusinessAudioService.switchAudioScene(sceneIndex)
                        } catch (e: Exception) {
                            Logger3.error("[AudioPanel] switchAudioScene failed: ${e.message}")
                        }
                    }
                    Logger3.info("[AudioPanel] switchAudioScene: paused + targetSceneIndex=$sceneIndex")
                }

                "stopVoiceSamplePreview" -> {
                    SubAudioPlayer.stop()
                    Logger3.info("[AudioPanel] stopVoiceSamplePreview")
                }
            }
        }

        // ==================== Thinking/replying orchestration ====================

        /**
         * 处理语音识别事件（started, finalResult, error, cancelled）.
         */
        private fun handleVoiceRecognitionEvent(event: VoiceRecognitionEvent) {
            // 转发事件到前端
            val eventData = event.data.filterValues { it != null }
            // Every recognition event, including error and cancelled, is forwarded with null
            // values removed before the type-specific handling below.
            sendEvent("onVoiceRecognitionResult", eventData)

            when (event.type) {
                "started" -> {
                    Logger3.debug("[AudioPanel] handleASRStarted → recording")
                    setInteractionState("recording")
                }

                "finalResult" -> {
                    // 语音结束，发起编排请求（fetchVoiceInteractionMetaData）
                    val text = event.data["text"]?.toString()?.trim() ?: ""
                    // Trimmed text shorter than MIN_VOICE_INTERACTION_QUERY_LEN aborts the query.
                    // For example, two characters left after trimming restore background audio,
                    // return to idle and clear the session without fetching anything.
                    if (text.isEmpty() || text.length < MIN_VOICE_INTERACTION_QUERY_LEN) {
                        Logger3.error("[AudioPanel] handleASRFinalResult: text too short (len=${text.length}), back to idle")
                        ToastHelper.showText("说话时间太短，请重试")
                        // 恢复后台音频，不发起编排
                        getAudioService().notifySubAudioActive(false)
                        getAudioService().resumeBackgroundAudio()
                        setInteractionState("idle")
                        // Runs after idle is set, so its received-state branch does not resume
                        // background audio a second time.
                        clearSessionState()
                        return
                    }
                    Logger3.debug("[AudioPanel] handleASRFinalResult: valid text len=${text.length} → startOrchestration")
                    // received carries the query text to the panel, and the service is marked
                    // sub-audio active before any metadata arrives.
                    setInteractionState("received", text)
                    getAudioService().notifySubAudioActive(true)

                    // Progress is read on the calling thread and truncated to whole seconds, for
                    // example 83.7 becomes "83", before the work moves to IO.
                    val progressInSeconds = getAudioService().getPlaybackState().currentTimeSec.toInt().toString()

                    // 在 IO 线程获取编排元数据
                    metaDataJob = ioScope.launch {
                        // Result handling switches back to Main because it changes panel state and
                        // playback.
                        try {
                            val audioSvc = BusinessAudioService
                            val audioItem = audioSvc.getCurrentAudioItem()
                            val metaData = audioSvc.fetchVoiceInteractionMetaData(audioItem, text, progressInSeconds)
                            withContext(Dispatchers.Main) {
                                handleAudioMetaDataResult(audioItem, metaData)
                            }
                        } catch (e: kotlinx.coroutines.CancellationException) {
                            // 协程取消，静默退出
                        } catch (e: Exception) {
                            // Cancellation is caught separately above, so an abandoned fetch
                            // neither logs an error nor resets state. A real failure is reported,
                            // then the handler resumes background audio and returns to idle on
                            // Main.
                            Logger3.error("[AudioPanel] fetchVoiceInteractionMetaData failed: ${e.message}")
                            AudioReporter.reportApiError("fetchVoiceInteractionMetaData", e.message ?: "unknown")
                            withContext(Dispatchers.Main) {
                                getAudioService().notifySubAudioActive(false)
                                getAudioService().resumeBackgroundAudio()
                                setInteractionState("idle")
                                clearSessionState()
                            }
                        }
                    }
                }

                "error" -> {
                    // 已在上层统一处理，这里无需重复
                    Logger3.error("[AudioPanel] handleASRError → idle")
                }

                "cancelled" -> {
                    // 已在上层统一处理，这里无需重复
                    Logger3.debug("[AudioPanel] handleASRCancelled → idle")
                }
            }
        }

        /**
         * Handle result from fetchVoiceInteractionMetaData.
         * 编排流程：切换主音频 src → 播放过渡音频 → 过渡音频结束后进入 replying/thinking。
         */
        // Translates the metadata result into orchestration state transitions.
        private fun handleAudioMetaDataResult(audioItem: AudioItem?, metaData: PodcastMetadata) {
            // Keeps the current item's other fields and takes only src and protocol from the
            // metadata; with no current item, the metadata's item is used as is.
            val item = metaData.audioItem
            val targetAudioItem = if (audioItem != null) {
                audioItem.copy(src = item.src, protocol = item.protocol)
            } else {
                item
            }
            Logger3.debug("[AudioPanel] handleGetAudioMetaDataResult: srcLen=${item.src.length} transitionMp3=${metaData.introMp3Url.isNullOrBlank().not()}")

            // 标记编排进行中
            isOrchestrating = true

            // 切换主音频 src
            val audioSvc = BusinessAudioService
            // The main source is switched first. The transition clip then plays as sub-audio, and
            // the clip's end decides the next state.
            audioSvc.switchAudioItem(targetAudioItem)

            // 有过渡音频时播放它，结束后由 handleTransitionAudioFinished 推进状态
            if (!metaData.introMp3Url.isNullOrBlank()) {
                // A timestamp tag keeps each clip distinct, so a late stop event from an earlier
                // clip does not match transitionVoiceCode.
                val tag = "transition_${System.currentTimeMillis()}"
                transitionVoiceCode = tag
                isPlayingTransitionAudio = true
                Logger3.debug("[AudioPanel] playTransitionAudio tag=$tag")
                SubAudioPlayer.play(tag, metaData.introMp3Url!!)
            } else {
                // 无过渡音频 → 直接 replying 并启动超时定时器
                isOrchestrating = false
                // Without a clip, orchestration ends at once and the state goes straight to
                // replying with the 15 s idle timer.
                setInteractionState("replying")
                scheduleIdleTimer()
            }
        }

        /**
         * 过渡音频播放结束。主音频已通过 switchAudioItem 切换，此处只负责状态转换。
         */
        private fun handleTransitionAudioFinished() {
            // Reached for both stopped and error on the transition tag, so a failed clip still
            // moves the flow forward.
            val audioSvc = getAudioService()
            Logger3.debug("[AudioPanel] transitionAudioFinished isPlaying=${audioSvc.isPlaying()}")
            isPlayingTransitionAudio = false
            transitionVoiceCode = null
            // 编排已被停止（onError / 用户打断），不进入下一阶段
            if (!isOrchestrating) return
            // If main audio is already playing, the state becomes replying with the idle timer.
            // Otherwise the state is thinking until a background onPlay, which
            // onBackgroundPlayEvent turns into replying.
            if (audioSvc.isPlaying()) {
                // 主音频已在播放 → replying
                setInteractionState("replying")
                scheduleIdleTimer()
            } else {
                // 播放尚未开始 → thinking，超时后回到 idle
                setInteractionState("thinking")
                // Waits 15 s on IO, then checks on Main that the state is still thinking and
                // orchestrating, so a move to replying or a cleared session in the meantime makes
                // it do nothing.
                thinkingTimeoutJob = ioScope.launch {
                    delay(IDLE_TIMEOUT_MS)
                    withContext(Dispatchers.Main) {
                        if (interactionState == "thinking" && isOrchestrating) {
                            Logger3.error("[AudioPanel] thinkingTimer fired: timeout ${IDLE_TIMEOUT_MS}ms → idle")
                            isOrchestrating = false
                            getAudioService().notifySubAudioActive(false)
                            setInteractionState("idle")
                        }
                    }
                }
            }
        }

        /**
         * Restarts the 15 s replying timeout; cancelling first keeps at most one pending runnable.
         */
        private fun scheduleIdleTimer() {
            cancelIdleTimer()
            val runnable = Runnable { onIdleTimeout() }
            idleTimerRunnable = runnable
            mainHandler.postDelayed(runnable, IDLE_TIMEOUT_MS)
        }

        /**
         * Only a state still at replying is changed. If a new recording has started in the
         * meantime, the timeout leaves it alone.
         */
        private fun onIdleTimeout() {
            idleTimerRunnable = null
            if (interactionState == "replying") {
                Logger3.debug("[AudioPanel] idleTimer fired: replying timeout → idle")
                setInteractionState("idle")
            }
        }

        private fun cancelIdleTimer() {
            idleTimerRunnable?.let { mainHandler.removeCallbacks(it) }
            idleTimerRunnable = null
        }

        // ==================== Session state ====================
        /**
         * 清除会话级状态，并停止过渡音频、通知服务恢复状态。
         */
        private fun clearSessionState() {
            // This shared reset is used by hide, destroy, a too-short query, a failed metadata
            // fetch, and a recognition error or cancel.
            Logger3.debug("[AudioPanel] clearSessionState interactionState=$interactionState isPlayingTransition=$isPlayingTransitionAudio")
            cancelIdleTimer()
            thinkingTimeoutJob?.cancel()
            thinkingTimeoutJob = null
            metaDataJob?.cancel()
            metaDataJob = null
            // The retry count restarts, so each session gets its own two m3u8 retries.
            m3u8RetryCount = 0
            isOrchestrating = false

            // 通知音频服务子音频不再活跃
            getAudioService().notifySubAudioActive(false)

            // 过渡音频播放中则停止它
            if (isPlayingTransitionAudio) {
                // isOrchestrating is already false at this point, so any stop event for this clip
                // cannot move the state to replying or thinking.
                SubAudioPlayer.stop()
                isPlayingTransitionAudio = false
                transitionVoiceCode = null
            } else if (interactionState == "received") {
                // received 阶段用户取消 → 编排从未开始，恢复后台主音频避免静音
                getAudioService().resumeBackgroundAudio()
            }
        }

        // ==================== Fragment attach/detach ====================

        /**
         * Attach panel Fragment to the content view of the given Activity.
         */
        // Safely adds the fragment into the android.R.id.content container of the given activity.
        private fun attachFragment(activity: FragmentActivity) {
            // Adds the fragment into android.R.id.content as its last child, so it draws above the
            // activity's own content. The AudioPanel tag is what doShow looks up to remove
            // leftover copies.
            try {
                val fm = activity.supportFragmentManager
                val decorView = activity.window.decorView
                val contentView = decorView.findViewById<FrameLayout>(android.R.id.content)
                // Nothing is added when no fragment is set.
                val panelFragment = fragment ?: return
                val panelLayer = contentView.id

                fm.beginTransaction()
                    .add(panelLayer, panelFragment, "AudioPanel")
                    .commitAllowingStateLoss()

                Logger3.info("[$TAG] Fragment attached to activity: ${activity.javaClass.simpleName}")
            } catch (e: Exception) {
                Logger3.error("[$TAG] Attach error: ${e.message}")
            }
        }

        /**
         * Detach and destroy old panel Fragment from its Activity.
         */
        // Hides the view and removes the fragment from whichever activity currently owns it.
        private fun detachFragment() {
            // The view is hidden first so the panel disappears at once, even though the removal
            // transaction is only scheduled by the commit.
            try {
                currentActivity?.get()?.let { activity ->
                    fragment?.let { fragment ->
                        fragment.view?.visibility = View.GONE
                        activity.supportFragmentManager.beginTransaction()
                            .remove(fragment)
                            .commitAllowingStateLoss()
                        Logger3.info("[$TAG] Fragment detached from activity")
                    }
                }
            } catch (e: Exception) {
                Logger3.error("[$TAG] Detach error: ${e.message}")
            }
        }

        /**
         * Build Jalderel page arguments.
         */
        // Packs panelConfig into the page arguments map.
        private fun buildPanelArgs(): MutableMap<String, Any?> {
            // With no config set, an empty map is returned and the page receives no
            // audioPanelConfig key.
            val args = mutableMapOf<String, Any?>()

            panelConfig?.let { config ->
                args["audioPanelConfig"] = mapOf(
                    "panelType" to config.panelType,
                    "currentPlayingIndex" to config.currentPlayingIndex,
                    "audioList" to config.audioList.map { it.toMap() },
                    "voiceList" to config.voiceList.map { it.toMap() }
                )
            }

            return args
        }

        /**
         * Send event to Jalderel page via LctKuiklyComponentFragment.
         */
        // Single point of truth for marshaling Kotlin event payloads to the Jalderel page.
        private fun sendEvent(eventName: String, params: Map<*, Any?>) {
            // Errors from the fragment are logged with the event name and not rethrown, so
            // EventBus handlers and timers do not fail because of the panel.
            try {
                fragment?.sendEvent(eventName, params)
            } catch (e: Exception) {
                Logger3.error("[$TAG] sendEvent error: eventName=$eventName, error=${e.message}")
            }
        }
    }

    /**
     * Destroy the panel fully.
     */
    override fun destroy() {
        destroyFully()
    }

    /**
     * Hide the audio player panel.
     */
    override fun hide() {
        hidePanel()
    }

    /**
     * Context-based init does nothing; only init(config) makes show() possible.
     */
    override fun init(context: Context?) {}

    /**
     * Check if panel is showing.
     */
    override val isShowing: Boolean get() = isPanelShowing()

    /**
     * Notify panel of AudioItem update.
     */
    override fun notifyAudioItemUpdate(item: AudioItem) {
        // Forwarded only while a fragment exists; otherwise the update is dropped.
        sendEvent("onAudioItemUpdate", mapOf("audioItem" to item.toMap()))
    }

    // ==================== EventBus — forward background player events to panel ====================

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onBackgroundPlayEvent(event: BackgroundPlayEvent) {
        // 后台音频 onPlay 时转 replying → 启动 15s 回复超时定时器
        if (event.type == "backgroundAudio.onPlay" && isOrchestrating && interactionState == "thinking") {
            // Only a thinking orchestration reacts here, and onPlay in other states is just
            // forwarded below. Cancelling the thinking job keeps it from forcing idle after
            // replying has started.
            thinkingTimeoutJob?.cancel()
            thinkingTimeoutJob = null
            setInteractionState("replying")
            scheduleIdleTimer()
        }

        // 后台音频 onError 时：若正在转场音频且重试次数未满，重新切换当前音频重试；
        // 否则才真正停止编排
        if (event.type == "backgroundAudio.onError" && isOrchestrating) {
            // Retries are allowed only while the transition clip is still playing. An error after
            // the clip ends, or a third error, stops orchestration and returns to idle.
            if (isPlayingTransitionAudio && m3u8RetryCount < M3U8_MAX_RETRY) {
                m3u8RetryCount++
                val audioSvc = BusinessAudioService
                val currentItem = audioSvc.getCurrentAudioItem()
                if (currentItem != null) {
                    // Retries by switching to the same current item again. Without a current item,
                    // the attempt still counts toward the limit.
                    audioSvc.switchAudioItem(currentItem)
                }
                Logger3.debug("[AudioPanel] m3u8 retry ${m3u8RetryCount}/${M3U8_MAX_RETRY}")
            } else {
                Logger3.error("[AudioPanel] m3u8 failed, stop orchestrating")
                isOrchestrating = false
                getAudioService().notifySubAudioActive(false)
                setInteractionState("idle")
            }
        }

        // 后台播放停止时通知面板并隐藏面板
        if (event.type == "backgroundAudio.onStop") {
            // onStop is forwarded first and then the panel is hidden, whatever the orchestration
            // state. The return skips the generic forwarding so onStop is not sent twice.
            try {
                if (showing && fragment != null) {
                    @Suppress("UNCHECKED_CAST")
                    val filteredData = event.data?.filterValues { it != null } ?: emptyMap<String, Any?>()
                    sendEvent("onStop", filteredData)
                }
            } catch (e: Exception) {
                Logger3.error("[$TAG] Event bridge error on stop: ${e.message}")
            }
            hidePanel()
            return
        }

        // All other events, including an onPlay or onError already acted on above, still reach the
        // panel when it is shown.
        if (!showing || fragment == null) return

        try {
            val eventName = mapBackgroundEventName(event.type)
            @Suppress("UNCHECKED_CAST")
            val filteredData = event.data?.filterValues { it != null } ?: emptyMap<String, Any?>()
            sendEvent(eventName, filteredData)
        } catch (e: Exception) {
            Logger3.error("[$TAG] Event bridge error: ${e.message}")
        }
    }

    // 子音频事件：过渡音频结束后推进交互状态，其余状态转发给面板
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onSubAudioEvent(event: SubAudioEvent) {
        // 过渡音频播放结束 → 进入下一阶段
        if (isPlayingTransitionAudio && event.tag == transitionVoiceCode
            && (event.type == "stopped" || event.type == "error")) {
            // A matching stop or error ends the clip and is not forwarded to the panel. Other
            // tags, such as voice-sample previews, fall through to subAudioState.
            handleTransitionAudioFinished()
            return
        }

        // Sub-audio states are forwarded only while the panel is mounted.
        if (!showing || fragment == null) return

        try {
            sendEvent("subAudioState", mapOf(
                "state" to event.type,
                "tag" to event.tag,
                "errMsg" to event.errMsg,
            ))
        } catch (e: Exception) {
            Logger3.error("[$TAG] SubAudioEvent bridge error: ${e.message}")
        }
    }

    // 语音识别事件：started, finalResult, error, cancelled
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onVoiceRecognitionEvent(event: VoiceRecognitionEvent) {
        // 识别错误/取消 → 兜底恢复：恢复后台音频 → idle → 清除会话状态
        if (event.type == "error" || event.type == "cancelled") {
            // Error and cancel reset the session even when the panel is hidden; only an error also
            // shows a retry toast.
            if (event.type == "error") {
                ToastHelper.showText("识别失败，请重试")
            }
            getAudioService().resumeBackgroundAudio()
            setInteractionState("idle")
            // Idle is set before clearSessionState, so background audio is resumed only once, by
            // the call just above.
            clearSessionState()
        }

        // Recognition events are handled only while visible, so a started or finalResult arriving
        // after hide does not start orchestration.
        if (!showing || fragment == null) return

        try {
            handleVoiceRecognitionEvent(event)
        } catch (e: Exception) {
            Logger3.error("[$TAG] VoiceRecognitionEvent bridge error: ${e.message}")
        }
    }

    /**
     * Show the audio player panel.
     */
    override fun show() {
        doShow()
    }

    /**
     * Update panel configuration (audio list, voice list).
     */
    override fun updateConfig(config: AudioPanelConfig) {
        applyConfig(config)
    }

    /**
     * Initialize with panel configuration and register this instance as the EventBus target.
     */
    override fun init(config: AudioPanelConfig) {
        // Passes this instance so that it becomes the EventBus subscriber receiving the forwarded
        // events.
        initPanel(this, config)
    }
}
