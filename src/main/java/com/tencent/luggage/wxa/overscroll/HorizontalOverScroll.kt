/*
 * Shows an over-scroll by sliding the child sideways with translationX, so the offset is a
 * horizontal shift in pixels bounded by plus or minus the child's width.
 */
package com.tencent.luggage.wxa.overscroll

import android.view.View
import com.tencent.mm.ui.widget.pulldown.IOverScroll

class HorizontalOverScroll : IOverScroll {
    override fun setOffset(child: View?, offset: Int) {
        child?.translationX = offset.toFloat()
    }

    override fun getOffset(child: View?): Int {
        // toInt truncates toward zero, so a translation of 12.7 reads back as 12 and -3.9 as -3.
        return child?.translationX?.toInt() ?: 0
    }

    override fun getMaxOffset(child: View?): Int {
        return child?.width ?: 0
    }

    override fun getMinOffset(child: View?): Int {
        return 0 - (child?.width ?: 0)
    }

    override fun springBack(child: View?) {
    }

    override fun stopSpringBack(child: View?) {
    }

}
