/*
 * Shows an over-scroll by stretching the child vertically instead of moving it. The offset's size
 * becomes extra scaleY relative to the height, and its sign picks the pivot, with top for positive
 * and bottom for negative. getOffset rebuilds the offset from scaleY and the pivot, within plus or
 * minus the height.
 */
package com.tencent.luggage.wxa.overscroll

import android.view.View
import com.tencent.mm.ui.widget.pulldown.IOverScroll
import kotlin.math.abs

class ScaleOverScroll : IOverScroll {
    override fun setOffset(child: View?, offset: Int) {
        child ?: return
        // Example: offset -50 on a 200-pixel view gives scale 0.25, so scaleY becomes 1.25 with
        // the pivot at the bottom edge.
        val scale = abs(offset).toFloat() / (child.height)
        if (offset > 0) {
            child.pivotY = 0f
        } else {
            child.pivotY = child.height.toFloat()
        }
        child.scaleY = 1 + scale
    }

    override fun getOffset(child: View?): Int {
        child ?: return 0
        // Example: scaleY 1.25 on a 200-pixel view gives delta 50, which is returned as -50 when
        // the pivot sits at the bottom.
        val delta = (child.scaleY - 1) * child.height
        // A bottom pivot means the stretch came from a negative offset
        return if (child.pivotY > 0) -delta.toInt() else delta.toInt()
    }

    override fun getMaxOffset(child: View?): Int {
        return child?.height ?: 0
    }

    override fun getMinOffset(child: View?): Int {
        return 0 - (child?.height ?: 0)
    }

    override fun springBack(child: View?) {
    }

    override fun stopSpringBack(child: View?) {
    }

}
