/*
 * A contract for building the enter and exit Animators of a floating view from its window layout
 * parameters, WindowManager and side pattern.
 */
package floating

import android.animation.Animator
import android.view.View
import android.view.WindowManager
import com.lzf.easyfloat.enums.SidePattern

interface AnimatorFactory {

    fun createEnterAnimator(view: View, params: WindowManager.LayoutParams, windowManager: WindowManager, sidePattern: SidePattern): Animator

    fun createExitAnimator(view: View, params: WindowManager.LayoutParams, windowManager: WindowManager, sidePattern: SidePattern): Animator

}
