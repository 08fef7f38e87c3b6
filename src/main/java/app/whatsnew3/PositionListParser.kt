/*
 * Turns the body of a position query into WNData. Each content entry of each position is decoded
 * through nested JSON strings, filtered by component id and invoke strategy, and mapped to a
 * red-dot or splash UI model. The WNId takes its channel and page from the top level, its position
 * from the enclosing position and its code from the inner base data. Extras dp_id, component_id
 * and invoke_action are attached for later reporting. The result is null when position_list is
 * missing or empty; otherwise it is a list that is empty if every entry is skipped.
 */
package app.whatsnew3

import com.cybelio.kmm.business.whatsnew.data.config.DataCenterConfig
import com.cybelio.kmm.business.whatsnew.widget.WNData
import com.cybelio.kmm.business.whatsnew.widget.WNId
import com.cybelio.kmm.business.whatsnew.widget.uidata.IUIData
import com.cybelio.kmm.business.whatsnew.widget.uidata.RedUIData
import com.cybelio.kmm.business.whatsnew.widget.uidata.SplashUIData
import com.cybelio.kmm.kjson.JsonUtils
import com.cybelio.kmm.kjson.JsonValues
import app.version.VersionInfo
import origin.OriginType
import splash.type.SplashTypeConfig

/**
 * 解析后台 position_list → WNData。
 * 路由规则完全由 [DataCenterConfig.componentIds] 决定，不硬编码任何组件 ID。
 */
internal class PositionListParser(private val config: DataCenterConfig) {

    private val primaryComponentId = config.componentIds.primaryId
    private val secondaryComponentId = config.componentIds.secondaryId

    /**
     * The JvmName keeps the getter generated for this delegated property from clashing with the
     * JVM signature of getJsonParser below.
     */
    @get:JvmName("lazyJsonParser")
    private val jsonParser by lazy { createJsonParser() }

    private fun createJsonParser(): JsonUtils = JsonUtils

    fun getJsonParser(): JsonUtils = jsonParser

    fun parsePositions(resultBody: String): List<WNData>? {
        val positionData = getJsonParser().parseMap(resultBody)
        // A missing position_list becomes an empty list so that the cast succeeds. The missing
        // case and the empty case both return null.
        val positionList = (positionData["position_list"] ?: emptyList<Map<String, Any?>>()) as List<Map<String, Any?>>
        if (!positionData.containsKey("position_list") || positionList.isEmpty()) return null

        val wnDataList = arrayListOf<WNData>()
        positionList.forEach { position ->
            val contentList = (position["content_list"] ?: emptyList<Map<String, Any?>>()) as List<Map<String, Any?>>
            contentList.forEach { content ->
                val contentExtData = (content["plan_extra_info"] ?: "") as String
                val contentExtInfo = getJsonParser().parseMap(contentExtData)
                // content_data is itself a JSON string, and its contentBaseData field is a further
                // JSON string, so a second and a third parse are needed to reach tempCompId, code
                // and the UI fields.
                val contentData = (content["content_data"] ?: "") as String
                val contentMap = getJsonParser().parseMap(contentData)
                val contentBaseData = (contentMap["contentBaseData"] ?: "") as String
                val contentBaseDataMap = getJsonParser().parseMap(contentBaseData)

                val msgComponentId = JsonValues.asInt(contentMap["componentId"])
                val displayType = JsonValues.asInt(contentBaseDataMap["tempCompId"])
                // An entry passes when either its componentId or its tempCompId equals primaryId.
                // For example, componentId equal to secondaryId with tempCompId equal to primaryId
                // passes, and buildUiData then routes it by componentId alone.
                if (msgComponentId != primaryComponentId && displayType != primaryComponentId) return@forEach

                val dpFeature = JsonValues.asInt(contentExtInfo["dp_feature"], 0)
                // WITHOUT_DP keeps every entry with action 2. COMBINE and WITH_DP drop entries
                // whose dp_feature is 0 or below (a missing value counts as 0), then use 2 and 4
                // respectively. For example, dp_feature 1 under WITH_DP gives invoke_action 4.
                val invokeAction = when (config.invokeStrategy) {
                    DataCenterConfig.InvokeStrategy.WITHOUT_DP -> INVOKE_DIRECT
                    DataCenterConfig.InvokeStrategy.COMBINE -> {
                        if (dpFeature <= 0) return@forEach
                        INVOKE_DIRECT
                    }
                    DataCenterConfig.InvokeStrategy.WITH_DP -> {
                        if (dpFeature <= 0) return@forEach
                        INVOKE_WITH_DP
                    }
                }

                val code = JsonValues.asString(contentBaseDataMap["code"])
                // The channel is normalised through asInt into an integer string, which DpReporter
                // turns back into an Int with toInt.
                val wnId = WNId.WNIdBuilder()
                    .setChannel(JsonValues.asInt(positionData["dp_channel"]).toString())
                    .setPage(JsonValues.asString(positionData["dp_page"]))
                    .setPosition(JsonValues.asString(position["dp_position"]))
                    .setCode(code)
                    .build()

                val mtaData = JsonValues.asString(content["mta_data"])
                // Entries whose componentId matches no configured id get null from buildUiData and
                // are dropped, even though they passed the filter above.
                val componentData = buildUiData(contentMap, contentBaseDataMap, mtaData)
                    ?: return@forEach

                val wnData = WNData(wnId, componentData)
                // plan_id arrives as a string. An entry whose plan_id is missing or non-numeric
                // is kept without a dp_id.
                JsonValues.asString(contentExtInfo["plan_id"]).toIntOrNull()?.let { wnData.putExtraInfo("dp_id", it) }
                // This is the outer componentId, even when the entry was admitted through
                // tempCompId.
                wnData.putExtraInfo("component_id", msgComponentId)
                wnData.putExtraInfo("invoke_action", invokeAction)

                wnDataList.add(wnData)
            }
        }
        return wnDataList
    }

