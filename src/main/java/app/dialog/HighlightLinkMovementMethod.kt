/*
 * Handles touches on a TextView's clickable spans: the touched link is shaded gray and selected on
 * press, then clicked on release. Each touch point is mapped from view coordinates to a text
 * offset, and the ClickableSpan at that offset is found. The buffer then gets a background span
 * and selection that match the action. A touch that hits no link clears the selection and is
 * reported unhandled. The companion keeps one shared instance, created on first request.
 */
package app.dialog

import android.graphics.Color
import android.text.Selection
import android.text.Spannable
import android.text.Spanned
import android.text.method.LinkMovementMethod
import android.text.method.MovementMethod
import android.text.style.BackgroundColorSpan
import android.text.style.ClickableSpan
import android.view.MotionEvent
import android.widget.TextView

/**
 * LinkMovementMethod with link highlight support
 */
class HighlightLinkMovementMethod : LinkMovementMethod() {

    override fun onTouchEvent(widget: TextView, buffer: Spannable, event: MotionEvent): Boolean {
        val action = event.action

        if (action == MotionEvent.ACTION_UP ||
            action == MotionEvent.ACTION_DOWN ||
            action == MotionEvent.ACTION_MOVE) {

            var x = event.x.toInt()
            var y = event.y.toInt()

            // Converts to layout coordinates by removing padding and adding scroll. Example: touch
            // y 120 with top padding 20 and scrollY 300 gives layout y 400.
            x -= widget.totalPaddingLeft
            y -= widget.totalPaddingTop

            x += widget.scrollX
            y += widget.scrollY

            val layout = widget.layout
            val line = layout.getLineForVertical(y)
            val off = layout.getOffsetForHorizontal(line, x.toFloat())

            // Only the first span at the offset is shaded, selected and clicked.
            val links = buffer.getSpans(off, off, ClickableSpan::class.java)

            if (links.isNotEmpty()) {
                if (action == MotionEvent.ACTION_UP) {
                    // On release the link is clicked first, then a transparent background span is
                    // added over its range and the selection is dropped.
                    links[0].onClick(widget)
                    buffer.setSpan(
                        BackgroundColorSpan(Color.TRANSPARENT),
                        buffer.getSpanStart(links[0]),
                        buffer.getSpanEnd(links[0]),
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                    )
                    Selection.removeSelection(buffer)
                } else if (action == MotionEvent.ACTION_DOWN) {
                    buffer.setSpan(
                        BackgroundColorSpan(Color.GRAY),
                        buffer.getSpanStart(links[0]),
                        buffer.getSpanEnd(links[0]),
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                    )
                    Selection.setSelection(
                        buffer,
                        buffer.getSpanStart(links[0]),
                        buffer.getSpanEnd(links[0])
                    )
                } else if (action == MotionEvent.ACTION_MOVE) {
                    // Moving over a link clears the shading and selection the same way as release,
                    // but does not click.
                    buffer.setSpan(
                        BackgroundColorSpan(Color.TRANSPARENT),
                        buffer.getSpanStart(links[0]),
                        buffer.getSpanEnd(links[0]),
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                    )
                    Selection.removeSelection(buffer)
                }
                // DOWN, MOVE and UP over a link are consumed. Other actions, including CANCEL,
                // return false without reaching LinkMovementMethod.
                return true
            } else {
                Selection.removeSelection(buffer)
            }
        }

        return false
    }

    companion object {
        /**
         * Created lazily on the first getMovementMethod call, with no locking.
         */
        private var instance: LinkMovementMethod? = null

        fun getMovementMethod(): MovementMethod? {
            if (instance == null) {
                instance = HighlightLinkMovementMethod()
            }
            return instance
        }
    }
}
