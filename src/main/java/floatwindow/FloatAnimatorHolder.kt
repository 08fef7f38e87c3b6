/*
 * Binds a floating window's view, layout params and window manager to its FloatConfig, so the show
 * and dismiss animators come from the configured floatAnimator with its sidePattern; with no
 * animator configured, both return null.
 */
package floatwindow

import android.animation.Animator
import android.view.View
import android.view.WindowManager
import com.lzf.easyfloat.data.FloatConfig

class FloatAnimatorHolder(
    private val view: View,
    private val params: WindowManager.LayoutParams,
    private val windowManager: WindowManager,
    private val config: FloatConfig
) {

    fun createShowAnimator(): Animator? {
        return config.floatAnimator?.createShowAnimator(view, params, windowManager, config.sidePattern)
    }

    fun createDismissAnimator(): Animator? {
        return config.floatAnimator?.createHideAnimator(view, params, windowManager, config.sidePattern)
    }
}
