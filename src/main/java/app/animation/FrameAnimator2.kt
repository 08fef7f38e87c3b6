/*
 * Springs a view's frame rectangle: progress runs from 0 to 1, and each step goes to
 * RectTypeEvaluator with the frame read when start() was called and the Rect given as finalValue.
 */
package app.animation

import android.graphics.Rect
import android.view.View
import androidx.dynamicanimation.animation.FloatPropertyCompat
import app.util.AnimationUtils2

class FrameAnimator2 : SpringAnimator() {
    override val endValue: Float
        get() = 1f

    override fun createProperty(target: View): FloatPropertyCompat<View> {
        return FrameProperty(target, this)
    }

    private class FrameProperty(
        view: View, animator: FrameAnimator2
    ) : FloatPropertyCompat<View>("Frame") {
        private val startFrame = AnimationUtils2.getFrame(view)
        private val endFrame: Rect
        private val updater: RectTypeEvaluator

        init {
            // finalValue must hold a Rect; the cast throws ClassCastException for anything else.
            this.endFrame = animator.finalValue as Rect
            this.updater = RectTypeEvaluator(view)
        }

        override fun getValue(target: View): Float {
            return 0f
        }

        override fun setValue(target: View, value: Float) {
            this.updater.evaluateRect(value, startFrame, endFrame)
        }
    }
}
