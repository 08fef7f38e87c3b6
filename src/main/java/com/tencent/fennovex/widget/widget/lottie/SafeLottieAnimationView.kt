/*
 * A Lottie view whose onDraw catches any Exception thrown while drawing, so that frame is dropped
 * instead of crashing. FullscreenAdView uses it for animations.
 */
package com.tencent.fennovex.widget.widget.lottie

import android.content.Context
import android.graphics.Canvas
import android.util.AttributeSet
import com.airbnb.lottie.LottieAnimationView

open class SafeLottieAnimationView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : LottieAnimationView(context, attrs) {

    override fun onDraw(canvas: Canvas) {
        try {
            super.onDraw(canvas)
        } catch (e: Exception) {
            // 忽略绘制异常，防止浮窗崩溃
        }
    }
}
