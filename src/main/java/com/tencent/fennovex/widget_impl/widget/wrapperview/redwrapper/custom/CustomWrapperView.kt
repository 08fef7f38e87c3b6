package com.tencent.fennovex.widget_impl.widget.wrapperview.redwrapper.custom

import android.content.Context
import android.graphics.Canvas
import android.util.AttributeSet
import painter.RedPainter
import com.tencent.fennovex.widget_impl.widget.wrapperview.redwrapper.BaseWrapperView
import log.Logger2

class CustomWrapperView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : BaseWrapperView(context, attrs, defStyleAttr) {
    private var uiData: CustomRedData? = null
    private val tag = "NumberWrapperView"

    init {
        // Without this the draw override is never invoked.
        setWillNotDraw(false)
    }

    override fun draw(canvas: Canvas) {
        super.draw(canvas)
        uiData?.let {
            val type = it.type
            // Types other than number and label draw nothing.
            if (type == CustomRedType.numberType()) {
                RedPainter.drawNumber(canvas, it)
            } else if (type == CustomRedType.labelType()) {
                RedPainter.drawLabel(canvas, it)
            }
        }
    }

    fun setUiData(uiData: CustomRedData) {
        Logger2.log("Robin $tag render value: $uiData")
        this.uiData = uiData

        // postInvalidate allows updates from any thread.
        postInvalidate()
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        Logger2.log("Robin $tag onAttachedToWindow")
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        Logger2.log("Robin $tag onDetachedFromWindow")
    }

    fun refresh() {}

    fun getTypeValue(): String {
        // Returns the text "null" when no data has been set.
        return uiData?.type.toString()
    }

    fun getContent(): String {
        // Falls back to an empty string when there is no data or its content is null.
        uiData?.let {
            it.content?.let { return it }
        }
        return ""
    }
}
