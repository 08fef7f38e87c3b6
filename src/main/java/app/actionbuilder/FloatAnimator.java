/*
 * Interface for building the show and hide Animators of a floating view, given its window layout
 * params, WindowManager and side pattern.
 */
package app.actionbuilder;

import android.animation.Animator;
import android.view.View;
import android.view.WindowManager;

import com.lzf.easyfloat.enums.SidePattern;

public interface FloatAnimator {
    Animator createShowAnimator(View floatView, WindowManager.LayoutParams params, WindowManager windowManager, SidePattern pattern);
    Animator createHideAnimator(View floatView, WindowManager.LayoutParams params, WindowManager windowManager, SidePattern pattern);
}
