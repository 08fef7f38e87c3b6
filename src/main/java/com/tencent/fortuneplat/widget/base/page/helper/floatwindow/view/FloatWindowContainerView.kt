/*
 * Hosts a player's view in a small rounded floating window and scales it to fill the window. It
 * also overlays a control layer with play/pause, close and full-screen buttons that fades in and
 * out. A tap on the container fades the overlay in and queues hideRunnable; autoHidePending
 * records whether that fade-out is still queued, and FadeOutAnimatorListener hides the overlay
 * once it ends. While attached to a window the view listens on the default EventBus, so play-state
 * events refresh the icon and close events reuse the close listener. The full-screen button hands
 * the tag from setFloatTag to FullScreenClickListener, which either finishes activities listed
 * before the still-alive source activity, or restores the page from its bundle and unfloats the
 * tag, after first bringing the app's task forward if it is in the background.
 */
package com.tencent.fortuneplat.widget.base.page.helper.floatwindow.view

import android.animation.Animator
import android.app.Activity
import android.app.ActivityManager
import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.DecelerateInterpolator
import android.widget.FrameLayout
import android.widget.ImageView
import com.tencent.fennovex.R
import com.tencent.fennovex.widget.base.page.helper.floatwindow.FloatWindowCore
import event.CloseEvent
import event.PlayStateEvent
import app.lifecycle2.ActivityTracker2
import logging.Logger3
import app.navigation2.Player
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import pay.hotfix.RoundOutlineProvider
import app.util5.ClickDebouncer
import app.util5.DimenUtils
import java.lang.ref.WeakReference
import kotlin.math.max

class FloatWindowContainerView constructor(context: Context) : FrameLayout(context, null) {

    private var fadeView: View? = null
    private var playPauseView: ImageView? = null
    private var closeClickListener: View.OnClickListener? = null
    /**
     * Clears the pending flag before fading, so a tap during the fade-out starts a fresh fade-in;
     * the overlay fades to alpha 0 and FadeOutAnimatorListener sets it GONE when the animation
     * ends.
     */
    private val hideRunnable = Runnable {
        autoHidePending = false
        fadeView?.animate()?.alpha(0f)
            ?.setDuration(FADE_ANIMATE_TIME)?.setInterpolator(DecelerateInterpolator())
            ?.setListener(FadeOutAnimatorListener(this))?.start()
    }
    /**
     * True only between posting hideRunnable and its running; showThenAutoHide reads it to decide
     * whether a tap shows or hides the overlay.
     */
    private var autoHidePending = false
    private var player: Player? = null

    // 当前漂浮容器的 tag，全屏按钮触发时用于通知 FloatWindowCore 解除漂浮
    private var floatTag: String = ""

    init {
        initView(context)
    }

    private fun initView(context: Context) {
        LayoutInflater.from(context).inflate(R.layout.base_widget_float_window_container, this)
        // Portrait default of 125x222 dp; addContent switches to 225x127 dp for wider-than-tall
        // content.
        layoutParams = ViewGroup.LayoutParams(
            DimenUtils.dpToPx(SIZE_WINDOW_WIDTH),
            DimenUtils.dpToPx(SIZE_WINDOW_HEIGHT),
        )
        fadeView = findViewById(R.id.root_base_widget_float_window_container_fade)
        // Starts GONE and fully transparent so the first showThenAutoHide fades it from 0 up to 1.
        fadeView?.visibility = View.GONE
        fadeView?.alpha = 0f
        autoHidePending = false
        playPauseView = findViewById(R.id.iv_play_pause)
        playPauseView?.visibility = View.GONE

        // 圆角裁剪
        this.outlineProvider = RoundOutlineProvider(DimenUtils.dpToPx(5F))
        this.clipToOutline = true
        this.clipChildren = true

        this.setOnClickListener {
            // Taps that the debouncer flags as rapid are dropped; otherwise the overlay stays up
            // for 2000 ms before fading.
            if (!ClickDebouncer.isRapidClick()) {
                showThenAutoHide(2000L)
            }
        }
        findViewById<View>(R.id.iv_close).setOnClickListener {
            closeClickListener?.onClick(this)
        }
    }

