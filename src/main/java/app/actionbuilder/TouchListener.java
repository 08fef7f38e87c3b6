/*
 * Single-method callback that receives each MotionEvent passed to it.
 */
package app.actionbuilder;

import android.view.MotionEvent;

public interface TouchListener {
    void onTouchEvent(MotionEvent event);
}
