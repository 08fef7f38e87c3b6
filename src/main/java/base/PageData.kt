package base

import com.tencent.kuikly.core.nvi.serialization.json.JSONObject

/**
 * What the host hands a page when it opens it: the page name and path, the screen facts and the
 * open parameters ("param"), as one JSON object.
 */
class PageData(private val json: JSONObject = JSONObject()) {
    fun getJson(): JSONObject = json

    fun getPageName(): String = json.optString("pageName", "")

    fun getPagePath(): String = json.optString("pagePath", "")

    /** The parameters the page was opened with. */
    fun params(): JSONObject = json.optJSONObject("param") ?: JSONObject()

    fun statusBarHeight(): Float = json.optDouble("statusBarHeight", 0.0).toFloat()

    fun safeAreaTop(): Float = json.optDouble("safeAreaInsetTop", statusBarHeight().toDouble()).toFloat()

    val pageViewWidth: Float
        get() = json.optDouble("rootViewWidth", 0.0).toFloat()

    val pageViewHeight: Float
        get() = json.optDouble("rootViewHeight", 0.0).toFloat()
}