    /**
     * 根据视频宽高比动态调整悬浮窗大小和内容区缩放。
     *
     * 1. 根据 videoWidth、videoHeight 大小关系设置悬浮窗容器的长宽尺寸。
     * 2. 计算缩放比例，让可视区域占满容器。
     * 3. 回写缩放后的 width、height。
     */
    fun addContent(floatView: View) {
        // Sizes come from the view's layoutParams in pixels, so the caller must set them before
        // passing the view in.
        val videoWidth = floatView.layoutParams.width
        val videoHeight = floatView.layoutParams.height
        Logger3.info("FloatWindowContainerView addContent ${floatView.hashCode()} videoWidth:$videoWidth videoHeight:$videoHeight")
        // Only strictly wider content gets the landscape size; square content takes the portrait
        // branch.
        if (videoWidth > videoHeight) {
            layoutParams.width = DimenUtils.dpToPx(225F)
            layoutParams.height = DimenUtils.dpToPx(127F)
        } else {
            layoutParams.width = DimenUtils.dpToPx(SIZE_WINDOW_WIDTH)
            layoutParams.height = DimenUtils.dpToPx(SIZE_WINDOW_HEIGHT)
        }

        val widthScale = layoutParams.width.toFloat() / videoWidth.toFloat()
        val heightScale = layoutParams.height.toFloat() / videoHeight.toFloat()

        // Taking the larger scale makes the content cover the window and crop the overflow through
        // clipChildren and the outline, rather than fit inside it. Example: 1920x1080 content in a
        // 675x381 px window gives 0.3516 and 0.3528, so 0.3528 wins and the content becomes
        // 677x381, slightly wider than the window.
        val scale = max(widthScale, heightScale)
        floatView.layoutParams.width = (floatView.layoutParams.width * scale).toInt()
        floatView.layoutParams.height = (floatView.layoutParams.height * scale).toInt()
        Logger3.info("FloatWindowContainerView addContent done ${floatView.hashCode()} width:${floatView.layoutParams.width} height:${floatView.layoutParams.height}")

        val container = findViewById<ViewGroup>(R.id.container_content)
        container.addView(floatView)
    }

    fun updatePlayIcon() {
        val player = this.player
        // The play icon shows only when a player exists and is paused; with no player the pause
        // icon shows.
        val iconRes = if (player != null && !player.isPlaying()) {
            com.tencent.fennovex.R.drawable.baseapp_widget_player_icon_play
        } else {
            com.tencent.fennovex.R.drawable.baseapp_widget_player_icon_pause
        }
        playPauseView?.setImageResource(iconRes)
    }

    /**
     * 设置当前漂浮容器的 tag，用于全屏按钮触发时通知 FloatWindowCore 解除漂浮
     */
    fun setFloatTag(tag: String) {
        floatTag = tag
    }

    fun setCloseClickListener(listener: View.OnClickListener) {
        closeClickListener = listener
    }

    fun setPlayer(player: Player) {
        this.player = player
        // The button is shown and wired only if the player is attached when set; otherwise it
        // stays GONE with no click handler.
        if (player.isAttached()) {
            playPauseView?.visibility = View.VISIBLE
            playPauseView?.setOnClickListener {
                // Reads the field at click time, so a later setPlayer call takes effect without
                // rebinding.
                val currentPlayer = this.player
                if (currentPlayer != null && !currentPlayer.isPlaying()) {
                    this.player?.play()
                } else {
                    this.player?.pause()
                }
                updatePlayIcon()
            }
            updatePlayIcon()
        }
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // Paired with the unregister in onDetachedFromWindow, so events reach this view only while
        // it is in a window.
        EventBus.getDefault().register(this)
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        EventBus.getDefault().unregister(this)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: PlayStateEvent) {
        updatePlayIcon()
    }

