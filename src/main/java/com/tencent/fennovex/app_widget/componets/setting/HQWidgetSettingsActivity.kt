/*
 * Builds the settings screen for a market widget that can show one of three modes, and stores
 * per-mode lists of name/code choices as one JSON map in the default store. getOptions reads the
 * widget's extra map to set the current mode. It adds a mode item, plus a name item for every mode
 * except debt. Choosing a mode rewrites the widget's worker and helper class names and resets the
 * stored name and code to that mode's default. The lazy configs property is read once per screen
 * instance, so later saveConfig calls do not change the menus this screen shows.
 */
package com.tencent.fennovex.app_widget.componets.setting

import android.view.View
import com.tencent.fennovex.app_widget.WidgetHelper
import com.tencent.fennovex.app_widget.debt_weather.HangqingDeptWidgetHelper
import com.tencent.fennovex.app_widget.gold.HangqingWidgetHelperGOLD
import com.tencent.fennovex.app_widget.hangqing.HangqingWidgetHelper
import com.tencent.fennovex.app_widget.worker.DeptWidgetUpdaterWorker
import com.tencent.fennovex.app_widget.worker.GoldWidgetUpdaterWorker
import com.tencent.fennovex.app_widget.worker.HangqingWidgetUpdaterWorker
import app.settings.SettingItem
import kotlinx.serialization.Serializable
import kotlinx.serialization.decodeFromString
import kotlinx.serialization.encodeToString
import kotlinx.serialization.json.Json
import storage.StoreFactory
import log.Logger

class HQWidgetSettingsActivity : BaseWidgetSettingsActivity() {
    companion object {
        /**
         * Every mode's list is kept under this single key as one JSON map from mode to list of
         * configs.
         */
        const val KEY_CONFIGS = "widget_hangqing_configs"
        const val KEY_STOCK_NAME = "stock_name"
        const val KEY_CAN_SWITCH_MODE = "can_switch_mode"
        const val KEY_STOCK_CODE = "stock_code"
        const val KEY_MODE = "mode"

        const val MODE_GOLD = "黄金指数"
        const val MODE_HQ = "股市行情"
        const val MODE_DEPT = "债市晴雨"
        private val defaultGoldConfig = "国内金价" to "AU9999.SHG"
        private val defaultHqConfig = "上证（日）纳指（夜）" to ""
        private val defaultDeptConfig = "债市晴雨" to ""

        fun getDefaultGoldConfig() = defaultGoldConfig
        fun getDefaultHqConfig() = defaultHqConfig

        /** The code picked on this screen for a mode: the first saved config, else the default. */
        class CodeSetting(private val mode: String, private val default: Pair<String, String>) {
            /**
             * Reloads and parses the whole stored map on each call; for example, if MODE_GOLD maps
             * to an empty list, firstOrNull gives null and the value falls back to "AU9999.SHG".
             */
            fun getValue(): String = loadConfigs()[mode]?.firstOrNull()?.code ?: default.second
        }

        fun stockCodeSetting() = CodeSetting(MODE_HQ, defaultHqConfig)
        fun goldCodeSetting() = CodeSetting(MODE_GOLD, defaultGoldConfig)
        /**
         * Returns a mutable map so saveConfig can replace one entry; a missing key, an empty
         * string, a JSON null or a parse failure all yield a fresh empty map.
         */
        fun loadConfigs(): MutableMap<String, List<Config>> {
            return StoreFactory.getDefaultStore().getString(KEY_CONFIGS, null)?.let { json ->
                if (json.isEmpty()) {
                    mutableMapOf()
                } else {
                    try {
                        WidgetHelper.getJson().decodeFromString<MutableMap<String, List<Config>>?>(json)
                    } catch (e: Exception) {
                        Logger.e("parse info error: $e")
                        e.printStackTrace()
                        null
                    }
                }
            } ?: mutableMapOf()
        }

        /**
         * Read-modify-write: other modes' lists are kept and this mode's list is replaced whole,
         * so an empty list is stored as empty rather than removing the key.
         */
        fun saveConfig(mode: String, options: List<Config>) {
            val map = loadConfigs()
            map[mode] = options
            val json = Json.encodeToString(map)
            StoreFactory.getDefaultStore().putString2(KEY_CONFIGS, json)
        }

    }

