package com.tencent.fennovex.widget_impl.widget.wrapperview.redwrapper.custom

import android.content.Context
import android.graphics.Canvas
import android.util.AttributeSet
import app.quavinex.QuaviNexDrawer
import com.tencent.fennovex.widget_impl.widget.wrapperview.redwrapper.BaseWrapperView
import log.Logger2

class CustomWrapperView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : BaseWrapperView(context, attrs, defStyleAttr) {
    private var uiData: CustomUiData? = null
    private val tag = "NumberWrapperView"

    init {
        // Without this the draw override is never invoked.
        setWillNotDraw(false)
    }

    override fun draw(canvas: Canvas) {
        super.draw(canvas)
        uiData?.let {
            val type = it.type
            // Types other than the count and the dot draw nothing.
            if (type == CustomUiType.typeOne) {
                QuaviNexDrawer.drawCountBadge(canvas, it)
            } else if (type == CustomUiType.typeTwo) {
                QuaviNexDrawer.drawDotIfVisible(canvas, it)
            }
        }
    }

    fun setUiData(uiData: CustomUiData) {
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

    /** Drops the shown data, so nothing is drawn until the next setUiData. */
    fun clear() {
        this.uiData = null
        postInvalidate()
    }

    fun getTypeValue(): String {
        // Returns the text "null" when no data has been set.
        return uiData?.type.toString()
    }

    fun getContent(): String {
        // The shown count ("99+" past the maximum); an empty string when there is no data.
        uiData?.let {
            return it.getCountText()
        }
        return ""
    }
}
