/*
 * Builds fade-in and fade-out animators for a floating window. Each one runs a ValueAnimator over
 * the alpha of the content layout given at construction. Show animators go from 0 to 1 and hide
 * animators from 1 to 0, and both delegate to one private builder. The returned animator is not
 * started here, so the caller must start it.
 */
package app.ui

import android.animation.Animator
import android.animation.ValueAnimator
import android.view.View
import android.view.WindowManager
import android.widget.LinearLayout
import app.actionbuilder.FloatAnimator
import com.lzf.easyfloat.enums.SidePattern

/**
 * 自定义渐变动画工厂
 */
class FadeAnimatorFactory(private val contentLayout: LinearLayout) : FloatAnimator {
    private fun createAnimator(
        floatView: View,
        params: WindowManager.LayoutParams,
        windowManager: WindowManager,
        sidePattern: SidePattern,
        isHide: Boolean
    ): Animator {
        val animator = ValueAnimator.ofFloat(
            if (isHide) 1f else 0f,
            if (isHide) 0f else 1f
        )
        // If reading the value or setting alpha throws, the animator cancels itself instead of
        // continuing updates.
        animator.addUpdateListener { animation ->
            try {
                val alpha = animation.animatedValue as Float
                floatView.alpha = alpha
            } catch (e: Exception) {
                animator.cancel()
            }
        }
        return animator
    }

    override fun createShowAnimator(
        floatView: View,
        params: WindowManager.LayoutParams,
        windowManager: WindowManager,
        sidePattern: SidePattern
    ): Animator {
        return createAnimator(contentLayout, params, windowManager, sidePattern, false)
    }

    override fun createHideAnimator(
        floatView: View,
        params: WindowManager.LayoutParams,
        windowManager: WindowManager,
        sidePattern: SidePattern
    ): Animator {
        return createAnimator(contentLayout, params, windowManager, sidePattern, true)
    }
}
