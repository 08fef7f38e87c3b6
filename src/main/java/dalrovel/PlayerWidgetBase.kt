/*
 * Shared base for embedded player widgets: onActive and onDeactive keep an active flag, and
 * activation registers the widget with the default EventBus, whose main-thread BusEvents are
 * passed to the subclass's handleEvent. Visibility changes are deduplicated. Becoming visible
 * posts a play call. 250 ms after any change, the mute state is synced against the
 * stack-transition flags: hiding saves the current mute value and mutes, and showing restores the
 * saved value.
 */
package dalrovel

import android.os.Handler
import android.os.Looper
import com.fennovex.live_impl.entity.IPlayerBean
import com.tencent.smtt.export.external.embeddedwidget.interfaces.IEmbeddedWidgetClient
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import app.lifecycle2.ActivityTracker2
import app.lifecycle2.BusEvent
import app.navigation2.StackTransition
import org.greenrobot.eventbus.ThreadMode

abstract class PlayerWidgetBase(
        private val floatWindowFlag: StackTransition
) : IEmbeddedWidgetClient {

    /**
     * Subclasses return their current player; while it is null, play and mute calls do nothing.
     */
    abstract val playerBean: IPlayerBean?
    
    val mainHandler = Handler(Looper.getMainLooper())
    
    private fun playPlayer() {
        playerBean?.playerContext?.play()
    }

    /**
     * Set by onActive and cleared by onDeactive; it decides which transition direction may change
     * mute.
     */
    private var active = false

    /**
     * Holds the mute value captured before muting. It is null until the first hide, so a show
     * before any hide leaves mute untouched.
     */
    private var savedMute: Boolean? = null

    private fun syncMuteWithFlags(visible: Boolean) {
        // 以 App 当前处于前台 为前提来决定静音/解除静音；
        // 后台状态下不做处理。
        val isAppForeground = ActivityTracker2.getInstance().isForeground
        // Sync is skipped entirely while the app is in the background.
        if (!isAppForeground) {
            return
        }

        val isPush = floatWindowFlag.isPush()
        val isPop = floatWindowFlag.isPop()

        // 两者都为 true 时不做修改
        if (isPush && isPop) {
            return
        }

        // Push acts only while inactive and pop only while active. For example, push with
        // active=false and visible=false saves the current value and mutes.
        if (isPush && !active) {
            switchMute(visible)
        } else if (isPop && active) {
            switchMute(visible)
        }
    }

    // isMute 为 true 时恢复之前保存的静音状态，否则保存当前状态并静音
    fun switchMute(isMute: Boolean) {
        if (isMute) {
            if (savedMute != null) {
                playerBean?.playerContext?.setMuted(savedMute ?: false)
            }
        } else {
            savedMute = playerBean?.playerContext?.isMuted()
            playerBean?.playerContext?.setMuted(true)
        }
    }
    
    override fun onActive() {
        this.active = true
        // The guard lets onActive run repeatedly without EventBus rejecting a second registration.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
    }

    override fun onDeactive() {
        this.active = false
    }

    override fun onDestroy() {
        EventBus.getDefault().unregister(this)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: BusEvent) {
        handleEvent(event)
    }
    
    abstract fun handleEvent(event: BusEvent)

    private var lastVisible: Boolean? = null
    override fun onVisibilityChanged(visible: Boolean) {
        // Repeated calls with the same value return early, so play and the mute sync run once per
        // real change.
        if (lastVisible == visible) {
            return
        }
        lastVisible = visible
        if (visible) {
            mainHandler.post {
                playPlayer()
            }
        }
        // Runs on the main thread after the play post and reads the foreground and flag state as
        // they are 250 ms later.
        mainHandler.postDelayed({
            syncMuteWithFlags(visible)
        }, 250)
    }
}
