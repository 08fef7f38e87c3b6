/*
 * Draws a red-dot style marker over a wrapped view, choosing it by the type of the last RedUIData
 * it received, and keeps report data parsed from the same update. The view is registered with
 * WhatsNewManager while attached to a window and removed on detach, and its id is whatever
 * setRedId last stored.
 */
package com.tencent.fennovex.widget_impl.widget.wrapperview.redwrapper

import com.cybelio.kmm.business.whatsnew.widget.uidata.IUIData
import com.cybelio.kmm.business.whatsnew.widget.uidata.RedUIData
import android.content.Context
import android.graphics.Canvas
import android.util.AttributeSet
import app.quavinex.QuaviNexDrawer
import log.Logger2
import org.json.JSONObject
import app.whatsnew2.WhatsNewManager
import com.cybelio.kmm.business.whatsnew.widget.WNId
import app.version.WhatsNewEntry
import origin.OriginType

class WhatsNewWrapperView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : BaseWrapperView(context, attrs, defStyleAttr), WhatsNewEntry {
    private val tag = "RedWrapper"
    private var uiData: RedUIData? = null
    private var extraJson: JSONObject? = null
    private var redId: WNId = WNId("")

    init {
        // A FrameLayout skips its own draw pass by default, which would bypass the draw override
        // below.
        setWillNotDraw(false)
    }

    override fun updateUiData(uiData: IUIData) {
        Logger2.log("Robin $tag redId" + redId.id + " render value: " + uiData)

        // Data of any other class leaves the earlier uiData in place, but extraJson is still
        // updated from it below.
        if (uiData is RedUIData) {
            this.uiData = uiData
        }

        if (uiData.type != IUIData.defaultOriginType) {
            val json = uiData.reportData
            // An empty reportData keeps the previous extraJson, and malformed text makes
            // JSONObject throw.
            if (json.isNotEmpty()) {
                extraJson = JSONObject(json)
            }
        } else {
            extraJson = null
        }

        // Schedules a redraw and may be called off the UI thread.
        postInvalidate()
    }

    override fun draw(canvas: Canvas) {
        // Children draw first, so the marker is painted on top of the wrapped view.
        super.draw(canvas)
        uiData?.let {
            val type = it.type
            // the painters draw the shared components, not the bound data itself
            when (type) {
                OriginType.redPointType() -> {
                    QuaviNexDrawer.drawDot(canvas, RedUIData.default)
                }

                OriginType.iconType() -> {
                    QuaviNexDrawer.drawIconBadge(canvas, RedUIData.rediconNew)
                }

                OriginType.highlightType() -> {
                    QuaviNexDrawer.drawDot(canvas, RedUIData.highlight)
                }

                else -> {}
            }
        }
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()

        Logger2.log("Robin $tag redId" + redId.id + " onAttachedToWindow")

        WhatsNewManager.saveWhatsNew(this)
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        Logger2.log("Robin $tag redId" + redId.id + " onDetachedFromWindow")
        WhatsNewManager.removeWhatsNew(this)
    }

    override val id: WNId
        get() = redId

    fun getRedId(): WNId {
        return this.redId
    }

    fun getExtraJson(): JSONObject? {
        return extraJson
    }

    /**
     * This does not register again with WhatsNewManager; the new id only shows through id and
     * later logs.
     */
    fun setRedId(redId: WNId) {
        this.redId = redId
    }
}
