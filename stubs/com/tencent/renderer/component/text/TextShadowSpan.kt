// Stand-in for the maker's UI renderer span (com.tencent.renderer, not available): a text shadow.
package com.tencent.renderer.component.text

import android.text.TextPaint
import android.text.style.CharacterStyle

class TextShadowSpan(
    private val dx: Float,
    private val dy: Float,
    private val radius: Float,
    private val color: Int,
) : CharacterStyle() {
    override fun updateDrawState(tp: TextPaint) {
        tp.setShadowLayer(radius, dx, dy, color)
    }
}
