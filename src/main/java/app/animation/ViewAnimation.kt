/*
 * Parses one space-separated animation spec and groups per-property animations for a single view,
 * which it holds weakly. The constructor parses the spec and registers a factory per property key.
 * setFinalValue creates and stores an animation for a key, and start copies the shared timing into
 * each stored animation and launches it. pendingCount tracks launched animations; the completion
 * listener gets cancelled false when the last one finishes and cancelled true when cancel is
 * called. Values must be set before start, because start runs only once.
 */
package app.animation

import android.util.ArrayMap
import android.view.View

import java.lang.ref.WeakReference

import render.RenderContext

import app.util.AnimationUtils2 as AnimationUtils
import app.util.ViewHelper

internal class ViewAnimation(animation: String, view: View, context: RenderContext?) {
    /**
     * Mode 1 picks the from-state animation classes in registerAnimators; any other value picks
     * the interpolated ones.
     */
    private var mode = 0
    private var duration = 0f
    private var interpolatorType = 0
    private var dampingRatio = 0f
    private var startVelocity = 0f
    private var delay = 0f
    private var repeat = false
    private var tag = ""

    private val targetView: WeakReference<View> = WeakReference(view)
    private var lastAnimationType: String? = null
    private var started = false
    /**
     * Launched animations not yet finished, decremented in onAnimatorFinished.
     */
    private var pendingCount = 0
    /**
     * Factories keyed by property name. An unknown key makes setFinalValue do nothing and
     * hasProperty return false.
     */
    private val animators = ArrayMap<String, () -> BaseAnimation>()
    private val activeAnimators = ArrayMap<String, BaseAnimation>()
    private val owner: WeakReference<RenderContext?> = WeakReference(context)

    private var completionListener: ((ViewAnimation, Boolean, String, String) -> Unit)? = null

    init {
        parseAnimation(animation)
        registerAnimators()
    }

    // Space-separated: mode, interpolator, duration, damping, velocity[, delay[, repeat[, tag]]]
    private fun parseAnimation(animation: String) {
        // Example: "0 2 0.3 0 0 0.1 1 fade" gives mode 0, decelerate, 0.3 s, no damping or
        // velocity, 0.1 s delay, repeat on and tag "fade". Fewer than five parts throws
        // IndexOutOfBoundsException, and a non-numeric part throws NumberFormatException.
        val components = animation.split(" ")
        mode = components[0].toInt()
        interpolatorType = components[1].toInt()
        duration = components[2].toFloat()
        dampingRatio = components[3].toFloat()
        // Velocity goes through AnimationUtils.resolveFloat with the render context. That context
        // is null if none was given or if it was already collected.
        startVelocity = AnimationUtils.resolveFloat(owner.get(), components[4].toFloat())
        if (components.size > 5) {
            delay = components[5].toFloat()
        }
        if (components.size > 6) {
            repeat = components[6].toInt() == 1
        }
        if (components.size > 7) {
            tag = components[7]
        }
    }

    private fun createOpacityAnimator(fromState: Boolean): BaseAnimation {
        return if (fromState) AlphaAnimator() else OpacityAnimator()
    }

    private fun createTransformAnimator(fromState: Boolean): BaseAnimation {
        return if (fromState) TransformAnimator2() else TransformAnimator()
    }

    private fun createBackgroundColorAnimator(fromState: Boolean): BaseAnimation {
        return if (fromState) BackgroundColorAnimator() else ColorAnimator()
    }

    private fun createFrameAnimator(fromState: Boolean): BaseAnimation {
        return if (fromState) FrameAnimator2() else FrameAnimator()
    }

    private fun registerAnimators() {
        val fromState = mode == 1

        animators["opacity"] = { createOpacityAnimator(fromState) }
        animators["transform"] = { createTransformAnimator(fromState) }
        animators["backgroundColor"] = { createBackgroundColorAnimator(fromState) }
        animators["frame"] = { createFrameAnimator(fromState) }
    }

    fun setFinalValue(animationType: String, finalValue: Any) {
        // Each call builds a new animation instance. Setting the same key again replaces the
        // stored one, and lastAnimationType keeps the most recent key.
        val animator = animators[animationType]?.invoke() ?: return
        animator.finalValue = finalValue
        lastAnimationType = animationType
        activeAnimators[animationType] = animator
    }

    fun cancel() {
        for (animator in activeAnimators.values) {
            animator.cancel()
        }
        // The listener is told cancelled true even if start never ran or no animation was stored.
        completionListener?.invoke(this, true, lastAnimationType ?: "", tag)
    }

    fun start() {
        if (started) return
        started = true

        // The started flag is already set, so if the view was collected this instance can never
        // start.
        val view = targetView.get() ?: return

        for (animator in activeAnimators.values) {
            applyProperties(animator)
            animator.start(view) {
                onAnimatorFinished(this)
            }
            pendingCount++
        }
    }

    fun isRunning(): Boolean = pendingCount > 0

    fun attach() {
        targetView.get()?.let { ViewHelper.attachAnimation(it, this) }
    }

    fun setCompletionListener(listener: ((ViewAnimation, Boolean, String, String) -> Unit)?) {
        completionListener = listener
    }

    private fun applyProperties(animator: BaseAnimation) {
        animator.duration = duration
        animator.delay = delay
        animator.repeat = repeat
        animator.tag = tag

        // Spring animations take damping and start velocity; interpolated ones take the
        // interpolator type instead.
        if (animator is SpringAnimator) {
            animator.setDampingRatio(dampingRatio)
            animator.setStartVelocity(startVelocity)
        } else if (animator is InterpolatedAnimation) {
            animator.duration = duration
            animator.setInterpolatorType(interpolatorType)
        }
    }

    private fun onAnimatorFinished(animator: ViewAnimation) {
        // The completion closure in start passes this same instance, so the counter and listener
        // are this animation's own. The report uses the last key set and the tag.
        animator.pendingCount--
        if (animator.pendingCount == 0) {
            animator.completionListener?.invoke(animator, false, animator.lastAnimationType ?: "", animator.tag)
        }
    }

    /**
     * True for any of the four registered keys, whether or not a value was set for it.
     */
    fun hasProperty(propKey: String): Boolean = animators.containsKey(propKey)

    companion object
}
