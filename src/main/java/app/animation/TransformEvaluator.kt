/*
 * Blends two TransformState values component by component with start + t * (end - start), writes
 * the result into one reused state, and pushes it to the view through ViewHelper.setAnimatedValue
 * under the "transform" key.
 */
package app.animation

import android.animation.TypeEvaluator
import android.view.View
import app.util.ViewHelper

class TransformEvaluator(private val targetView: View) :
    TypeEvaluator<TransformState> {
    /**
     * Built with a null spec, so it starts as a copy of the view's current transform with no skew.
     * Every call overwrites and returns this same object, so a caller that keeps a result must
     * copy it.
     */
    private val tempState: TransformState = TransformState(null, targetView)

    fun interpolate(
        t: Float,
        startValue: TransformState,
        endValue: TransformState
    ): TransformState {
        // Example: rotation from 0 to 90 at t = 0.5 gives 45. A bouncy spring can push t past 1,
        // so t = 1.1 gives 99.
        val rotation =
            startValue.getRotation() + t * (endValue.getRotation() - startValue.getRotation())
        tempState.setRotation(rotation)

        val rotationX =
            startValue.getRotationX() + t * (endValue.getRotationX() - startValue.getRotationX())
        tempState.setRotationX(rotationX)

        val rotationY =
            startValue.getRotationY() + t * (endValue.getRotationY() - startValue.getRotationY())
        tempState.setRotationY(rotationY)

        val scaleX = startValue.getScaleX() + t * (endValue.getScaleX() - startValue.getScaleX())
        tempState.setScaleX(scaleX)

        val scaleY = startValue.getScaleY() + t * (endValue.getScaleY() - startValue.getScaleY())
        tempState.setScaleY(scaleY)

        val translationX =
            startValue.getTranslationX() + t * (endValue.getTranslationX() - startValue.getTranslationX())
        tempState.setTranslationX(translationX)

        val translationY =
            startValue.getTranslationY() + t * (endValue.getTranslationY() - startValue.getTranslationY())
        tempState.setTranslationY(translationY)

        val pivotX = startValue.getPivotX() + t * (endValue.getPivotX() - startValue.getPivotX())
        tempState.setPivotX(pivotX)

        val pivotY = startValue.getPivotY() + t * (endValue.getPivotY() - startValue.getPivotY())
        tempState.setPivotY(pivotY)

        // Skew stays unset unless an end sets it; an end without skew counts as 0 there.
        if (startValue.getSkewX() != null || endValue.getSkewX() != null) {
            // Both axes are blended as soon as either end has skewX. Example: a start without
            // skew, an end skewX of 20 and t = 0.5 give skewX 10.
            val startSkewX = startValue.getSkewX() ?: 0f
            val startSkewY = startValue.getSkewY() ?: 0f
            tempState.setSkewX(startSkewX + t * ((endValue.getSkewX() ?: 0f) - startSkewX))
            tempState.setSkewY(startSkewY + t * ((endValue.getSkewY() ?: 0f) - startSkewY))
        }

        ViewHelper.setAnimatedValue(targetView, "transform", tempState)
        return tempState
    }

    override fun evaluate(
        t: Float,
        startValue: TransformState,
        endValue: TransformState
    ): TransformState {
        // Delegates to interpolate, so use as a TypeEvaluator also writes to the view.
        return interpolate(t, startValue, endValue)
    }
}
