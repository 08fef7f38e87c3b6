/*
 * A single-method listener that receives each MotionEvent passed to it.
 */
package floating

import android.view.MotionEvent

interface MotionListener {
    fun onMotionEvent(event: MotionEvent): Unit
}
