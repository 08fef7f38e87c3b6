package testutil

import android.os.SystemClock
import android.view.MotionEvent
import android.view.View

/** Draws cells (numbered 1 to 9, three a row) on a pattern lock view with one finger stroke across it. */
fun drawPattern(view: View, vararg cells: Int) {
    val size = minOf(view.width, view.height) / 3f
    val t = SystemClock.uptimeMillis()
    cells.forEachIndexed { i, cell ->
        val x = ((cell - 1) % 3 + 0.5f) * size
        val y = ((cell - 1) / 3 + 0.5f) * size
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + i, if (i == 0) MotionEvent.ACTION_DOWN else MotionEvent.ACTION_MOVE, x, y, 0))
    }
    view.dispatchTouchEvent(MotionEvent.obtain(t, t + cells.size, MotionEvent.ACTION_UP, 0f, 0f, 0))
}
