/*
 * Animates a view's background color with a spring that runs a progress value from 0 to 1. The
 * custom property turns each step into a blend, made by ArgbTypeEvaluator, between the color the
 * view had when start() was called and the parsed target color.
 */
package app.animation

import android.view.View
import androidx.dynamicanimation.animation.FloatPropertyCompat
import app.util.AnimationUtils2
import app.util.ViewHelper

class BackgroundColorAnimator : SpringAnimator() {
    override val endValue: Float
        get() = 1f

    override fun createProperty(target: View): FloatPropertyCompat<View> {
        return BackgroundColorProperty(target, this)
    }

    private class BackgroundColorProperty(
        view: View, animator: BackgroundColorAnimator
    ) : FloatPropertyCompat<View>("hrBackgroundColor") {
        private val startColor = ViewHelper.getBackgroundColor(view)
        private val endColor: Int
        private val updater: ArgbTypeEvaluator

        init {
            val finalValue = animator.finalValue as String
            val endColorHexValue = AnimationUtils2.parseColor(finalValue)
            this.endColor = endColorHexValue
            this.updater = ArgbTypeEvaluator(view)
        }

        override fun getValue(target: View): Float {
            // Always 0, so the spring starts at progress 0, and SpringAnimator records 0 as the
            // value each repeat restarts from.
            return 0f
        }

        override fun setValue(target: View, value: Float) {
            this.updater.evaluateColor(value, startColor, endColor)
        }
    }
}
