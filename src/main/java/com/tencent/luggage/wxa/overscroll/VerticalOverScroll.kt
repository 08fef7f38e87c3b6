/*
 * Shows an over-scroll by moving the child up or down with translationY, with the offset in pixels
 * bounded by plus or minus the child's height.
 */
package com.tencent.luggage.wxa.overscroll

import android.view.View
import com.tencent.mm.ui.widget.pulldown.IOverScroll

class VerticalOverScroll : IOverScroll {
    override fun setOffset(child: View?, offset: Int) {
        child?.translationY = offset.toFloat()
    }

    override fun getOffset(child: View?): Int {
        // toInt truncates toward zero, so a translation of -8.9 reads back as -8.
        return child?.translationY?.toInt() ?: 0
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
