/*
 * Keeps one process-wide floating audio widget in a floating window, and drives its visibility and
 * play state from direct calls and from EventBus events. initialize must run once before show,
 * hide or updateConfig have a widget to act on; it creates the widget with the themed context,
 * wires its listeners and applies the first config. The flags visible and hiding let the widget's
 * dismiss callback show the window again after a collapse, but not during a hide. destroy tears
 * everything down and clears the shared instance, so the next getOrCreate returns a new,
 * uninitialized manager that needs initialize and registerEventBus again.
 */
package com.tencent.fennovex.media.audio_player.manager

import android.view.View
import app.events.BackgroundPlayEvent
import app.events.PanelStateEvent
import app.floating.AudioFloatingConfig
import app.theme2.ThemeColorAdapter
import app.theme2.ThemeColorEvent
import com.tencent.fennovex.media.audio_player.api.IAudioService
import com.tencent.fennovex.media.audio_player.floating.AudioFloatingExpandWidget
import com.tencent.fennovex.media.audio_player.floating.AudioFloatingWidget
import com.tencent.fennovex.media.audio_player.floating.FloatingWindowManager
import com.tencent.fennovex.statistics.LctMTAReporter
import logging.Logger3
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import router2.ServiceLocator

class AudioFloatingManager private constructor() {

    private var floatingWidget: AudioFloatingWidget? = null
    private var windowManager: FloatingWindowManager? = null
    private var config: AudioFloatingConfig? = null
    private var initialized = false
    private var visible = false
    // Set while hiding so the collapse callback does not show the window again.
    private var hiding = false
    private var onExpand: ((AudioFloatingExpandWidget) -> Unit)? = null
    private var contentClickListener: View.OnClickListener? = null
    private var closeClickListener: View.OnClickListener? = null

    companion object {
        @Volatile
        private var instance: AudioFloatingManager? = null

        /**
         * Double-checked locking on the companion: the volatile read skips the lock once an
         * instance exists, and the second check inside the lock stops two threads from each
         * creating one.
         */
        fun getOrCreate(): AudioFloatingManager {
            return instance ?: synchronized(this) {
                instance ?: AudioFloatingManager().also { instance = it }
            }
        }
    }

    fun isInitialized(): Boolean = initialized

    /**
     * A second call is ignored even if its arguments differ; updateConfig is the way to change the
     * icon or title afterwards.
     */
    fun initialize(config: AudioFloatingConfig, onExpand: ((AudioFloatingExpandWidget) -> Unit)?, closeClickListener: View.OnClickListener?, contentClickListener: View.OnClickListener?) {
        if (initialized) {
            Logger3.info("[BusiAudio][FloatingMgr] already initialized, skip")
            return
        }
        try {
            val widget = AudioFloatingWidget(ThemeColorAdapter.getThemedContext())
            bindListeners(widget)
            floatingWidget = widget
            windowManager = FloatingWindowManager.getOrCreateInstance()
            this.onExpand = onExpand
            this.closeClickListener = closeClickListener
            this.contentClickListener = contentClickListener
            updateConfig(config)
            // Set last, so a throw from any earlier step leaves the manager uninitialized and a
            // later initialize call runs the setup again.
            initialized = true
            Logger3.debug("[BusiAudio][FloatingMgr] initialized")
        } catch (e: Exception) {
            Logger3.error("[BusiAudio][FloatingMgr] initialize error: $e")
            // Unlike the other methods here, a failure is passed to the caller instead of only
            // being logged.
            throw RuntimeException("AudioFloatingManager initialization failed: $e")
        }
    }

    private fun bindListeners(widget: AudioFloatingWidget) {
        // The expand widget is dismissed before onExpand receives it.
        widget.setCallbackRegistrar { expandWidget ->
            Logger3.debug("[BusiAudio][FloatingMgr] onContentClick → dismiss expand")
            expandWidget.dismiss2()
            onExpand?.invoke(expandWidget)
        }
        widget.setOnExpandListener { view -> dispatchContentClick(view) }
        widget.setOnCollapseListener { view -> dispatchCloseClick(view) }
        widget.setOnBallClickListener { Logger3.debug("[BusiAudio][FloatingMgr] onExpandClick → show expanded dialog") }
        // Example: after a collapse with visible true and hiding false, the window is shown again;
        // during hide, hiding is true, so the show is skipped.
        widget.dismissCallback = {
            if (!hiding && visible) {
                Logger3.debug("[BusiAudio][FloatingMgr] onCollapse → restore floating window")
                windowManager?.show(widget)
            } else {
                Logger3.debug("[BusiAudio][FloatingMgr] onCollapse → suppressed, skip show")
            }
        }
    }

