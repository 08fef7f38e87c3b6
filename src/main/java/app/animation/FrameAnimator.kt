/*
 * Animates a view's frame from its current rect to finalValue, which must be a Rect.
 * RectTypeEvaluator writes each interpolated rect back to the view.
 */
package app.animation

import android.animation.ValueAnimator
import android.graphics.Rect
import android.view.View

import app.util.AnimationUtils2 as AnimationUtils

internal class FrameAnimator : InterpolatedAnimation() {

    override fun createAnimator(target: View): ValueAnimator {
        val evaluator = RectTypeEvaluator(target)

        return ValueAnimator.ofObject(
            evaluator,
            AnimationUtils.getFrame(target),
            finalValue as Rect
        )
    }
}
