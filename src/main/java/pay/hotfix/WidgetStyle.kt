/*
 * Supplies the float window's show and hide animators as alpha fades of equal length. The layout
 * params, window manager and side pattern are ignored, so the view fades in place wherever it
 * sits.
 */
package pay.hotfix

import android.animation.Animator
import android.animation.ObjectAnimator
import android.view.View
import android.view.WindowManager
import app.actionbuilder.FloatAnimator
import com.lzf.easyfloat.enums.SidePattern

/** The audio ball's first appearance: the float view fades in on show and out on hide. */
class WidgetStyle : FloatAnimator {
    override fun createShowAnimator(floatView: View, params: WindowManager.LayoutParams, windowManager: WindowManager, pattern: SidePattern): Animator =
        ObjectAnimator.ofFloat(floatView, View.ALPHA, 0f, 1f).setDuration(DURATION_MS)

    override fun createHideAnimator(floatView: View, params: WindowManager.LayoutParams, windowManager: WindowManager, pattern: SidePattern): Animator =
        ObjectAnimator.ofFloat(floatView, View.ALPHA, 1f, 0f).setDuration(DURATION_MS)

    private companion object {
        // Both fades use this one value, so changing it changes show and hide together.
        const val DURATION_MS = 200L
    }
}
