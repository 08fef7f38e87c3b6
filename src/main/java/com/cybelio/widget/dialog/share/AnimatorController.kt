/*
 * Plays a set of view animations together and reports once all have finished. start turns each
 * added pair into an async coroutine that starts its Animation on every listed view and suspends
 * until the end callback, then awaitAll joins them before the optional onEnd runs. Duration and
 * interpolator are applied only at start.
 */
package com.cybelio.widget.dialog.share

import android.view.View
import android.view.animation.AccelerateDecelerateInterpolator
import android.view.animation.Animation
import android.view.animation.Interpolator
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.launch
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine
import coroutine.AppCoroutineScope

class AnimatorController {

    /**
     * Each entry pairs one Animation instance with the views it runs on; null views are skipped.
     */
    private val animations = mutableListOf<Pair<Animation, Array<out View?>>>()

    private var duration = 300L

    private var interpolator: Interpolator = AccelerateDecelerateInterpolator()

    fun addAnimation(anim: Animation, vararg views: View?): AnimatorController {
        animations.add(Pair(anim, views))
        return this
    }

    fun setDuration(duration: Long): AnimatorController {
        this.duration = duration
        return this
    }

    // Runs all animations in parallel and calls onEnd once every one has ended
    fun start(onEnd: (() -> Unit)? = null) {
        AppCoroutineScope.scope().launch {
            animations.map { p ->
                async {
                    // suspendCoroutine turns the listener callback into a suspension point that
                    // resumes when the animation ends.
                    suspendCoroutine {
                        val anim: Animation = p.first
                        // An entry whose views are all null, or that has no views, resumes at once
                        // so awaitAll does not wait on it.
                        if (p.second.all { v -> v == null }) {
                            it.resume(Unit)
                            return@suspendCoroutine
                        }
                        // The same Animation object is configured and started on each view; the
                        // fill flags keep its first and last frames applied before and after the
                        // run.
                        p.second.forEach {
                            anim.isFillEnabled = true
                            anim.fillBefore = true
                            anim.fillAfter = true
                            anim.duration = duration
                            anim.interpolator = interpolator
                            it?.startAnimation(anim)
                        }
                        anim.setAnimationListener(object : Animation.AnimationListener {
                            override fun onAnimationStart(animation: Animation) {}

                            override fun onAnimationEnd(animation: Animation) {
                                it.resume(Unit)
                            }

                            override fun onAnimationRepeat(animation: Animation) {}
                        })
                    }
                }
            }.awaitAll()
            onEnd?.invoke()
        }
    }
}
