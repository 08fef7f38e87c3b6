/*
 * Animates a view from its current transform state to the state built from the finalValue string,
 * which must be a String. The view goes to TransformEvaluator.
 */
package app.animation

import android.animation.ValueAnimator
import android.view.View

internal class TransformAnimator : InterpolatedAnimation() {

    override fun createAnimator(target: View): ValueAnimator {
        val evaluator = TransformEvaluator(target)

        return ValueAnimator.ofObject(
            evaluator,
            target.toTransformState(),
            TransformState(finalValue as String, target)
        )
    }
}
