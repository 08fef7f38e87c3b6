package app.voice

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import app.util5.DimenUtils

/**
 * Leaves a gap of the given dp above every item but the first.
 */
class SpacingItemDecoration(private val spacingDp: Int) : RecyclerView.ItemDecoration() {
    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        if (parent.getChildAdapterPosition(view) > 0) {
            outRect.top = DimenUtils.dpToPx(spacingDp.toFloat())
        }
    }
}
