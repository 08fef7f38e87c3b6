package utils;

import android.view.MotionEvent;

/** Reads the pointer index packed into a motion event's action. */
public final class MotionEventUtils {
    private MotionEventUtils() {
    }

    public static int getActionIndex(int action) {
        return (action & MotionEvent.ACTION_POINTER_INDEX_MASK) >> MotionEvent.ACTION_POINTER_INDEX_SHIFT;
    }
}
