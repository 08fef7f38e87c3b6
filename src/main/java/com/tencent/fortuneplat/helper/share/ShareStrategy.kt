/*
 * Builds the order and filtering of share panel entries. A lazily created singleton parses a JSON
 * object with a strategy array of scene names from the config service, falling back to a built-in
 * default list. mergeAndSortItem combines several item lists, letting later lists replace matching
 * earlier items, and, when a strategy is present, reorders the result to follow it.
 */
package com.tencent.fortuneplat.helper.share

import androidx.annotation.Keep
import com.cybelio.kmm.kjson.GsonHelper
import com.tencent.fennovex.config_impl.IConfigService
import com.tencent.fennovex.share.model.SharePanelItem
import com.tencent.fennovex.share.model.ShareScene
import logging.Logger3
import router2.ServiceLocator

class ShareStrategy {

    @Keep
    var strategy: List<String>? = null
        private set

    companion object {
        private var instance: ShareStrategy? = null

        /**
         * The config is read and parsed only while instance is null; if parsing yields null, the
         * next call reads and parses again.
         */
        fun getInstance(): ShareStrategy? {
            if (instance == null) {
                val strategyStr = (ServiceLocator.getService(IConfigService::class.java) as IConfigService).getString(
                    "shareStrategy",
                    """
{
    "strategy": [
        "appMessage",
        "timeline",
        "xiaohongshu",
        "douyin",
        "discussion",
        "deepseek",
        "feedback",
        "customAction",
        "savePicture",
        "addShortcut",
        "copyLink",
        "refresh",
        "systemShare"
    ]
}
                    """.trimIndent()
                )
                Logger3.info("ShareStrategy getInstance: $strategyStr")
                instance = GsonHelper.fromJson(strategyStr!!, ShareStrategy::class.java) as ShareStrategy?
            }
            Logger3.info("ShareStrategy getInstance list: ${instance?.strategy}")
            return instance
        }
    }

    /**
     * Later lists win. Each incoming item first removes earlier items of the same scene, or, for
     * scenes marked multiple, only those with the same scene and an equal config, and is then
     * appended at the end. Example: [S:a] then [S:b] leaves [S:b] when S is not multiple, and
     * [S:a, S:b] when it is.
     */
    fun mergeAndSortItem(vararg itemLists: List<SharePanelItem>): List<SharePanelItem> {
        val mergeItem = mutableListOf<SharePanelItem>()
        itemLists.forEach {
            Logger3.info("mergeAndSortItem origin: $it")
            it.forEach { item ->
                if (!item.shareScene().multiple) {
                    mergeItem.removeAll { it.scene == item.scene }
                } else {
                    mergeItem.removeAll { it.scene == item.scene && it.config == item.config }
                }
                mergeItem.add(item)
            }
        }
        Logger3.info("mergeAndSortItem: $mergeItem")

        //如果没有配置 strategy 策略，则默认就用服务端排序
        strategy?.run {
            //有配置策略就按策略排序，不在策略中的项不保留
            val finalMergeItem = mutableListOf<SharePanelItem>()
            // Scene names that ShareScene.valueOf rejects are logged and dropped, so unknown
            // config entries are skipped instead of failing the merge.
            val filterList = mapNotNull {
                try {
                    ShareScene.valueOf(it)
                } catch (e: Exception) {
                    e.printStackTrace()
                    Logger3.warn("ShareScene not support: $it")
                    null
                }
            }
            // Output follows the strategy order, not the merged order; a scene listed twice in the
            // strategy has its items added twice.
            filterList.forEach { scene ->
                for (item in mergeItem) {
                    val itemScene = item.shareScene()
                    if (itemScene == scene) {
                        finalMergeItem.add(item)
                        //不允许重复的场景只取第一个
                        if (!itemScene.multiple) {
                            break
                        }
                    }
                }
            }
            Logger3.info("mergeAndSortItem final: $finalMergeItem")
            return finalMergeItem
        } ?: run {
            Logger3.info("mergeAndSortItem strategy is null")
            return mergeItem
        }
    }
}
