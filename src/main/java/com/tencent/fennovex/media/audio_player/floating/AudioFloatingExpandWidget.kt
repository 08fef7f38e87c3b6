package com.tencent.fennovex.media.audio_player.floating

import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.lzf.easyfloat.EasyFloat
import com.lzf.easyfloat.enums.SidePattern
import com.tencent.fennovex.widget.widget.lottie.SafeLottieAnimationView
import app.resids.Drawables
import app.resids.Ids
import app.resids.Layouts
import app.ui.FadeAnimatorFactory
import app.ui.ImageLoader
import app.common2.AppContext
import app.theme2.ThemeColorAdapter
import app.util5.ClickDebouncer
import logging.Logger3

/**
 * Audio floating widget expanded state view
 * (animation + title + play/pause + close), shown as an EasyFloat window.
 *
 * Lifecycle:
 * <pre>
 * val widget = AudioFloatingExpandWidget(...)
 * widget.show3(gravity, y)
 * widget.setPlaying(true)
 * widget.dismiss2()
 * </pre>
 *
 * @param containerClickCallback Container click callback
 * @param onPlayPauseClick       Play/pause click callback
 * @param onCloseClick           Close click callback
 * @param onDismissCallback      Dismiss callback
 */
class AudioFloatingExpandWidget(
    private var containerClickCallback: ((AudioFloatingExpandWidget) -> Unit)?,
    private var onPlayPauseClick: View.OnClickListener?,
    private var onCloseClick: View.OnClickListener?,
    private var onDismissCallback: (() -> Unit)?
) {

    /**
     * show3 and dismiss2 both key on this tag. Every instance uses the same tag, so only one
     * expanded window can exist at a time.
     */
    private val widgetTag = "audio_floating_expanded_widget"

    /** Lazy-initialized root view — created only on first access */
    private val rootViewLazy: Lazy<View> = lazy {
        val themedContext = ThemeColorAdapter.getThemedContext()
        LayoutInflater.from(themedContext).inflate(Layouts.audioFloatingExpanded, null)
    }

    private fun getRootView(): View = rootViewLazy.value

    /**
     * These initializers call getRootView() during construction, so the lazy view is inflated at
     * once. rootViewLazy must stay declared above them, or it would still be null when they run.
     */
    private var container: LinearLayout = getRootView().findViewById(Ids.expandContainer)
    private var lottieView: SafeLottieAnimationView =
        getRootView().findViewById(Ids.expandLottie)
    private var titleView: TextView = getRootView().findViewById(Ids.expandTitle)
    private var playPauseIcon: ImageView = getRootView().findViewById(Ids.expandPlayPause)
    private var closeIcon: ImageView = getRootView().findViewById(Ids.expandClose)

    /**
     * The create callback reads pendingPosition, which is declared below. Its `= null` initializer
     * runs after this builder exists, which is harmless only because the callback fires after
     * show3 has set it.
     */
    private var floatingBuilder: EasyFloat.Builder = EasyFloat
        .with(AppContext.getApplication())
        .setLayout(getRootView())
        .setShowPattern(FloatingWindowManager.getShowPattern())
        .setSidePattern(SidePattern.RESULT_HORIZONTAL)
        .setFloatTag(widgetTag)
        .setDragEnable(false)
        .setHasEditText(false)
        .setGravity(Gravity.END or Gravity.CENTER_VERTICAL, 0, 0)
        .setLayoutChangedGravity(Gravity.END)
        .setMatchSize(true, true)
        .setFloatAnimator(FadeAnimatorFactory(container))
        .setFloatCallbacks {
            onResult { isCreated, msg, _ ->
                Logger3.info("AudioFloatingExpandWidget: createResult isCreated=$isCreated, msg=$msg")
                // Position is applied in the create callback because the container's layout params
                // belong to the window's FrameLayout only after creation. Any other parent type
                // makes the cast throw. For example, show3(Gravity.LEFT, 300) sets gravity LEFT
                // and y = 300f. pendingPosition is never cleared, so it keeps the last requested
                // position.
                pendingPosition?.let { (gravity, y) ->
                    val rootFrameLayout = container
                    val layoutParams = rootFrameLayout.getLayoutParams() as FrameLayout.LayoutParams
                    layoutParams.gravity = gravity
                    rootFrameLayout.setLayoutParams(layoutParams)
                    rootFrameLayout.setY(y.toFloat())
                }
            }
        }

    /** Pending position, applied after view creation */
    private var pendingPosition: Pair<Int, Int>? = null

    /** Whether currently playing */
    private var playing: Boolean = false

    /**
     * Placed after every view field so the listeners attach to initialized views.
     */
    init {
        bindClickListeners()
    }

    /**
     * Bind all interactive views.
     */
    private fun bindClickListeners() {
        playPauseIcon.setOnClickListener { view ->
            if (!ClickDebouncer.isRapidClick()) {
                onPlayPauseClick?.onClick(view)
            }
        }

        // The callback runs before dismiss2, so the collapsed side resets while this window still
        // exists.
        closeIcon.setOnClickListener { view ->
            if (!ClickDebouncer.isRapidClick()) {
                // Call callback to reset collapsed widget state
                onCloseClick?.onClick(view)
                // Dismiss expanded widget
                dismiss2()
            }
        }

        // A child with its own click listener consumes its clicks, so this fires only for taps on
        // the root outside the container. Unlike the icons, it is not debounced.
        getRootView().setOnClickListener { _ ->
            // Dismiss expanded widget and return to collapsed state
            onDismissCallback?.invoke()
            dismiss2()
        }

        container.setOnClickListener { _ ->
            containerClickCallback?.invoke(this)
        }
    }

    /**
     * Update Lottie animation playback state.
     */
    private fun updateLottieState(isPlaying: Boolean) {
        // Animation failures are logged, not rethrown. setPlaying has already updated the icon by
        // then, so icon and animation can disagree after an error.
        try {
            if (isPlaying) {
                lottieView.playAnimation()
                Logger3.info("AudioFloatingExpandWidget: Lottie animation started")
            } else {
                lottieView.pauseAnimation()
                Logger3.info("AudioFloatingExpandWidget: Lottie animation paused")
            }
        } catch (e: Exception) {
            Logger3.error("AudioFloatingExpandWidget: Error updating Lottie animation state: $e")
        }
    }

    /**
     * Update play/pause icon.
     */
    private fun updatePlayIcon() {
        val iconRes = if (playing) Drawables.iconPlaying else Drawables.iconPaused
        playPauseIcon.setImageResource(iconRes)
    }

    /**
     * Set the center animation.
     *
     * @param animation Animation source
     */
    fun setAnimation(animation: String?) {
        ImageLoader.load(lottieView, animation, true)
    }

    /**
     * Set the title text.
     *
     * @param title Title text
     */
    fun setTitle(title: String) {
        titleView.text = title
    }

    /**
     * Set playback state.
     *
     * @param isPlaying Whether currently playing
     */
    fun setPlaying(isPlaying: Boolean) {
        // Stored before updatePlayIcon, which reads the field rather than the argument.
        this.playing = isPlaying
        updatePlayIcon()
        updateLottieState(isPlaying)
    }

    /**
     * Show the expanded floating widget.
     *
     * @param gravity       Alignment of the content inside the floating window
     * @param y             Vertical position of the content (px)
     */
    fun show3(gravity: Int, y: Int) {
        val alreadyShowing = EasyFloat.isShow(widgetTag)
        Logger3.info("AudioFloatingExpandWidget: show() gravity=$gravity, y=$y, alreadyShowing=$alreadyShowing")
        // When a window with this tag is already showing, gravity and y are ignored and
        // pendingPosition is left as it was.
        if (!alreadyShowing) {
            pendingPosition = Pair(gravity, y)
            floatingBuilder.show()
        }
    }

    /**
     * Dismiss the floating window.
     */
    fun dismiss2() {
        if (EasyFloat.isShow(widgetTag)) {
            Logger3.info("AudioFloatingExpandWidget: dismiss()")
            EasyFloat.dismiss(widgetTag)
        }
    }
}