    /**
     * 根据开关状态和点击事件绑定全屏按钮
     */
    fun bindFullScreenButton(isFeatureOn: Boolean, listener: FullScreenClickListener) {
        val fullScreenBtn = findViewById<View>(R.id.iv_full_screen_btn)
        fullScreenBtn.visibility = if (isFeatureOn) View.VISIBLE else View.GONE
        // The tag is copied into the listener on each click, so setFloatTag may also be called
        // after binding.
        fullScreenBtn.setOnClickListener {
            // 注入当前漂浮 tag，供监听器解除对应漂浮
            listener.setFloatTag(floatTag)
            listener.onClick(it)
        }
    }

    fun showThenAutoHide(delay: Long) {
        fadeView?.visibility = View.VISIBLE
        // A second tap while the hide is queued cancels the delayed post and fades out at once, so
        // taps toggle the overlay. Calling hideRunnable directly already clears the flag.
        if (autoHidePending) {
            fadeView?.removeCallbacks(hideRunnable)
            hideRunnable.run()
            autoHidePending = false
        } else {
            fadeView?.animate()?.alpha(1f)
                ?.setDuration(FADE_ANIMATE_TIME)?.setInterpolator(DecelerateInterpolator())
                ?.setListener(null)?.start()
            fadeView?.removeCallbacks(hideRunnable)
            fadeView?.postDelayed(hideRunnable, delay)
            autoHidePending = true
        }
    }

