/*
 * Runs one ValueAnimator built by a subclass, with interpolator, timing and repeat taken from the
 * inherited settings. start gets the animator from createAnimator and configures it. It stores it
 * so cancel can reach it, attaches an end listener and starts it. The completion block runs only
 * for a run that was not cancelled. All settings must be assigned before start, which is the only
 * place they are read.
 */
package app.animation

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.TimeInterpolator
import android.animation.ValueAnimator
import android.view.View
import android.view.animation.AccelerateDecelerateInterpolator
import android.view.animation.AccelerateInterpolator
import android.view.animation.DecelerateInterpolator
import android.view.animation.LinearInterpolator

internal abstract class InterpolatedAnimation : BaseAnimation() {
    private var interpolatorType: Int = 0
    private var animator: ValueAnimator? = null
    private var cancelled = false

    fun setInterpolatorType(type: Int) {
        interpolatorType = type
    }

    abstract fun createAnimator(target: View): ValueAnimator

    override fun start(target: View, onAnimationEndBlock: () -> Unit) {
        val valueAnimator = createAnimator(target)
        valueAnimator.interpolator = createInterpolator()
        // duration and delay are given in seconds
        valueAnimator.duration = (duration * 1000).toLong()
        // Example: delay 0.25 becomes 250 ms, and 0.0004 s truncates to 0 ms.
        valueAnimator.startDelay = (delay * 1000).toLong()

        if (repeat) {
            // With infinite repeats the animator does not end by itself, so the completion block
            // never runs for such a run.
            valueAnimator.repeatCount = ValueAnimator.INFINITE
            valueAnimator.repeatMode = ValueAnimator.RESTART
        }

        animator = valueAnimator

        valueAnimator.addListener(object : AnimatorListenerAdapter() {
            override fun onAnimationEnd(animation: Animator) {
                if (!cancelled) {
                    onAnimationEndBlock.invoke()
                }
            }

            override fun onAnimationCancel(animation: Animator) {
                // Android calls onAnimationCancel before onAnimationEnd, so this flag suppresses
                // the completion block for a cancelled run.
                cancelled = true
            }
        })

        // Reset before starting so that a cancel of an earlier run does not suppress this run's
        // completion.
        cancelled = false
        valueAnimator.start()
    }

    override fun cancel() {
        animator?.cancel()
    }

    private fun createInterpolator(): TimeInterpolator {
        // Example: type 2 gives DecelerateInterpolator. Type 0, or any value outside 1 to 3, gives
        // LinearInterpolator.
        return when (interpolatorType) {
            1 -> AccelerateInterpolator()
            2 -> DecelerateInterpolator()
            3 -> AccelerateDecelerateInterpolator()
            else -> LinearInterpolator()
        }
    }

    companion object
}