    /**
     * Routes on componentId only: the primary or secondary id gives a RedUIData, the tertiary id
     * gives a SplashUIData, and anything else gives null. If ids coincide, the earlier branch of
     * the when wins. writeOffType falls back to VersionInfo.getFirst() and is applied only to
     * RedUIData.
     */
    private fun buildUiData(
        contentMap: Map<String, Any?>,
        contentBaseDataMap: Map<String, Any?>,
        mtaData: String
    ): IUIData? {
        val id = JsonValues.asInt(contentMap["componentId"])
        val writeOffType = JsonValues.asInt(contentBaseDataMap["writeOffType"], VersionInfo.getFirst())
        return when (id) {
            config.componentIds.primaryId, config.componentIds.secondaryId -> RedUIData().apply {
                this.type = JsonValues.asInt(contentBaseDataMap["redDotType"], OriginType.redPointType())
                this.writeOffType = writeOffType
                this.mtaData = mtaData
            }

            config.componentIds.tertiaryId -> SplashUIData().apply {
                this.type = SplashTypeConfig.getType()
                this.mtaData = mtaData
                this.appVersion = JsonValues.asString(contentBaseDataMap["appVersion"])
                // items is rebuilt only when it is present as a list; otherwise the field keeps
                // its initial value. Each item's button is shown only when titleForButton is
                // non-empty.
                if (contentBaseDataMap.containsKey("items") && contentBaseDataMap["items"] is List<*>) {
                    this.items = arrayListOf()
                    val itemList = contentBaseDataMap["items"] as List<Map<String, Any?>>
                    itemList.forEach { item ->
                        val image = JsonValues.asString(item["image"])
                        val titleForButton = JsonValues.asString(item["titleForButton"])
                        val jumpUrl = JsonValues.asString(item["jumpUrl"])
                        this.items!!.add(
                            SplashUIData.ItemData(
                                image,
                                titleForButton,
                                titleForButton.isNotEmpty(),
                                jumpUrl
                            )
                        )
                    }
                }
                // Falls back to 1, so the page control is shown unless the value is 0 or negative.
                this.showPageControl =
                    JsonValues.asInt(contentBaseDataMap["showPageControl"], 1) > 0
                // Falls back to 0 when absent, and auto-dismiss is on only for a value above 0.
                this.autoDismissTimeout = (contentBaseDataMap["autoDismissTimeout"] ?: 0L) as Long
                this.supportAutoDismiss = this.autoDismissTimeout > 0
                // Falls back to "跳过" when absent. An empty string hides the skip button.
                this.titleForSkipButton =
                    JsonValues.asString(contentBaseDataMap["titleForSkipButton"], "跳过")
                this.needsSkipButton = this.titleForSkipButton.isNotEmpty()
            }

            else -> null
        }
    }

    companion object {
        /**
         * These are stored as invoke_action and sent by DpReporter as action.
         */
        private const val INVOKE_DIRECT = 2
        private const val INVOKE_WITH_DP = 4
    }
}