    // 关闭悬浮窗
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: CloseEvent) {
        // A close event is handled exactly like a tap on the close button.
        closeClickListener?.onClick(this)
    }

    companion object {
        /**
         * Window sizes are in dp, converted through DimenUtils.dpToPx; the fade time is in
         * milliseconds.
         */
        private const val SIZE_WINDOW_WIDTH = 125F
        private const val SIZE_WINDOW_HEIGHT = 222F
        private const val FADE_ANIMATE_TIME = 500L
    }

    /**
     * 全屏按钮点击实现
     *
     * 三种分支：
     * A. floatContentAct 仍存活 -> 依次 finish 活动列表中排在它前面的 Activity，直到命中它
     * B. floatContentAct 已释放或正在 finish -> 用 bundle 恢复页面，并解除当前漂浮
     * C. 应用不在前台 -> 把当前 Activity 所在 task 提到前台后，再按前台逻辑处理
     */
    class FullScreenClickListener(
        private val floatProviderActivityRef: WeakReference<Activity>,
        private val floatViewProvider: Player,
        private val bundle: Bundle
    ) : View.OnClickListener {

        /**
         * Stays empty until the container injects its tag on a click; branch B unfloats whatever
         * value it holds.
         */
        private var floatTag: String = ""

        /**
         * 注入当前漂浮 tag，重新打开页面的分支用该 tag 调用 [FloatWindowCore.unfloat] 解除漂浮
         */
        fun setFloatTag(tag: String) {
            floatTag = tag
        }

        override fun onClick(v: View?) {
            doAction(false)
        }

        /**
         * 全屏跳转的核心实现
         *
         * @param forceForegroundLoop 为 true 时不再走后台恢复分支，直接按前台处理
         */
        fun doAction(forceForegroundLoop: Boolean) {
            // 收集排查日志所需的环境信息：当前进程前台状态与目标 Activity
            val isAppForeground = ActivityTracker2.getInstance().isForeground()
            val floatContentAct = floatProviderActivityRef.get()
            val floatContentActName = floatContentAct?.javaClass?.simpleName
            val floatContentActHash = floatContentAct?.hashCode()
            val floatContentActFinishing = floatContentAct?.isFinishing
            val floatContentActDestroyed = floatContentAct?.isDestroyed

            Logger3.info(
                "FullScreenClick doAction start forceForegroundLoop=$forceForegroundLoop " +
                        "isAppForeground=$isAppForeground floatTag=$floatTag " +
                        "floatContentAct=$floatContentActName@$floatContentActHash " +
                        "floatContentAct.isFinishing=$floatContentActFinishing " +
                        "floatContentAct.isDestroyed=$floatContentActDestroyed " +
                        "bundleUrl=${bundle.getString("url")}"
            )

            // C 分支：应用不在前台时，先把当前 Activity 所在 task 切到前台，再按前台逻辑重走
            if (!forceForegroundLoop && !ActivityTracker2.getInstance().isForeground()) {
                // The top activity may be null; bringToFront then does nothing and the foreground
                // logic still runs.
                val currentAct = ActivityTracker2.getInstance().getTopActivity()
                Logger3.info("FullScreenClick branch C: resume from background, currentAct=${currentAct?.javaClass?.simpleName}@${currentAct?.hashCode()}")
                bringToFront(currentAct)
                doAction(true)
                return
            }

            // A 分支：floatContentAct 仍存活
            val ref = floatProviderActivityRef.get()
            if (ref != null && !ref.isFinishing) {
                // 打印当前栈
                val activityList = ActivityTracker2.getInstance().getActivityList()!!
                val stackDesc = activityList.joinToString(",") { "${it.javaClass.simpleName}@${it.hashCode()}" }
                Logger3.info(
                    "FullScreenClick branch A: floatContentAct alive, try bring-to-front " +
                            "target=${ref.javaClass.simpleName}@${ref.hashCode()} " +
                            "stackSize=${activityList.size} stack=[$stackDesc]"
                )
                // Finishes every activity listed before the target and stops at it. Example: with
                // [X, Y, target, Z], X and Y are finished, the loop returns at index 2, and Z is
                // left alone.
                for (i in activityList.indices) {
                    if (activityList[i] == ref) {
                        Logger3.info("FullScreenClick branch A: hit target at index=$i, break")
                        return
                    } else {
                        Logger3.info("FullScreenClick branch A: finish ${activityList[i].javaClass.simpleName}@${activityList[i].hashCode()} index=$i")
                        activityList[i].finish()
                    }
                }
                // 目标不在列表中，列表里的 Activity 已全部 finish
                Logger3.error("FullScreenClick branch A DANGER: floatContentAct NOT in activityList, all activities finished, app may exit! target=${ref.javaClass.simpleName}@${ref.hashCode()}")

            } else {
                // B 分支：floatContentAct 已释放或正在 finish
                val refName = ref?.javaClass?.simpleName
                val refHash = ref?.hashCode()
                val reason = if (ref == null) "null(ref released)" else "isFinishing=true"
                Logger3.info("FullScreenClick branch B: reopen new window, floatContentAct=$refName@$refHash reason=$reason bundleUrl=${bundle.getString("url")}")
                // Reopens the page from the saved bundle before the unfloat, so the floating
                // window is released only after the new page is requested.
                floatViewProvider.restoreState(bundle)
                // 打开新页面后通知 FloatWindowCore 解除当前漂浮
                FloatWindowCore.unfloat(floatTag)
                Logger3.info("FullScreenClick branch B done: unfloat($floatTag) called")
            }
        }

        /**
         * 把传入 Activity 所在的 Task 移到系统前台。
         *
         * 使用 [ActivityManager.MOVE_TASK_NO_USER_ACTION]。
         */
        fun bringToFront(act: Activity?) {
            // Moving a finishing or destroyed activity's task would bring a dying page forward, so
            // those cases and null simply return.
            if (null == act || act.isFinishing || act.isDestroyed) {
                return
            }
            val am = act.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
            // moveTaskToFront needs the REORDER_TASKS permission; the no-user-action flag tells
            // the system the user did not directly ask for the move.
            am.moveTaskToFront(act.taskId, ActivityManager.MOVE_TASK_NO_USER_ACTION)
        }
    }

    // 淡出动画结束后隐藏遮罩
    private class FadeOutAnimatorListener(private val containerView: FloatWindowContainerView) :
        Animator.AnimatorListener {
        override fun onAnimationStart(animation: Animator) {
        }

        /**
         * Hiding the overlay after the fade keeps its buttons from taking taps while invisible.
         */
        override fun onAnimationEnd(animation: Animator) {
            containerView.fadeView?.visibility = View.GONE
        }

        override fun onAnimationCancel(animation: Animator) {
        }

        override fun onAnimationRepeat(animation: Animator) {
        }
    }
}
