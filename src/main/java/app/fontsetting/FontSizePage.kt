/*
 * Lets the user pick a font scale from four fixed steps and asks the host to apply it.
 * onSetupViews reads the incoming fontScale parameter, snaps it to the nearest step, stores that
 * step in currentIndex and sends a browse report. progressToIndex and indexToProgress map between
 * slider progress in 0..1 and step indices. applyFontScale sends the step chosen by currentIndex
 * through setFontScale. On retcode 0 it shows a success toast and then navigates back; otherwise
 * it shows the returned message.
 */
package app.fontsetting

import com.tencent.fennovex.lct_jalderel.base.MtaAction
import com.tencent.kuikly.core.log.KLog
import com.tencent.kuikly.core.nvi.serialization.json.JSONObject
import app.fensavio.ListContainer
import app.fensavio.NodeBuilder
import app.observable.observable
import app.pager2.BasePager
import pager2.callModule
import pager2.getModule
import reactive.ReactiveNoopHandler
import kotlin.math.abs

/**
 * 字体大小设置页
 */
class FontSizePage : BasePager() {  

    /**
     * Allowed scales in ascending order; currentIndex and slider progress both index into this
     * array.
     */
    private val scales = floatArrayOf(0.875f, 1.0f, 1.125f, 1.25f)
    
    /**
     * Starts at 1, which is scale 1.0; it must stay within scales' indices because
     * getSelectedScale reads scales[currentIndex] unchecked.
     */
    var currentIndex: Int by observable(ReactiveNoopHandler.NO_OP, 1)
    
    var currentFontScale: Float by observable(ReactiveNoopHandler.NO_OP, 1.0f)

    override fun onSetupViews() {
        super.onSetupViews()
        KLog.i("font created", "fontScale = ${pageData().params().opt("fontScale")}")
        // Snaps to the closest step. For 1.2 the distances are 0.325, 0.2, 0.075 and 0.05, so
        // index 3 (1.25) is chosen; a missing param becomes 1.0, which gives index 1.
        currentIndex = nearestScaleIndex(pageData().params().optDouble("fontScale", 1.0).toFloat())
        currentFontScale = scales[currentIndex]
        // Runs after currentIndex is set, so the v1 value in the report carries the initial scale.
        reportMtaClick(MtaAction.ELEMENT_BROW)
    }
    
    override fun createInitializer(): ListContainer.() -> Unit {
        return {
            // 指定页面根节点样式
            attr(FontSizeStyle(this@FontSizePage))
            FundPageLayout.addScroller(this, this@FontSizePage)
            // 卡片
            FundPageLayout.addCard(this, this@FontSizePage)
        }
    }

    fun getSelectedScale(): Float = scales[currentIndex]

    /**
     * Rounds to the nearest of the evenly spaced stops. With four scales the interval is 1/3, so
     * 0.4 gives (0.4+0.167)/0.333 = 1.7, truncated to 1; out-of-range progress is clamped by
     * coerceIn.
     */
    fun progressToIndex(progress: Float): Int {
        if (scales.size <= 1) return 0
        val intervalSize = 1.0f / (scales.size - 1)
        return ((progress + intervalSize / 2f) / intervalSize).toInt().coerceIn(0, scales.size - 1)
    }

    /**
     * Inverse of progressToIndex; index 2 gives 2/3 ≈ 0.667, which maps back to 2.
     */
    fun indexToProgress(index: Int): Float {
        if (scales.size <= 1) return 0f
        return index.toFloat() / (scales.size - 1)
    }

    fun reportMtaClick(action: MtaAction) {
        val scale = getSelectedScale()
        // The selected scale goes as a string under key v1 in a JSON string.
        val params = JSONObject().apply { s("v1", scale.toString()) }.toString()
        getModule().call(
            "mtaReport", mapOf(
                "pagePath" to "/app/lct/pages/general_setting",
                "business" to "finance-tools_general-setting_index.font_size.checked",
                "action" to action.value,
                "params" to params,
            )
        ) { response ->
            val retcode = response["retcode"] as? Int ?: -1
            // A missing or non-Int retcode was mapped to -1 above, so it is logged as a failure;
            // the result is only logged.
            if (retcode == 0) {
                KLog.d("font", "MTA埋点上报成功: action=${action.value}")
            } else {
                val retmsg = response["retmsg"] as? String ?: "unknown error"
                KLog.e("font", "MTA埋点上报失败: action=${action.value}, retcode=$retcode, retmsg=$retmsg")
            }
        }
    }
    
    // 设置字体大小
    fun applyFontScale() {
        val scale = getSelectedScale()
        getModule().call("setFontScale", mapOf("fontSizeScaleFactor" to scale)) { response ->
            handleSetFontScaleResponse(response)
        }
    }

    private fun nearestScaleIndex(value: Float): Int {
        // When two steps are equally close, the lower index wins because minByOrNull keeps the
        // first minimum; the fallback 0 applies only to an empty array.
        return scales.indices.minByOrNull { abs(value - scales[it]) } ?: 0
    }

    private fun handleSetFontScaleResponse(response: Map<String, Any>) {
        // Unlike reportMtaClick, a missing retcode stays null here and takes the failure branch.
        val retcode = response["retcode"] as? Int
        if (retcode == 0) {
            getModule().call("showToast", mapOf("content" to "设置成功"))
            // navigateBack is issued only inside the callModule(1000) callback, after the success
            // toast.
            callModule(1000) {
                navigateBackAfterDelay()
            }
        } else {
            val retmsg = response["retmsg"] as? String ?: "设置失败"
            getModule().call("showToast", mapOf("content" to retmsg))
        }
    }

    private fun navigateBackAfterDelay() {
        getModule().call("navigateBack")
    }
    
    /**
     * Root style: at least page-view height, themed background, and children in a column centred
     * on both axes.
     */
    private class FontSizeStyle(private val page: FontSizePage) : (NodeBuilder) -> Unit {
        override fun invoke(node: NodeBuilder) {
            node.apply {
                minHeight(pagerInfo().pageViewHeight())
                backgroundColor(page.getTheme2().pageBackground())
                flexDirectionColumn()
                alignItemsCenter()
                justifyContentCenter()
            }
        }
    }
    
    companion object
}