    fun show() {
        try {
            val widget = floatingWidget ?: return
            windowManager?.show(widget)
            // visible becomes true whenever a widget exists, and the dismiss callback checks it
            // before showing the window again.
            visible = true
            Logger3.debug("[BusiAudio][FloatingMgr] show()")
        } catch (e: Throwable) {
            Logger3.error("[BusiAudio][FloatingMgr] show error: $e")
        }
    }

    fun hide() {
        try {
            hiding = true
            try {
                floatingWidget?.setExpanded(false)
                windowManager?.hide()
            } finally {
                hiding = false
            }
            visible = false
            Logger3.debug("[BusiAudio][FloatingMgr] hide()")
        } catch (e: Throwable) {
            Logger3.error("[BusiAudio][FloatingMgr] hide error: $e")
        }
    }

    fun setPlaying(playing: Boolean) {
        try {
            floatingWidget?.setPlaying(playing)
        } catch (e: Throwable) {
            Logger3.error("[BusiAudio][FloatingMgr] set playing state to $playing error: $e")
        }
    }

    fun updateConfig(config: AudioFloatingConfig) {
        try {
            this.config = config
            val widget = floatingWidget
            if (widget != null) {
                // A blank icon or title leaves the widget's current value in place, and the config
                // is stored either way, even before a widget exists.
                if (config.iconRes.isNotBlank()) {
                    widget.setCoverImage(config.iconRes)
                }
                if (config.title.isNotBlank()) {
                    widget.setTitle(config.title)
                }
            }
            Logger3.debug("AudioFloatingManager: config updated")
        } catch (e: Throwable) {
            Logger3.error("[BusiAudio][FloatingMgr] update config error: $e")
        }
    }

    fun destroy() {
        try {
            // Unregistering first stops further events from reaching a manager that is being torn
            // down.
            unregisterEventBus()
            // hide runs before the window manager is destroyed, so the collapse and hide act on a
            // window that still exists.
            hide()
            floatingWidget?.dismissExpanded()
            windowManager?.destroy()
            floatingWidget = null
            windowManager = null
            initialized = false
            visible = false
            // Clearing the shared instance makes getOrCreate build a new manager on its next call.
            instance = null
            Logger3.debug("[BusiAudio][FloatingMgr] destroyed")
        } catch (e: Exception) {
            Logger3.error("[BusiAudio][FloatingMgr] destroy error: $e")
        }
    }

    private fun dispatchContentClick(view: View) {
        contentClickListener?.onClick(view)
    }

    private fun dispatchCloseClick(view: View) {
        // The click is reported first, then the caller's listener runs, then the manager is
        // destroyed, so the listener still sees a live manager.
        LctMTAReporter("ai_index").click("ai_index.p-live-audio.live-bar-off")
        closeClickListener?.onClick(view)
        destroy()
    }

    private fun getAudioService(): IAudioService {
        return ServiceLocator.get<IAudioService>(IAudioService::class.java)
    }

    fun registerEventBus() {
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
            Logger3.debug("[BusiAudio][FloatingMgr] EventBus registered")
        }
    }

    private fun unregisterEventBus() {
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this)
            Logger3.debug("[BusiAudio][FloatingMgr] EventBus unregistered")
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onBackgroundPlayEvent(event: BackgroundPlayEvent) {
        // onCanplay and onPlay mark the widget as playing; onPause, onWaiting, onEnded and onError
        // mark it as not playing; onStop destroys the manager, which also unregisters it from
        // EventBus. Any other type is ignored.
        when (event.type) {
            "backgroundAudio.onCanplay" -> setPlaying(true)
            "backgroundAudio.onPlay" -> setPlaying(true)
            "backgroundAudio.onPause" -> setPlaying(false)
            "backgroundAudio.onWaiting" -> setPlaying(false)
            "backgroundAudio.onEnded" -> setPlaying(false)
            "backgroundAudio.onError" -> setPlaying(false)
            "backgroundAudio.onStop" -> destroy()
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onThemeColorChanged(event: ThemeColorEvent) {
        if (!initialized) return
        if (floatingWidget == null) return
        Logger3.debug("[BusiAudio][FloatingMgr] theme changed themeColor=${event.themeColor}, updating in-place")
        // The existing widget is reset here; no new widget or window is created.
        floatingWidget?.reset()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onPanelStateEvent(event: PanelStateEvent) {
        // An active panel hides the widget; an inactive one shows it only when the audio service
        // reports active audio, and otherwise leaves visibility unchanged.
        if (event.isActive) {
            hide()
        } else if (getAudioService().hasActiveAudio()) {
            show()
        }
    }
}
