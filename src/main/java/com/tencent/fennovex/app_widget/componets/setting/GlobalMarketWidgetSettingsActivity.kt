/*
 * Builds the settings screen for a global-market desktop widget. A stored list of index entries is
 * the full set of choices, and the widget's current selection comes from extra. getOptions merges
 * the two into one row per slot: 2 slots for the 2x size and 6 otherwise. Picking an entry from a
 * row's menu writes the edited selection back into extra as JSON and calls updateShow.
 */
package com.tencent.fennovex.app_widget.componets.setting

import android.view.View
import com.tencent.fennovex.app_widget.WidgetHelper
import com.tencent.fennovex.app_widget.global_market.IndexBaseInfo
import com.tencent.fennovex.widget.desktop_widget.GlobalMarketWidget
import kotlinx.serialization.decodeFromString
import kotlinx.serialization.encodeToString
import kotlinx.serialization.json.Json
import app.settings.SettingItem
import logging.Logger3
import storage.ResultFactory

class GlobalMarketWidgetSettingsActivity : BaseWidgetSettingsActivity() {

    companion object {
        const val CACHE_KEY_CONFIGS = "widget_global_market_configs"

        /**
         * Returns an empty list when the key is absent, empty, unparseable or holds a JSON null.
         */
        fun loadConfigs() : List<IndexBaseInfo> {
            val infoStr = ResultFactory.FACTORY.getStorage().getString(CACHE_KEY_CONFIGS, null)
            return infoStr?.let { string ->
                if (string.isEmpty()) {
                    emptyList()
                } else {
                    try {
                        WidgetHelper.getJson().decodeFromString<List<IndexBaseInfo>?>(string)
                    } catch (e: Exception) {
                        Logger3.error("parse info error: $e")
                        e.printStackTrace()
                        null
                    }
                }
            } ?: emptyList()
        }

        /**
         * Stores the list under the same key that loadConfigs reads.
         */
        fun saveConfigs(options: List<IndexBaseInfo>) {
            ResultFactory.FACTORY.getStorage().putString(CACHE_KEY_CONFIGS, Json.encodeToString(options))
        }
    }

    override fun getOptions(): List<SettingItem> {
        val items = mutableListOf<SettingItem>()

        val allOptions = loadConfigs()
        items.add(SettingItem("组件类型", "环球市场") {

        })

        //selected config
        var defaultConfigs : List<IndexBaseInfo>? =null
        val infoStr = extra?.get(GlobalMarketWidget.KEY_INDEX_CONFIGS)
        infoStr?.let {
            try {
                defaultConfigs = WidgetHelper.getJson().decodeFromString<List<IndexBaseInfo>?>(it)
            } catch (e : Exception) {
                Logger3.error("parse info error: $e")
                e.printStackTrace()
            }
        }

        val maxCount = if (extra?.get(GlobalMarketWidget.KEY_WIDGET_SIZE) == GlobalMarketWidget.VALUE_WIDGET_SIZE_2X) {
            2
        } else {
            6
        }

        // An absent, unparseable or empty selection falls back to the first maxCount stored
        // entries; with 4 stored entries and size 2x, that is the first 2.
        if (defaultConfigs.isNullOrEmpty()) {
            defaultConfigs = ArrayList<IndexBaseInfo>().apply { addAll(allOptions.take(maxCount)) }
        }
        val selectedOptions: List<IndexBaseInfo> = defaultConfigs

        // Keyed by index_code, so a later entry with the same code replaces an earlier one.
        val optionsMap = mutableMapOf<String, IndexBaseInfo>()
        allOptions.forEach {
            optionsMap[it.index_code] = it
        }

        for (i in 0 until maxCount) {
            var selectOption = selectedOptions.getOrNull(i)
            if (selectOption == null) {
                if (i < optionsMap.size) {
                    selectOption = allOptions[i]
                }
            } else {
                // A selected code missing from the stored list yields null, so that row shows no
                // index name.
                selectOption = optionsMap[selectOption.index_code]
            }

            items.add(SettingItem("选择指数", selectOption?.index_name) { _ ->
                showIndexOptionMenu(i, selectedOptions, allOptions)
            })
        }
        return items
    }

    private fun showIndexOptionMenu(index: Int, currentConfigs: List<IndexBaseInfo>, allConfigs: List<IndexBaseInfo>) {
        val optionList = mutableListOf<Pair<String, View.OnClickListener>>()
        allConfigs.forEach {
            optionList.add(it.index_name to View.OnClickListener { v ->
                val newConfigs = currentConfigs.toMutableList()
                // Pads up to index, filling each gap with the stored entry at that position or
                // else the picked one; from size 1 with index 3, it adds allConfigs[1],
                // allConfigs[2] and allConfigs[3], then position 3 is overwritten.
                while (newConfigs.size <= index) {
                    newConfigs.add(allConfigs.getOrNull(newConfigs.size) ?: it)
                }
                newConfigs[index] = it
                persistConfigs(newConfigs)
            })
        }
        showOptionMenu(optionList)
    }

    private fun persistConfigs(list : List<IndexBaseInfo>) {
        // Only extra changes here; the stored list of all entries is left as it is.
        extra?.put(GlobalMarketWidget.KEY_INDEX_CONFIGS, Json.encodeToString(list))
        updateShow()
    }
}
