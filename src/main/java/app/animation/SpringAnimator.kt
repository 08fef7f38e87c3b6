/*
 * Base for spring-driven animations: subclasses supply the animated property and its end position,
 * and start() wires both into a SpringAnimation with the configured velocity and damping. It then
 * runs the spring at once or after the delay. The end listener either restarts the spring for
 * repeating animations or calls the caller's completion block, and a cancelled spring does
 * neither. cancel() drops a pending delayed start as well as the running spring.
 */
package app.animation

import android.os.Handler
import android.os.Looper
import android.view.View
import androidx.dynamicanimation.animation.DynamicAnimation
import androidx.dynamicanimation.animation.DynamicAnimation.OnAnimationEndListener
import androidx.dynamicanimation.animation.FloatPropertyCompat
import androidx.dynamicanimation.animation.SpringAnimation
import androidx.dynamicanimation.animation.SpringForce

abstract class SpringAnimator : BaseAnimation() {
    private var spring: SpringAnimation? = null
    private var handler: Handler? = null

    private var startValue: Float = 0f
    /**
     * 0 means unset, and start() then falls back to the no-bounce ratio of 1.
     */
    private var dampingRatio: Float = 0f
    private var startVelocity: Float = 0f

    fun setDampingRatio(dampingRatio: Float) {
        this.dampingRatio = dampingRatio
    }

    fun setStartVelocity(startVelocity: Float) {
        this.startVelocity = startVelocity
    }

    override fun start(target: View, onAnimationEndBlock: () -> Unit) {
        val property = createProperty(target)
        val spring = SpringAnimation(target, property, endValue)
        spring.setStartVelocity(startVelocity)
        spring.spring.setDampingRatio(if (dampingRatio == 0f) SpringForce.DAMPING_RATIO_NO_BOUNCY else dampingRatio)
        spring.setMinimumVisibleChange(DynamicAnimation.MIN_VISIBLE_CHANGE_ALPHA)
        val animator = this
        spring.addEndListener(OnAnimationEndListener { animation, canceled, value, velocity ->
            onSpringEnd(
                animator,
                spring,
                onAnimationEndBlock,
                animation,
                canceled,
                value,
                velocity
            )
        })
        this.spring = spring

        // delay is in seconds, so 0.25 becomes a 250 ms post on a main-thread Handler that is
        // created once and reused across starts.
        if (delay > 0) {
            if (this.handler == null) {
                val mainLooper = Looper.getMainLooper()
                this.handler = Handler(mainLooper)
            }
            this.handler?.postDelayed(
                {
                    // Read when the delayed start fires, so repeats restart from the value the
                    // property had at that moment; progress properties always report 0.
                    this.startValue = property.getValue(target)
                    this.startSpring(animator)
                }, (delay * 1000).toLong(),
            )
        } else {
            this.startValue = property.getValue(target)
            this.spring?.start()
        }
    }

    override fun cancel() {
        // Clears every pending post, so a delayed start that has not fired yet never runs.
        this.handler?.removeCallbacksAndMessages(null)
        this.spring?.cancel()
    }

    abstract val endValue: Float

    abstract fun createProperty(target: View): FloatPropertyCompat<View>

    private fun startSpring(animator: SpringAnimator) {
        animator.spring?.start()
    }

    companion object {
        private fun onSpringEnd(
            animator: SpringAnimator,
            spring: SpringAnimation,
            onAnimationEndBlock: () -> Unit,
            animation: DynamicAnimation<*>,
            canceled: Boolean,
            value: Float,
            velocity: Float
        ) {
            if (!canceled) {
                // A repeating animation springs again from its start value to its end value
                if (animator.repeat) {
                    // Both ends are set explicitly so that each repeat begins at the recorded
                    // startValue, not where the last run stopped.
                    spring.spring.setFinalPosition(animator.endValue)
                    spring.setStartValue(animator.startValue)
                    spring.start()
                } else {
                    onAnimationEndBlock.invoke()
                }
            }
        }
    }
}
