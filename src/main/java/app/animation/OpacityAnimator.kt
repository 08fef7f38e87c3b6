/*
 * Animates the view's alpha from its current value to finalValue converted by
 * AnimationUtils.toFloatValue. When finalValue is null it animates to fully opaque 1.0.
 */
package app.animation

import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.view.View

import app.util.AnimationUtils2 as AnimationUtils

internal class OpacityAnimator : InterpolatedAnimation() {

    override fun createAnimator(target: View): ValueAnimator {
        return ObjectAnimator.ofFloat(
            target,
            View.ALPHA.name,
            target.alpha,
            if (finalValue != null) AnimationUtils.toFloatValue(finalValue!!) else 1.0f
        )
    }

    companion object
}
