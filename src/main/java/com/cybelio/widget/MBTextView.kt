/*
 * Text view whose glyphs are drawn with FILL_AND_STROKE at a stroke width read from attributes,
 * 0.9 by default, which thickens the text. It shortens any text longer than a configured maxLength
 * to that many characters plus "...", and a maxLength of 0 turns the shortening off.
 */
package com.cybelio.widget

import android.content.Context
import android.content.res.TypedArray
import android.graphics.Paint
import android.text.SpannableStringBuilder
import android.util.AttributeSet
import android.widget.TextView
import androidx.annotation.Nullable
import androidx.appcompat.widget.AppCompatTextView
import app.resources2.ResourceIds

open class MBTextView : AppCompatTextView {

    private var strokeWidth: Float = 0.9f
    private var maxLength: Int = 0

    constructor(context: Context) : this(context, null)
    constructor(context: Context, @Nullable attrs: AttributeSet?) : this(context, attrs, 0)
    constructor(context: Context, @Nullable attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        var typedArray: TypedArray = context.obtainStyledAttributes(attrs, ResourceIds.mbTextViewAttrs, defStyleAttr, 0)
        strokeWidth = typedArray.getFloat(ResourceIds.valueOne, 0.9f)
        maxLength = typedArray.getInt(ResourceIds.zeroBase, 0)
        val paint = getPaint()
        paint.strokeWidth = strokeWidth
        paint.style = Paint.Style.FILL_AND_STROKE
        typedArray.recycle()
    }

    override fun setText(text: CharSequence?, type: TextView.BufferType?) {
        // Example: with maxLength 4, "abcdefg" becomes "abcd..."; spans inside the kept prefix
        // carry over through SpannableStringBuilder.
        if (maxLength != 0 && text != null && text.isNotEmpty() && text.length > maxLength) {
            val charSequence = text.subSequence(0, maxLength)
            val spannableStringBuilder = SpannableStringBuilder(charSequence).append("...")
            super.setText(spannableStringBuilder, type)
        } else {
            super.setText(text, type)
        }
    }
}
