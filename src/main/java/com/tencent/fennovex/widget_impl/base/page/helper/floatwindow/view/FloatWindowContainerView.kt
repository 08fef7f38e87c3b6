/*
 * Provides the rounded frame that hosts a floating video view, with a tap-to-show overlay, an
 * optional play/pause button, and close and expand buttons. init inflates the layout, sizes the
 * frame to 125x222 dp, hides the overlay and play button, and fades the content in. addContent
 * resizes the frame to a landscape or portrait box and scales the video so it covers that box.
 * bindProvider attaches a FloatPlayer, and PlayStateEvent and CloseEvent arrive through EventBus
 * while the view is attached. ClickHandler decides what the expand button does: return to the
 * activity that owns the player, or release the player and close the window.
 */
package com.tencent.fennovex.widget_impl.base.page.helper.floatwindow.view

import activitystack.ActivityStack
import android.animation.Animator
import android.app.Activity
import android.app.ActivityManager
import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.DecelerateInterpolator
import android.widget.FrameLayout
import android.widget.ImageView
import com.tencent.fennovex.widget_impl.base.page.helper.floatwindow.FloatWindowCore
import events.CloseEvent
import events.PlayStateEvent
import floatplayer.FloatPlayer
import java.lang.ref.WeakReference
import kotlin.math.max
import log.Logger2
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import outline.RoundOutlineProvider
import util.ClickGuard
import util.DensityUtil
import widgetres.DrawableIds
import widgetres.IdRes
import widgetres.LayoutIds

open class FloatWindowContainerView : FrameLayout{
    private var overlayView: View? = null
    private var playButton: ImageView? = null
    private var title = ""
    private var onCloseClickListener: View.OnClickListener? = null
    private var floatPlayer: FloatPlayer? = null

    constructor(context: Context) : super(context) {
        init(context)
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        init(context)
    }

    /**
     * True while the overlay is shown or fading in. showTemporarily branches on it, and
     * hideRunnable clears it.
     */
    private var visible = false

    private fun init(context: Context) {
        val content = LayoutInflater.from(context).inflate(LayoutIds.floatWindowContainer, this)
        layoutParams = ViewGroup.LayoutParams(DensityUtil.dp2px(125f), DensityUtil.dp2px(222f))
        overlayView = findViewById(IdRes.overlay)
        overlayView?.visibility = View.GONE
        overlayView?.alpha = 0f
        visible = false
        playButton = findViewById(IdRes.playButton)
        playButton?.visibility = View.GONE
        outlineProvider = RoundOutlineProvider(DensityUtil.dp2px(5f))
        clipToOutline = true
        clipChildren = true
        // ClickGuard drops rapid repeated taps. Other taps toggle the overlay with a 2 s
        // auto-hide.
        setOnClickListener{
            if (!ClickGuard.isFastClick()) {
                showTemporarily(2000)
            }
        }
        findViewById<View>(IdRes.closeButton).setOnClickListener { onCloseClickListener?.onClick(this) }
        // Content fades from 0.5 to 1 alpha over 400 ms, and the black background is applied only
        // when that fade ends.
        content.alpha = 0.5f
        content.animate()
            .alpha(1f)
            .setDuration(400)
            .setInterpolator(DecelerateInterpolator())
            .setListener(object : Animator.AnimatorListener {
                override fun onAnimationStart(animation: Animator) {}

                override fun onAnimationEnd(animation: Animator) {
                    content.setBackgroundColor(Color.BLACK)
                }

                override fun onAnimationCancel(animation: Animator) {}

                override fun onAnimationRepeat(animation: Animator) {}
            })
            .start()
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // Register and unregister are paired with attach and detach, so events reach this view
        // only while it is in a window.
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

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: CloseEvent) {
        onCloseClickListener?.onClick(this)
    }

    /**
     * 添加内容
     */
    fun addContent(floatView: View) {
        val videoWidth = floatView.layoutParams.width
        val videoHeight = floatView.layoutParams.height
        Logger2.info(
            "Morgan FloatWindowContainerView addContent " + floatView.hashCode() + " videoWidth:" + videoWidth
                    + " videoHeight:" + videoHeight
        )
        // Only width > height counts as landscape and gets 225x127 dp. Square and portrait videos
        // get the 125x222 dp frame.
        if (videoWidth > videoHeight) {
            layoutParams.width = DensityUtil.dp2px(225f)
            layoutParams.height = DensityUtil.dp2px(127f)
        } else {
            layoutParams.width = DensityUtil.dp2px(125f)
            layoutParams.height = DensityUtil.dp2px(222f)
        }
        // Taking the larger scale makes the video cover the frame, and clipChildren crops the
        // overflow. For example, at 3x density the frame is 375x666 px; a 720x1080 video gives
        // scaleX 0.52 and scaleY 0.617, so it becomes 444x666 and 69 px of width is clipped.
        val scaleX = layoutParams.width.toFloat() / videoWidth
        val scaleY = layoutParams.height.toFloat() / videoHeight
        val scaleFinal = max(scaleX.toDouble(), scaleY.toDouble()).toFloat()
        floatView.layoutParams.width = (scaleFinal * floatView.layoutParams.width).toInt()
        floatView.layoutParams.height = (scaleFinal * floatView.layoutParams.height).toInt()
        Logger2.info(
            "Morgan FloatWindowContainerView addContent done " + floatView.hashCode() + " width:"
                    + floatView.layoutParams.width + " height:" + floatView.layoutParams.height
        )
        val container = findViewById<ViewGroup>(IdRes.contentContainer)
        container.addView(floatView)
    }

