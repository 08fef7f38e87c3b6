/*
 * Implements the collapsed floating audio bubble: it inflates its own layout, shows the cover
 * image and the playing state, and on a tap opens an AudioFloatingExpandWidget beside where the
 * bubble sits. It caches title, cover and playing state so a newly created expanded panel can be
 * filled in, and it forwards cover and playing changes to a panel that is already open. Callbacks
 * and listeners set on it are handed to each panel it creates, so they must be set before the tap
 * that opens one. Only one expanded panel is kept, and opening again dismisses the previous one.
 */
package com.tencent.fennovex.media.audio_player.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import app.GlobalApp
import audioplayer.R
import click.ClickGuard
import com.tencent.fennovex.media.audio_player.manager.FloatingWindowManager
import com.tencent.fennovex.widget.widget.lottie.SafeLottieAnimationView
import cover.CoverImageLoader
import log.Logger
import screen.ScreenUtils

class AudioFloatingWidget @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {
    private var collapsedCallback: (() -> Unit)? = null
    private var expandCallback: ((AudioFloatingExpandWidget) -> Unit)? = null
    /**
     * Holds the panel opened by the last tap, or null after dismissExpanded; showExpandedDialog
     * replaces it.
     */
    private var expandWidget: AudioFloatingExpandWidget? = null
    private var expandedCallback: (() -> Unit)? = null
    private val backgroundView: View
    private val lottieView: SafeLottieAnimationView
    private var onCloseListener: View.OnClickListener? = null
    private var onExpandClickListener: View.OnClickListener? = null
    private var darkBackground: Boolean = false
    private var playing: Boolean = false
    private var title: String? = null
    private var coverImage: String? = null

    init {
        LayoutInflater.from(GlobalApp.context).inflate(R.layout.audio_player_float_widget, this)

        backgroundView = findViewById(R.id.playerFloatCCBg)
        lottieView = findViewById(R.id.playerFloatCCImg)
        // The lambda reads the stored playing flag when it runs, so it reflects setPlaying calls
        // made before then.
        lottieView.k { composition ->
            Logger.info("AudioFloatingWidget: Lottie animation loaded -> ${composition.d()}")
            if (playing) {
                lottieView.z()
            } else {
                lottieView.y()
            }
        }
        setupClickListener()
    }

    private fun setupClickListener() {
        setOnClickListener {
            // The collapsed callback runs before the panel is opened, and fast repeated taps are
            // dropped.
            if (!ClickGuard.isFastClick()) {
                collapsedCallback?.invoke()
                showExpandedDialog()
            }
        }
    }

    fun dismissExpanded() {
        expandWidget?.dismiss()
        expandWidget = null
    }

    fun getExpandedCallback(): (() -> Unit)? {
        return expandedCallback
    }

    fun setCoverImage(coverImage: String?) {
        this.coverImage = coverImage

        // An open panel gets the new cover at once; a later panel gets it from the cached field.
        expandWidget?.setCoverImage(coverImage)
        CoverImageLoader.load(lottieView, this.coverImage, true)
    }

    fun setDarkBackground(useDark: Boolean) {
        if (useDark) {
            backgroundView.setBackgroundResource(R.drawable.audio_player_widget_float_bg_dark)
        } else {
            // With a light background, the drawable is picked from the on-screen x. For example, x
            // 0 gives the left drawable, while x 950 gives the right one, since anything above 10
            // counts as right.
            val location = IntArray(2)
            getLocationOnScreen(location)
            if (location[0] > 10) {
                backgroundView.setBackgroundResource(R.drawable.audio_player_widget_float_bg_right)
            } else {
                backgroundView.setBackgroundResource(R.drawable.audio_player_widget_float_bg_left)
            }
        }
        darkBackground = useDark
    }

    fun setExpandedCallback(callback: (() -> Unit)?) {
        expandedCallback = callback
    }

    fun setExpandCallback(callback: ((AudioFloatingExpandWidget) -> Unit)?) {
        expandCallback = callback
    }

    fun setCollapsedCallback(callback: (() -> Unit)?) {
        collapsedCallback = callback
    }

    fun setCloseListener(listener: OnClickListener?) {
        onCloseListener = listener
    }

    fun setExpandClickListener(listener: OnClickListener?) {
        onExpandClickListener = listener
    }

    fun setPlaying(playing: Boolean) {
        this.playing = playing
        expandWidget?.setPlaying(playing)
        updateLottieState(playing)
    }

    fun setTitle(title: String?) {
        // Only stored: an already open panel keeps its old title until the next panel is created.
        this.title = title
    }

    private fun updateLottieState(isPlaying: Boolean) {
        try {
            if (isPlaying) {
                lottieView.z()
            } else {
                lottieView.y()
            }
            Logger.info("AudioFloatingWidget: Lottie animation updated coverImageCollapsed#${lottieView.hashCode()} [isPlaying=$isPlaying current=${lottieView.u()}]")
        } catch (e: Exception) {
            Logger.error("AudioFloatingWidget: Error updating Lottie animation state: $e")
        }
    }

    private fun showExpandedDialog() {
        // Posted so the location is read after the pending layout pass.
        post {
            val displayMetrics = context.resources.displayMetrics
            val location = IntArray(2)
            getLocationOnScreen(location)

            var xPos = location[0]
            // Screen y is shifted to below the status bar. For example, screen y 600 with a 60 px
            // status bar gives 540.
            var yPos = location[1] - ScreenUtils.getStatusBarHeight(context)
            // 3 = Gravity.LEFT, 5 = Gravity.RIGHT
            val xSidePattern = if (xPos < displayMetrics.widthPixels / 2) 3 else 5

            // A zero coordinate is treated as not yet placed. The side was already chosen from the
            // measured x, so only yPos from the saved or default position reaches show, and the
            // replaced xPos appears only in the log.
            if (location[0] == 0 || location[1] == 0) {
                val savedPos = FloatingWindowManager.getOrCreateInstance().getSavedPosition()
                if (savedPos != null) {
                    Logger.info("AudioFloatingWidget: show at FloatingWindowManager pos")
                    xPos = savedPos[0]
                    yPos = savedPos[1]
                } else {
                    Logger.info("AudioFloatingWidget: show at default pos")
                    xPos = 5
                    yPos = displayMetrics.heightPixels / 2
                }
            }
            Logger.info("AudioFloatingWidget: show at [$xPos x $yPos] > $xSidePattern")
            // Closes any panel from an earlier tap before the reference is overwritten.
            expandWidget?.dismiss()

            expandWidget = AudioFloatingExpandWidget(
                expandCallback,
                OnClickListener {
                    onExpandClickListener?.onClick(it)
                },
                OnClickListener {
                    // Reads expandWidget at click time, so it closes whichever panel is current;
                    // the panel then also closes itself.
                    onCloseListener?.onClick(it)
                    expandWidget?.dismiss()
                },
                {
                    expandedCallback?.invoke()
                }
            ).apply {
                // State is copied in before show, so the panel opens with the cached title, cover
                // and playing flag; a null title leaves the layout's text.
                setCoverImage(coverImage)
                title?.let { setTitle(it) }
                setPlaying(playing)
                show(xSidePattern, yPos)
            }
        }
    }
}
