/*
 * Turns a JSON response body into ExposureItem objects, each pairing exposure tracking info with a
 * UI component model. parsePositions walks position_list and then each position's content_list.
 * For each entry it parses nested JSON strings, filters by component id and invoke strategy, and
 * hands off to createComponent to build either a red-dot or a button component. Component ids and
 * the strategy come from the injected DataCenterConfig, and kJson is created on first use.
 */
package com.cybelio.kmm.business.whatsnew.data

import com.cybelio.kmm.business.whatsnew.data.config.DataCenterConfig
import component.ButtonComponent
import component.ComponentModel
import component.RedDotComponent
import componenttype.ComponentTypes
import exposure.ExposureInfo
import exposure.ExposureItem
import exposure.WriteOffTypes
import json.JsonParser
import json.JsonValues
import reddot.RedDotTypes

class ConvertHelper(private val config: DataCenterConfig) {
    /**
     * Read once at construction; parsePositions compares both componentId and tempCompId of every
     * entry against this value.
     */
    private val firstComponentId = config.componentIds().firstComponentId()
    private val secondComponentId = config.componentIds().secondComponentId()

    val kJson: JsonParser by lazy { JsonParser() }

    /**
     * The component type is chosen by contentData's componentId: the first or second id gives a
     * RedDotComponent, the button id gives a ButtonComponent, and any other id gives null, which
     * makes parsePositions drop that entry. writeOffType falls back to WriteOffTypes.defaultType()
     * when absent.
     */
    private fun createComponent(
        contentData: Map<String, Any?>,
        contentBaseData: Map<String, Any?>,
        mtaInfo: String
    ): ComponentModel? {
        val componentId = JsonValues.toInt(contentData["componentId"])
        val writeOffType = JsonValues.intValue(contentBaseData["writeOffType"], WriteOffTypes.defaultType())
        return when (componentId) {
            config.componentIds().firstComponentId(), config.componentIds().secondComponentId() -> {
                val redDotType = JsonValues.intValue(contentBaseData["redDotType"], RedDotTypes.defaultType())
                RedDotComponent().apply {
                    this.setRedDotType(redDotType)
                    this.setWriteOffType(writeOffType)
                    this.setMtaData(mtaInfo)
                }
            }

            config.componentIds().buttonComponentId() -> {
                ButtonComponent().apply {
                    this.setComponentType(ComponentTypes.buttonType())
                    this.setMtaData(mtaInfo)
                    this.setAppVersion(JsonValues.toText(contentBaseData["appVersion"]))
                    // The list is set only when "items" holds a list, and setting it first is what
                    // lets getItems()!! below succeed. An item with an empty titleForButton
                    // becomes a non-clickable ButtonItem.
                    if (contentBaseData.containsKey("items") && contentBaseData["items"] is List<*>) {
                        this.setItems(ArrayList())
                        for (item in contentBaseData["items"] as List<Map<String, Any?>>) {
                            val image = JsonValues.toText(item["image"])
                            val text = JsonValues.toText(item["titleForButton"])
                            val jumpUrl = JsonValues.toText(item["jumpUrl"])
                            val buttonItem = ButtonComponent.ButtonItem(
                                image = image,
                                text = text,
                                clickable = text.isNotEmpty(),
                                jumpUrl = jumpUrl
                            )
                            this.getItems()!!.add(buttonItem)
                        }
                    }
                    // Defaults to 1 when missing, so page control is shown unless the value is 0
                    // or negative.
                    this.setShowPageControl(
                        JsonValues.intValue(contentBaseData["showPageControl"], 1) > 0
                    )
                    // A missing timeout becomes 0L, which turns auto dismiss off; a positive value
                    // such as 3000 turns it on.
                    this.setAutoDismissTimeout((contentBaseData["autoDismissTimeout"] ?: 0L) as Long)
                    this.setAutoDismiss(this.getAutoDismissTimeout() > 0)
                    // The fallback title is used only when the key is absent, so an explicitly
                    // empty title hides the skip button through the check below.
                    this.setSkipButtonTitle(
                        JsonValues.stringValue(contentBaseData["titleForSkipButton"], "跳过")
                    )
                    this.setShowSkipButton(this.getSkipButtonTitle().isNotEmpty())
                }
            }

            else -> {
                null
            }
        }
    }


