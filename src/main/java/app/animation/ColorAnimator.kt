/*
 * Animates a view from its current background color to finalValue. finalValue must be a color
 * string that AnimationUtils parses. ArgbTypeEvaluator pushes each step to the border renderer.
 */
package app.animation

import android.animation.ValueAnimator
import android.view.View

import app.util.AnimationUtils2 as AnimationUtils
import app.util.ViewHelper

internal class ColorAnimator : InterpolatedAnimation() {

    override fun createAnimator(target: View): ValueAnimator {
        val evaluator = ArgbTypeEvaluator(target)

        return ValueAnimator.ofObject(
            evaluator,
            ViewHelper.getBackgroundColor(target),
            AnimationUtils.parseColor(finalValue as String)
        )
    }
}
