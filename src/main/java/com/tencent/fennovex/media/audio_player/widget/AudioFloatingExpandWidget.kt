/*
 * Shows an expanded audio-player panel as a full-screen floating window with a fixed tag, built
 * once at construction through EasyFloat. The owner calls show with a gravity value and a y
 * offset. These are stored and applied to the inner container when the window's creation callback
 * fires. Title, cover and playing state are pushed in by setters. The play/pause and close
 * buttons, taps on the container and taps on the surrounding area are routed to the constructor
 * callbacks.
 */
package com.tencent.fennovex.media.audio_player.widget

import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import anim.ContainerAnimator
import androidx.core.view.updateLayoutParams
import app.GlobalApp
import application.ApplicationHolder
import audioplayer.R
import click.ClickGuard
import com.lzf.easyfloat.EasyFloat
import com.lzf.easyfloat.enums.SidePattern
import com.tencent.fennovex.media.audio_player.manager.FloatingWindowManager
import com.tencent.fennovex.widget.widget.lottie.SafeLottieAnimationView
import cover.CoverImageLoader
import log.Logger

class AudioFloatingExpandWidget(
    private val onContainerClick: ((AudioFloatingExpandWidget) -> Unit)?,
    private val onPlayPauseClick: View.OnClickListener?,
    private val onCloseClick: View.OnClickListener?,
    private val onDismissCallback: (() -> Unit)?
) {
    private val windowTag = "audio_floating_expanded_widget"
    /**
     * Declared ahead of the view fields below because their initializers run in order and each one
     * reads rootView, which forces this inflation.
     */
    private val rootViewLazy = lazy {
        LayoutInflater.from(GlobalApp.context).inflate(R.layout.audio_player_float_widget_expanded, null)
    }
    private val container: LinearLayout = rootView.findViewById(R.id.playerFloatEdContainer)
    private val lottieView: SafeLottieAnimationView = rootView.findViewById(R.id.playerFloatEdLottie)
    private val titleView: TextView = rootView.findViewById(R.id.playerFloatEdTitle)
    private val playPauseButton: ImageView = rootView.findViewById(R.id.playerFloatEdPlayPause)
    private val closeButton: ImageView = rootView.findViewById(R.id.playerFloatEdClose)
    private val rootView: View
        get() = rootViewLazy.value
    private val floatBuilder: EasyFloat.Builder
    private var isPlaying: Boolean = false
    private var position: Pair<Int, Int>? = null

    init {
        floatBuilder = EasyFloat.with(ApplicationHolder.getApplication()).setLayout(rootView)
            .p(FloatingWindowManager.Companion.getShowPattern())
            .setSidePattern(SidePattern.RESULT_HORIZONTAL).setTag(windowTag).i(false)
            .d(false).setGravity(Gravity.END or Gravity.CENTER_VERTICAL, 0, 0)
            .setLayoutChangedGravity(Gravity.END).setMatchParent(true, true)
            .g(ContainerAnimator(container))
            .registerCallback {
                // Runs once the window exists. show sets position before calling
                // floatBuilder.show(), so the container takes the gravity and y from the latest
                // show call; a null position leaves the layout as inflated.
                createResult { _, _, _ ->
                    position?.let { position ->
                        container.updateLayoutParams<FrameLayout.LayoutParams> {
                            // The first value is used as a Gravity constant, not as an x
                            // coordinate; for example, 5 pins the container to the right edge.
                            gravity = position.first
                        }
                        container.y = position.second.toFloat()
                    }
                }
            }
        setupListeners()
    }

    fun show(xPos: Int, yPos: Int) {
        // Calls made while the window is up are ignored, so the stored position only changes on a
        // show that follows a dismiss.
        if (!EasyFloat.Companion.isShow(windowTag)) {
            Logger.info("AudioFloatingExpandWidget: show at [$xPos x $yPos]")
            position = Pair(xPos, yPos)
            floatBuilder.show()
        }
    }

    fun dismiss() {
        // Guarded by isShow, so a second dismiss, as the close path can cause, does nothing.
        if (EasyFloat.isShow(windowTag)) {
            EasyFloat.dismiss(windowTag)
        }
    }

    fun setTitle(title: String) {
        titleView.text = title
    }

    fun setCoverImage(coverImage: String?) {
        CoverImageLoader.load(lottieView, coverImage, true)
    }

    /**
     * Keeps the button icon and the cover animation driven by the same flag.
     */
    fun setPlaying(playing: Boolean) {
        isPlaying = playing
        updatePlayPauseIcon()
        updateLottieState(playing)
    }

    private fun setupListeners() {
        playPauseButton.setOnClickListener {
            if (!ClickGuard.isFastClick()) {
                onPlayPauseClick?.onClick(it)
            }
        }

        // After informing the owner, the panel dismisses itself; fast repeated taps are dropped by
        // ClickGuard.
        closeButton.setOnClickListener {
            if (!ClickGuard.isFastClick()) {
                onCloseClick?.onClick(it)
                dismiss()
            }
        }

        // The root is match-parent, so this fires for taps outside the container. Unlike the
        // buttons, these taps are not throttled.
        rootView.setOnClickListener {
            onDismissCallback?.invoke()
            dismiss()
        }

        // Because the container has its own listener, taps on it do not fall through to the root
        // and do not close the window.
        container.setOnClickListener {
            onContainerClick?.invoke(this@AudioFloatingExpandWidget)
        }
    }

    private fun updatePlayPauseIcon() {
        val iconRes = if (isPlaying) {
            R.drawable.audio_player_ic_pause
        } else {
            R.drawable.audio_player_ic_play
        }
        playPauseButton.setImageResource(iconRes)
    }

    private fun updateLottieState(isPlaying: Boolean) {
        // Failures here are logged and swallowed, so a playback-state change never throws to the
        // caller.
        try {
            if (isPlaying) {
                lottieView.z()
                Logger.info("AudioFloatingExpandWidget: Lottie animation started")
            } else {
                lottieView.y()
                Logger.info("AudioFloatingExpandWidget: Lottie animation paused")
            }
        } catch (e: Exception) {
            Logger.error("AudioFloatingExpandWidget: Error updating Lottie animation state: $e")
        }
    }
}
