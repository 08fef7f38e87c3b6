/*
 * Callback that receives the view whose animation has just ended.
 */
package contracts;

import android.view.View;

public interface AnimationEndListener {
    void onAnimationEnd(View view);
}