    // Read-only snapshot of the stored configs; falls back to an empty map when missing or unparsable
    private val configs: Map<String, List<Config>> by lazy {
        StoreFactory.getDefaultStore().getString(KEY_CONFIGS, null)?.let { json ->
            if (json.isEmpty()) {
                emptyMap<String, List<Config>>()
            } else {
                try {
                    WidgetHelper.getJson().decodeFromString<Map<String, List<Config>>?>(json)
                } catch (e: Exception) {
                    Logger.e("parse info error: $e")
                    e.printStackTrace()
                    null
                }
            }
        } ?: emptyMap()
    }
    /**
     * Serializable so the stored map can round-trip through JSON; getOptions destructures it as
     * (name, code).
     */
    @Serializable
    data class Config(val name: String,val code: String)

    /**
     * Placeholder until getOptions reads the mode from extra.
     */
    private var currentMode = MODE_HQ
    /**
     * widgetInfo is only written when non-null, but currentMode changes and updateShow runs either
     * way.
     */
    private fun switchToDeptMode() {
        currentMode = MODE_DEPT
        widgetInfo?.let {
            it.workerName = DeptWidgetUpdaterWorker::class.java.name
            it.widgetHelperName = HangqingDeptWidgetHelper::class.java.name
            // Saving the mode in extra lets getOptions restore it the next time options are built.
            it.extra[KEY_MODE] = currentMode
            // Resetting name and code keeps a code chosen under another mode from carrying over.
            it.extra[KEY_STOCK_NAME] =  defaultDeptConfig.first
            it.extra[KEY_STOCK_CODE] = defaultDeptConfig.second
        }
        // Runs after the extra writes, so it sees the new mode and defaults.
        updateShow()
    }

    private fun switchToGoldMode() {
        currentMode = MODE_GOLD
        widgetInfo?.let {
            it.workerName = GoldWidgetUpdaterWorker::class.java.name
            it.widgetHelperName = HangqingWidgetHelperGOLD::class.java.name
            it.extra[KEY_MODE] = currentMode
            it.extra[KEY_STOCK_NAME] =  defaultGoldConfig.first
            it.extra[KEY_STOCK_CODE] =  defaultGoldConfig.second
        }
        updateShow()
    }

    private fun switchToHqMode() {
        currentMode = MODE_HQ
        widgetInfo?.let {
            it.workerName = HangqingWidgetUpdaterWorker::class.java.name
            it.widgetHelperName = HangqingWidgetHelper::class.java.name
            it.extra[KEY_MODE] = currentMode
            it.extra[KEY_STOCK_NAME] =  defaultHqConfig.first
            it.extra[KEY_STOCK_CODE] =  defaultHqConfig.second
        }
        updateShow()
    }

    override fun getOptions(): List<SettingItem> {
        val options = mutableListOf<SettingItem>()
        // A missing extra map or key gives MODE_HQ.
        currentMode = extra?.get(KEY_MODE) ?: MODE_HQ
        // Compared as a string: only an exact "true" or an absent value lets the mode menu open;
        // any other value makes the item do nothing on click.
        val canSwitchMode = extra?.get(KEY_CAN_SWITCH_MODE) ?: "true"
        options.add(SettingItem("组件类型", currentMode) { _ ->
            if (canSwitchMode == "true") {
                showOptionMenu(
                    listOf(
                        MODE_HQ to View.OnClickListener {
                            switchToHqMode()
                        },
                        MODE_GOLD to View.OnClickListener {
                            switchToGoldMode()
                        },
                        MODE_DEPT to View.OnClickListener {
                            switchToDeptMode()
                        },
                    )
                )
            }
        })
        // Debt mode gets only the mode item; the other two also get a name picker.
        if (currentMode != MODE_DEPT) {
            // Prefers the saved name; otherwise HQ uses its default, and any other mode here, in
            // practice gold, uses the gold default.
            options.add(SettingItem("指数名称", extra?.get(KEY_STOCK_NAME) ?:
            if (currentMode == MODE_HQ) defaultHqConfig.first else defaultGoldConfig.first
            ) { _ ->
                configs[currentMode]?.map { (name, code) ->
                    name to View.OnClickListener {
                        // Name and code are written together so they always describe the same
                        // config.
                        extra?.set(KEY_STOCK_NAME, name)
                        extra?.set(KEY_STOCK_CODE, code)
                        updateShow()
                    }
                }?.let {
                    // If configs has no entry for the current mode, the let is skipped and no menu
                    // opens; an empty list still opens an empty menu.
                    showOptionMenu(it)
                }
            })
        }
        return options
    }

}
