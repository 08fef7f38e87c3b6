package com.tencent.fennovex.media.audio_player.floating

import android.content.Context
import android.util.AttributeSet
import android.util.DisplayMetrics
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import androidx.core.content.ContextCompat
import com.tencent.fennovex.widget.widget.lottie.SafeLottieAnimationView
import app.resids.Drawables
import app.resids.Ids
import app.resids.Layouts
import app.system.DensityUtils
import app.theme2.ThemeColorAdapter
import app.ui.ImageLoader
import app.util5.ClickDebouncer
import logging.Logger3

/**
 * Audio floating widget collapsed state view.
 *
 * Contains a background view and a Lottie animation view.
 *
 * On click → transitions to expanded state (internal, handles floating window transition)
 */
class AudioFloatingWidget @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    private var backgroundView: View
    private var lottieView: SafeLottieAnimationView

    /** Whether currently playing */
    private var playing: Boolean = false

    /** Cover image URL */
    private var coverImage: String? = null

    /** Expanded state widget, non-null when expanded */
    private var expandWidget: AudioFloatingExpandWidget? = null

    /** Container click callback of the expanded view */
    private var callbackRegistrar: ((AudioFloatingExpandWidget) -> Unit)? = null

    /** Play/pause click callback of the expanded view */
    private var onExpandListener: View.OnClickListener? = null

    /** Close click callback of the expanded view */
    private var onCollapseListener: View.OnClickListener? = null

    /** Audio floating ball click callback in collapsed state */
    private var ballClickCallback: (() -> Unit)? = null

    /** Dismiss callback */
    var dismissCallback: (() -> Unit)? = null

    /** Title text */
    private var title: String? = null

    /** Whether the special background is shown */
    private var onLeftEdge: Boolean = false

    init {
        // Inflated straight into this FrameLayout. reset() repeats the same inflation.
        LayoutInflater.from(ThemeColorAdapter.getThemedContext()).inflate(Layouts.audioFloatingCollapsed, this)

        backgroundView = findViewById(Ids.collapsedBackground)
        lottieView = findViewById(Ids.collapsedLottie)
        // Reapplies the stored playing flag once the animation loads, so setPlaying calls made
        // before loading still take effect.
        lottieView.addLottieOnCompositionLoadedListener { composition ->
            Logger3.info("AudioFloatingWidget: Lottie animation loaded -> ${composition.duration}")
            applyPlaybackState()
        }

        bindClickListener()
    }

    private fun applyPlaybackState() {
        if (playing) {
            lottieView.playAnimation()
        } else {
            lottieView.pauseAnimation()
        }
    }

    /**
     * Bind click listener.
     */
    private fun bindClickListener() {
        // The ball callback runs first, then the expanded widget is built on a later message.
        setOnClickListener { view ->
            if (!ClickDebouncer.isRapidClick()) {
                Logger3.info("AudioFloatingWidget: ball clicked")
                ballClickCallback?.invoke()
                showExpandedDialog()
            }
        }
    }

    /**
     * Show expanded state widget.
     * Posted to the view's message queue.
     */
    private fun showExpandedDialog() {
        // Posting defers the position queries below until current event handling has finished.
        post { showExpandedWidgetNow() }
    }

    /**
     * Example: width 1080 gives a midpoint of 540. A collapsed position of (900, 600) with an 80
     * px status bar gives RIGHT and y = 520. In the fallback, a view at or above the status bar
     * gets RIGHT and half the screen height, e.g. 2340 → 1170.
     */
    private fun showExpandedWidgetNow() {
        val metrics: DisplayMetrics = context.resources.displayMetrics
        val statusBarHeight = DensityUtils.getStatusBarHeight(context)

        val expandedGravity: Int
        val expandedY: Int

        // Query collapsed view position from FloatingWindowManager
        val manager = FloatingWindowManager.getOrCreateInstance()
        val collapsedPos = manager.getScreenLocation()

        if (collapsedPos != null) {
            // Reuse collapsed state's screen position
            // Gravity decides left/right by screen midpoint
            val centerX = metrics.widthPixels / 2
            expandedGravity = if (collapsedPos[0] < centerX) Gravity.LEFT else Gravity.RIGHT
            expandedY = collapsedPos[1] - statusBarHeight
        } else {
            // No position info, fallback to getLocationOnScreen + screen edge
            val location = IntArray(2)
            getLocationOnScreen(location)
            // A y at or below the status bar height is treated as having no usable position.
            if (location[1] > statusBarHeight) {
                expandedGravity = if (location[0] < metrics.widthPixels / 2) Gravity.LEFT else Gravity.RIGHT
                expandedY = location[1] - statusBarHeight
            } else {
                // Horizontal position falls back to the screen width, i.e. the right side
                expandedGravity = Gravity.RIGHT
                expandedY = metrics.heightPixels / 2
            }
        }

        // Dismiss previous expanded state widget (if any)
        expandWidget?.dismiss2()

        // Create and show expanded state widget
        val expanded = AudioFloatingExpandWidget(
            containerClickCallback = callbackRegistrar,
            onPlayPauseClick = { view -> onExpandListener?.onClick(view) },
            onCloseClick = { view ->
                onCollapseListener?.onClick(view)
                expandWidget?.dismiss2()
            },
            onDismissCallback = {
                Logger3.info("AudioFloatingWidget: expand widget dismissed")
                dismissCallback?.invoke()
            }
        )
        expanded.setAnimation(coverImage)
        title?.let {
            expanded.setTitle(it)
        }
        expanded.setPlaying(playing)
        // The expanded widgets share one window tag. Without the dismiss above, this show3 would
        // find the tag showing and skip creating the window.
        expanded.show3(expandedGravity, expandedY)
        // The close callback reads expandWidget when clicked, not when built, so it always reaches
        // the widget stored here.
        expandWidget = expanded
    }

    /**
     * Play or pause the collapsed Lottie animation.
     */
    private fun applyLottieState(isPlaying: Boolean) {
        try {
            if (isPlaying) {
                lottieView.playAnimation()
            } else {
                lottieView.pauseAnimation()
            }
            Logger3.info("AudioFloatingWidget: Lottie animation updated coverImageCollapsed#${lottieView.hashCode()} [isPlaying=$isPlaying current=${lottieView.isAnimating}]")
        } catch (e: Exception) {
            Logger3.error("AudioFloatingWidget: Error updating Lottie animation state: $e")
        }
    }

    /**
     * Reset view state.
     * Rebuilds the collapsed view, keeping the playing state and cover image.
     */
    fun reset() {
        expandWidget?.dismiss2()
        expandWidget = null

        val previousPlaying = playing
        val previousCover = coverImage

        removeAllViews()
        LayoutInflater.from(ThemeColorAdapter.getThemedContext()).inflate(Layouts.audioFloatingCollapsed, this)

        val newBackgroundView = findViewById<View>(Ids.collapsedBackground)
        val newLottieView = findViewById<SafeLottieAnimationView>(Ids.collapsedLottie)
        // The rebuilt animation view needs its own load callback. The earlier one stays on the
        // removed view.
        newLottieView.addLottieOnCompositionLoadedListener {
            applyPlaybackState()
        }

        backgroundView = newBackgroundView
        lottieView = newLottieView

        // setOnClickListener replaces the previous listener on this view, so rebinding does not
        // stack handlers.
        bindClickListener()

        previousCover?.let {
            ImageLoader.load(lottieView, it, true)
        }
        // Applied immediately and again by the load callback above, so the state holds whether or
        // not the cover has finished loading.
        applyLottieState(previousPlaying)
    }

    /**
     * Dismiss current expanded state widget.
     */
    fun dismissExpanded() {
        expandWidget?.dismiss2()
        expandWidget = null
    }

    /**
     * Set the cover animation.
     *
     * @param value Cover animation URL
     */
    fun setCoverImage(value: String?) {
        coverImage = value

        // If expanded widget exists, sync the animation
        expandWidget?.setAnimation(value)
        ImageLoader.load(lottieView, coverImage, true)
    }

    /**
     * Update collapsed view background.
     * Shows the special background when requested, otherwise a left or right background
     * depending on the current position, and stores the flag.
     *
     * @param needSpecialBackground Whether special background is needed
     */
    fun updateBackground(needSpecialBackground: Boolean) {
        val resourceId: Int

        if (needSpecialBackground) {
            resourceId = Drawables.ballBackgroundSpecial
        } else {
            // Determine left/right based on current position
            val position = IntArray(2)
            getLocationOnScreen(position)
            // Only x ≤ 10 counts as the left edge, e.g. x = 0 gives the left background and x = 11
            // the right one. Width is not considered.
            val isLeft = position[0] <= 10
            resourceId = if (isLeft) Drawables.ballBackgroundLeft else Drawables.ballBackgroundRight
        }

        backgroundView.background =
            ContextCompat.getDrawable(ThemeColorAdapter.getThemedContext(), resourceId)

        // Stores the special-background flag, not the left/right result computed above.
        onLeftEdge = needSpecialBackground
    }

    /**
     * Set expanded state.
     */
    fun setExpanded(expanded: Boolean) {
        // Expanding is posted while collapsing is immediate. Collapsing keeps the expandWidget
        // reference, unlike dismissExpanded().
        if (expanded) showExpandedDialog() else expandWidget?.dismiss2()
    }

    /**
     * Set play/pause click callback of the expanded view.
     */
    fun setOnExpandListener(listener: View.OnClickListener?) {
        onExpandListener = listener
    }

    /**
     * Set close callback.
     * Invoked when the expanded view close button is clicked.
     */
    fun setOnCollapseListener(listener: View.OnClickListener?) {
        onCollapseListener = listener
    }

    /**
     * Set collapsed ball click callback.
     */
    fun setOnBallClickListener(listener: (() -> Unit)?) {
        ballClickCallback = listener
    }

    /**
     * Set playing state (can be called directly in collapsed state).
     * Also updates the expanded widget, if shown.
     */
    fun setPlaying(isPlaying: Boolean) {
        // Set first so a later load callback applies the new state, and so the next expanded
        // widget starts with it.
        playing = isPlaying
        expandWidget?.setPlaying(isPlaying)
        applyLottieState(isPlaying)
    }

    /**
     * Set container click callback.
     * Invoked with the expanded widget when its container is clicked.
     */
    fun setCallbackRegistrar(registrar: ((AudioFloatingExpandWidget) -> Unit)?) {
        callbackRegistrar = registrar
    }

    /**
     * Set title.
     *
     * @param title Title text
     */
    fun setTitle(title: String?) {
        // Only read when the next expanded widget is built; a widget already shown keeps its
        // title. With null, the expanded widget keeps its layout's text.
        this.title = title
    }
}
