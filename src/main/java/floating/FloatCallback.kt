/*
 * Receives a floating view's events: show, dismiss, touch, click, long click, drag, and a result
 * carrying a host flag.
 */
package floating

import android.view.MotionEvent
import android.view.View

interface FloatCallback {

    fun onShow(view: View)

    fun dismiss()

    fun onTouch(view: View, event: MotionEvent)

    fun onClick(view: View)

    fun onLongClick(view: View)

    fun onResult(isHost: Boolean, activity: String, view: View?)

    fun onDrag(view: View, event: MotionEvent)

}
