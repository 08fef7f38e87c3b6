/*
 * Base client for a native player embedded in a web page widget. It records the active and visible
 * state reported by widget callbacks, registers on the event bus while active and passes
 * app-foreground events to the subclass through handleEvent. When the widget is shown it resumes
 * playback. After 250 ms it may mute or restore the player, depending on the float-window flags.
 * applyMute saves the player's mute state when hiding and puts it back when showing.
 */
package app.live.embed

import android.os.Handler
import android.os.Looper
import app.lifecycle2.ActivityTracker
import app.lifecycle.AppForegroundEvent
import com.fennovex.live_impl.entity.IPlayerBean
import com.tencent.smtt.export.external.embeddedwidget.interfaces.IEmbeddedWidgetClient
import org.greenrobot.eventbus.EventBus as EventBusHolder
import org.greenrobot.eventbus.Subscribe
import floatwindow.FloatWindowFlag
import org.greenrobot.eventbus.ThreadMode

/**
 * 抽离出来非业务相关的代码
 */
abstract class EmbeddedPlayerClient(private val floatWindowFlag: FloatWindowFlag) : IEmbeddedWidgetClient {
    /**
     * Set by onActive and onDeactive; read only inside the delayed mute check.
     */
    private var active = false
    /**
     * Null until the first callback, so the first call always passes the duplicate check, even for
     * false.
     */
    private var visible : Boolean? = null
    /**
     * Mute state saved on hide. Null means nothing was saved, so showing leaves mute unchanged.
     */
    private var mutedState: Boolean? = null

    val handler = Handler(Looper.getMainLooper())
    abstract val playerBean : IPlayerBean?

    override fun onActive() {
        active = true
        // onActive can fire again after onDeactive, which does not unregister, and the event bus
        // rejects a second registration of the same subscriber.
        if (!EventBusHolder.getDefault().isRegistered(this)) {
            EventBusHolder.getDefault().register(this)
        }
    }

    override fun onDeactive() {
        active = false
    }

    override fun onDestroy() {
        EventBusHolder.getDefault().unregister(this)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    open fun onEvent(event: AppForegroundEvent) {
        handleEvent(event)
    }

    abstract fun handleEvent(event: AppForegroundEvent)

    override fun onVisibilityChanged(visible: Boolean) {
        if (this.visible == visible) return
        this.visible = visible
        if (visible) {
            handler.post {
                playerBean?.playerContext?.play()
            }
        }
        // 延迟250ms后根据浮窗标志切换静音状态
        handler.postDelayed({
            val enterFlag = floatWindowFlag.hasEnterFlag()
            val exitFlag = floatWindowFlag.hasExitFlag()
            // Nothing changes when no activity is visible or when both flags are set at once.
            if (!ActivityTracker.getInstance().isActivityVisible() || (enterFlag && exitFlag)) {
                return@postDelayed
            }

            // Mute toggles only for enter-and-inactive or exit-and-active. For example, hidden
            // with only the enter flag and inactive gives applyMute(false), which saves and mutes.
            if (enterFlag && !active) {
                applyMute(visible)
            } else if (exitFlag && active) {
                applyMute(visible)
            }
        }, 250)
    }

    /**
     * A second hide in a row overwrites the saved state with the already-forced true.
     */
    fun applyMute(show: Boolean) {
        if (show) {
            mutedState?.let {
                playerBean?.playerContext?.setMuted(it)
            }
        } else {
            mutedState = playerBean?.playerContext?.isMuted()
            playerBean?.playerContext?.setMuted(true)
        }
    }
}
