package com.tencent.fennovex.widget_impl.widget.wrapperview.redwrapper

import component.ComponentModel
import component.RedDotComponent
import android.content.Context
import android.graphics.Canvas
import android.util.AttributeSet
import painter.RedPainter
import log.Logger2
import org.json.JSONObject
import reddot.RedManager
import exposure.ExposureInfo
import exposure.RedWrapperSource
import redtype.RedDotTypes

class WhatsNewWrapperView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : BaseWrapperView(context, attrs, defStyleAttr), RedWrapperSource {
    private val tag = "RedWrapper"
    private var uiData: RedDotComponent? = null
    private var extraJson: JSONObject? = null
    /**
     * Empty id until setRedId is called; the logs show it as such.
     */
    private var redId: ExposureInfo = ExposureInfo("")

    init {
        // FrameLayout skips drawing by default, so draw() below would never run without this.
        setWillNotDraw(false)
    }

    override fun bindUiData(uiData: ComponentModel) {
        Logger2.log("Robin $tag redId" + redId.id + " render value: " + uiData)

        // Other model types leave the previous uiData and its drawing in place, though extraJson
        // is still updated below.
        if (uiData is RedDotComponent) {
            this.uiData = uiData
        }

        if (uiData.type != ComponentModel.none()) {
            val json = uiData.json()
            // An empty json keeps the previous extraJson; only the none type clears it. Malformed
            // json makes JSONObject throw.
            if (json.isNotEmpty()) {
                extraJson = JSONObject(json)
            }
        } else {
            extraJson = null
        }

        // postInvalidate lets this be called off the UI thread.
        postInvalidate()
    }

    override fun draw(canvas: Canvas) {
        super.draw(canvas)
        uiData?.let {
            val type = it.type
            // the painters draw the shared components, not the bound data itself
            when (type) {
                RedDotTypes.dotType() -> {
                    RedPainter.drawDot(canvas, RedDotComponent.defaultDot())
                }

                RedDotTypes.countType() -> {
                    RedPainter.drawCount(canvas, RedDotComponent.defaultCount())
                }

                RedDotTypes.secondaryDotType() -> {
                    RedPainter.drawDot(canvas, RedDotComponent.defaultSecondaryDot())
                }

                else -> {}
            }
        }
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()

        Logger2.log("Robin $tag redId" + redId.id + " onAttachedToWindow")

        // Registered only while attached and removed on detach, so repeated attach and detach
        // cycles stay balanced.
        RedManager.register(this)
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        Logger2.log("Robin $tag redId" + redId.id + " onDetachedFromWindow")
        RedManager.unregister(this)
    }

    override fun getRedId(): ExposureInfo {
        return this.redId
    }

    fun getExtraJson(): JSONObject? {
        return extraJson
    }

    fun setRedId(redId: ExposureInfo) {
        this.redId = redId
    }
}
