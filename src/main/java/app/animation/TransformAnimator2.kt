/*
 * Springs a view's whole transform: progress runs from 0 to 1, and each step has
 * TransformEvaluator blend the state read from the view when start() was called into the state
 * parsed from finalValue.
 */
package app.animation

import android.view.View
import androidx.dynamicanimation.animation.FloatPropertyCompat

class TransformAnimator2 : SpringAnimator() {
    override val endValue: Float
        get() = 1f

    override fun createProperty(target: View): FloatPropertyCompat<View> {
        return TransformProperty(target, this)
    }

    private class TransformProperty(
        view: View, animator: TransformAnimator2
    ) : FloatPropertyCompat<View>("transform") {
        private val startTransform = view.toTransformState()
        private val endTransform: TransformState
        private val updater: TransformEvaluator

        init {
            // finalValue must be a String in TransformState's pipe format; an empty string means
            // the identity transform.
            val value = animator.finalValue as String
            this.endTransform = TransformState(value, view)
            this.updater = TransformEvaluator(view)
        }

        override fun getValue(target: View): Float {
            return 0f
        }

        override fun setValue(target: View, value: Float) {
            this.updater.interpolate(value, startTransform, endTransform)
        }
    }
}
