// Stand-in for the Hippy engine (outside code, not rebuilt): hands a native view's touches to scripts.
package com.tencent.mtt.hippy.uimanager;

import android.view.MotionEvent;

public class NativeGestureDispatcher {
    /** True when scripts handle the touch; without an engine no script listens. */
    public boolean handleTouchEvent(MotionEvent event) {
        return false;
    }
}