    /**
     * 播放按钮状态
     */
    fun updatePlayIcon() {
        // Shows the play icon only when a player is bound and paused. With no player bound, the
        // pause icon is shown.
        val resId = if ((floatPlayer != null) && !(floatPlayer!!.isPlaying)) DrawableIds.floatPlay else DrawableIds.floatPause
        playButton?.setImageResource(resId)
    }

    fun setTitle(title: String) {
        this.title = title
    }

    fun setOnCloseClickListener(onCloseClickListener: View.OnClickListener) {
        this.onCloseClickListener = onCloseClickListener
    }

    fun bindProvider(provider: FloatPlayer) {
        floatPlayer = provider
        // For a non-controllable player, the button stays GONE and gets no click listener.
        if (provider.isPlayControllable()) {
            playButton?.visibility = View.VISIBLE
            playButton?.setOnClickListener {
                // Toggles based on the player's current state and refreshes the icon immediately,
                // without waiting for a PlayStateEvent.
                if (floatPlayer != null && !floatPlayer!!.isPlaying) {
                    floatPlayer?.play()
                } else {
                    floatPlayer?.pause()
                }
                updatePlayIcon()
            }
            updatePlayIcon()
        }
    }

    /**
     * 显示遮罩层并在 duration 后自动隐藏；遮罩已显示时立即隐藏
     */
    fun showTemporarily(duration: Long) {
        // VISIBLE must be set first because hideRunnable leaves the overlay GONE after its fade. A
        // tap while the overlay is shown cancels the pending auto-hide and starts the fade-out at
        // once.
        overlayView?.visibility = View.VISIBLE
        if (visible) {
            overlayView?.removeCallbacks(hideRunnable)
            hideRunnable.run()
            visible = false
        } else {
            overlayView?.animate()
                ?.alpha(1f)
                ?.setDuration(500)
                ?.setInterpolator(DecelerateInterpolator())
                ?.setListener(null)
                ?.start()
            overlayView?.removeCallbacks(hideRunnable)
            overlayView?.postDelayed(hideRunnable, duration)
            visible = true
        }
    }

    /**
     * Fades the overlay to 0 over 500 ms. It is used both by the delayed auto-hide and by the
     * immediate hide in showTemporarily.
     */
    private val hideRunnable = Runnable {
            visible = false
            overlayView?.animate()
                ?.alpha(0f)
                ?.setDuration(500)
                ?.setInterpolator(DecelerateInterpolator())
                ?.setListener(object : Animator.AnimatorListener {
                    override fun onAnimationStart(animation: Animator) {
                    }

                    // The overlay leaves the layout only after the fade completes, and the next
                    // showTemporarily makes it VISIBLE again.
                    override fun onAnimationEnd(animation: Animator) {
                        overlayView?.visibility = View.GONE
                    }

                    override fun onAnimationCancel(animation: Animator) {
                    }

                    override fun onAnimationRepeat(animation: Animator) {
                    }
                })
                ?.start()
        }

    /**
     * Keeps the activity behind a WeakReference, so this listener does not prevent that activity
     * from being collected.
     */
    class ClickHandler(
        private val activityRef: WeakReference<Activity>,
        private val floatPlayer: FloatPlayer
    ) :
        View.OnClickListener {
        /**
         * Filled in by bindCloseListener before every click and passed to closeFloatWindow to
         * identify which window to close.
         */
        private var title = ""

        fun setTitle(title: String) {
            this.title = title
        }

        override fun onClick(v: View) {
            handleClose(false)
        }

        fun handleClose(isHandled: Boolean) {
            // If the app is in the background, the top activity's task is moved to the front
            // first. The method then recurses once with isHandled true, so the else branch runs.
            if (!isHandled && !ActivityStack.getInstance().isForeground()) {
                bringToFront(ActivityStack.getInstance().getTopActivity())
                handleClose(true)
            } else {
                val activity = activityRef.get()
                if (activity != null && !activity.isFinishing) {
                    val activities = ActivityStack.getInstance().getActivities()
                    var i = 0
                    val size = activities.size
                    // Finishes activities in the stack's list order until it reaches the owning
                    // activity, leaving that activity and everything after it in the list.
                    while (i < size) {
                        if (activities[i] == activity) {
                            break
                        } else {
                            activities[i].finish()
                        }
                        i++
                    }
                } else {
                    // When the owning activity is gone or finishing, the player is released and
                    // the window is closed by title.
                    floatPlayer.release()
                    FloatWindowCore.closeFloatWindow(title)
                }
            }
        }

        fun bringToFront(activity: Activity?) {
            // A null, finishing or destroyed activity is skipped silently, and handleClose then
            // continues with the else branch.
            if (activity == null || activity.isFinishing || activity.isDestroyed) {
                return
            }
            val am =
                activity.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
            am.moveTaskToFront(activity.taskId, ActivityManager.MOVE_TASK_NO_USER_ACTION)
        }
    }

    fun bindCloseListener(listener: ClickHandler) {
        // Attaches to the expand button. The current title is copied on every click, so the
        // handler sees the latest setTitle value.
        findViewById<View>(IdRes.expandButton).setOnClickListener { v ->
            listener.setTitle(
                title
            )
            listener.onClick(v)
        }
    }

}
