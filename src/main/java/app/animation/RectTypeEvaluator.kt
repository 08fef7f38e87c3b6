/*
 * Interpolates between two rects and applies each result to the view through ViewHelper under the
 * property name "frame", so computing a value also moves the view. evaluate only delegates to
 * evaluateRect.
 */
package app.animation

import android.animation.RectEvaluator
import android.animation.TypeEvaluator
import android.graphics.Rect
import android.view.View

import app.util.ViewHelper

/**
 * Rect evaluator that applies each intermediate rect as the view's frame.
 */
internal class RectTypeEvaluator(private val targetView: View) : TypeEvaluator<Rect> {
    private val rectEvaluator = RectEvaluator()

    fun evaluateRect(fraction: Float, startValue: Rect, endValue: Rect): Rect {
        val result = rectEvaluator.evaluate(fraction, startValue, endValue)!!
        ViewHelper.setFrameProperty(targetView, "frame", result)
        return result
    }

    override fun evaluate(fraction: Float, startValue: Rect, endValue: Rect): Rect {
        return evaluateRect(fraction, startValue, endValue)
    }
}