    /**
     * Returns null when position_list is missing or empty, but an empty list when positions exist
     * and no content entry passes the filters.
     */
    fun parsePositions(resultBody: String): MutableList<ExposureItem>? {
        val root = kJson.parse(resultBody)
        val positionList = (root["position_list"] ?: emptyList<Any>()) as List<Map<String, Any?>>
        if (!root.containsKey("position_list") || positionList.isEmpty()) {
            return null
        }

        val resultItems = mutableListOf<ExposureItem>()
        positionList.forEach { position ->
            val contentList = (position["content_list"] ?: emptyList<Any>()) as List<Map<String, Any?>>
            contentList.forEach { contentInfo ->
                val planExtra = contentInfo["plan_extra_info"] ?: ""
                val planExtraInfo = kJson.parse(planExtra as String)

                val contentDataStr = contentInfo["content_data"] ?: ""
                val contentData = kJson.parse(contentDataStr as String)

                val baseDataStr = contentData["contentBaseData"] ?: ""
                val contentBaseData = kJson.parse(baseDataStr as String)

                val componentId = JsonValues.toInt(contentData["componentId"])
                val tempCompId = JsonValues.toInt(contentBaseData["tempCompId"])

                // An entry is kept if either id matches the first component id. For example,
                // componentId equal to the button id with tempCompId equal to the first id passes
                // here, and createComponent then builds a ButtonComponent.
                if (componentId != firstComponentId && tempCompId != firstComponentId) {
                    return@forEach
                }
                // 获取业务方式
                val dpFeature = JsonValues.intValue(planExtraInfo["dp_feature"], 0)
                // COMBINE yields 2 and WITH_DP yields 4, both only when dp_feature > 0; otherwise
                // the entry is skipped. WITHOUT_DP yields 2 whatever dp_feature is.
                val invokeAction = when (config.invokeStrategy()) {
                    DataCenterConfig.InvokeStrategy.COMBINE -> {
                        if (dpFeature > 0) 2 else return@forEach
                    }

                    DataCenterConfig.InvokeStrategy.WITH_DP -> {
                        if (dpFeature > 0) 4 else return@forEach
                    }

                    DataCenterConfig.InvokeStrategy.WITHOUT_DP -> {
                        2
                    }
                }
                val packageName = JsonValues.toText(contentBaseData["code"])
                // Channel and page come from the root, and position comes from the enclosing
                // position entry, so all items of one position share them. The channel is read as
                // an int and rendered as text.
                val exposureInfo = ExposureInfo.Builder()
                    .channel(JsonValues.toInt(root["dp_channel"]).toString())
                    .page(JsonValues.toText(root["dp_page"]))
                    .position(JsonValues.toText(position["dp_position"]))
                    .code(packageName)
                    .build()
                val extInfo = JsonValues.toText(contentInfo["mta_data"])
                val componentModel = createComponent(
                    contentData,
                    contentBaseData,
                    extInfo
                ) ?: return@forEach
                val exposureItem = ExposureItem(
                    exposureInfo = exposureInfo,
                    componentModel = componentModel
                )
                // 附加字段
                JsonValues.toText(planExtraInfo["plan_id"]).toIntOrNull()?.let {
                    exposureItem.putExtra("dp_id", it)
                }
                exposureItem.putExtra("component_id", componentId)
                exposureItem.putExtra("invoke_action", invokeAction)
                resultItems.add(exposureItem)
            }
        }
        return resultItems
    }
}
