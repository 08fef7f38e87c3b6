/*
 * Interpolates between two ARGB colors and hands each interpolated color to the view's border
 * renderer, when ViewHelper returns one, before returning it. evaluate only delegates to
 * evaluateColor, so every animation frame updates the renderer.
 */
package app.animation

import android.animation.ArgbEvaluator
import android.animation.TypeEvaluator
import android.view.View

import app.util.ViewHelper

/**
 * Color evaluator that also pushes each intermediate color to the view's border renderer.
 */
internal class ArgbTypeEvaluator(private val targetView: View) : TypeEvaluator<Int> {
    private val argbEvaluator = ArgbEvaluator()

    fun evaluateColor(fraction: Float, startValue: Int, endValue: Int): Int {
        val result = argbEvaluator.evaluate(fraction, startValue, endValue) as Int
        ViewHelper.getCssBorderRenderer(targetView)?.setBackgroundColor(result)
        return result
    }

    override fun evaluate(fraction: Float, startValue: Int, endValue: Int): Int {
        return evaluateColor(fraction, startValue, endValue)
    }
}
