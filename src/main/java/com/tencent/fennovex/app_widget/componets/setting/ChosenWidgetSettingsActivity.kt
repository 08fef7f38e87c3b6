/*
 * Configures the fund-list widget and lets the user switch it between two modes: "chosen" and
 * "hold". Each ModeItem pairs a display name and code with an updater worker class and a helper
 * class. Picking a mode in the action sheet runs applyMode, which writes the mode's class names
 * and code into the current WidgetInfo. The base class persists these only when save is called.
 */
package com.tencent.fennovex.app_widget.componets.setting

import android.view.View
import com.tencent.fennovex.app_widget.WidgetHelper
import com.tencent.fennovex.app_widget.chosen.ChosenWidgetHelper
import com.tencent.fennovex.app_widget.holding.HoldingWidgetHelper
import com.tencent.fennovex.app_widget.worker.ChosenWidgetUpdaterWorker
import com.tencent.fennovex.app_widget.worker.HoldingWidgetUpdaterWorker
import app.settings.SettingItem
import kotlinx.serialization.Serializable
import kotlin.reflect.KClass
import logging.Logger3
import storage.ResultFactory

/**
 * 自选基金组件设置
 */
class ChosenWidgetSettingsActivity : BaseWidgetSettingsActivity() {
    companion object {
        const val KEY_MODE = "mode" // 持仓 or 自选
        
        const val KEY_CONFIGS = "widget_chosen_configs"
        
        val chosenMode = ModeItem("自选基金", "chosen", ChosenWidgetUpdaterWorker::class, ChosenWidgetHelper::class)
        val holdingMode = ModeItem("持仓基金", "hold", HoldingWidgetUpdaterWorker::class, HoldingWidgetHelper::class)
        /**
         * This lookup resolves a stored mode code to its ModeItem.
         */
        private val MODE_MAP = mapOf(chosenMode.code to chosenMode, holdingMode.code to holdingMode)
    }
    
    /**
     * A missing or empty stored string, a decode exception, or a null decode result each falls
     * back to a default Config.
     */
    private val config by lazy {
        val text = ResultFactory.FACTORY.getDefault().getString(KEY_CONFIGS, null)
        if (text != null) {
            if (text.isEmpty()) {
                return@lazy Config()
            } else {
                val widgetInfo: Config? = try {
                    WidgetHelper.json.decodeFromString<Config?>(text)
                } catch (e: Exception) {
                    Logger3.error("parse info error: $e")
                    e.printStackTrace()
                    null
                }
                if (widgetInfo != null) {
                    return@lazy widgetInfo
                }
            }
        }
        return@lazy Config()
    }
    
    /**
     * This is set only by applyMode and starts as the chosen mode.
     */
    private var currentMode: ModeItem = chosenMode
    
    override fun getOptions(): List<SettingItem> {
        // With extra {"mode":"hold"} the row shows the holding name; with a missing or unknown
        // code it falls back to the chosen name.
        val modeCode = getExtra()?.get(KEY_MODE) ?: chosenMode.code
        val modeName = MODE_MAP[modeCode]?.name ?: chosenMode.name
        return listOf(
            SettingItem("组件选择", modeName, clickCallback = {
                showOptionMenu(listOf(
                    "${chosenMode.name}" to View.OnClickListener { applyMode(chosenMode) },
                    "${holdingMode.name}" to View.OnClickListener { applyMode(holdingMode) },
                ))
            }),
        )
    }

    private fun applyMode(mode: ModeItem) {
        currentMode = mode

        // When no widget info is loaded, only currentMode changes before the re-render.
        getWidgetInfo()?.apply {
            // Fully qualified class names are stored so the worker and helper can be found by name
            // later.
            workerName = mode.worker.java.name
            widgetHelperName = mode.helper.java.name
            extra[KEY_MODE] = currentMode.code
        }

        updateShow()
    }
    
    data class ModeItem(
        val name: String,
        val code: String,
        val worker: KClass<*>,
        val helper: KClass<*>
    )

    /**
     * The default mode lets a stored JSON object without "mode" decode to the chosen mode.
     */
    @Serializable
    data class Config(
        val mode: String = chosenMode.code,
    )
}
