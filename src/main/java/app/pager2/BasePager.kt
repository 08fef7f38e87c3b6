/*
 * Base page that derives a theme palette from its asset name and a dark-mode flag, registers a
 * WXModule, and reports the page through AegisManager when created. The flag starts false and is
 * set from the "nightMode" page data in onCreated. After that it follows "onThemeColorChanged"
 * events. Whenever the flag is assigned, theme is recomputed from it right after.
 */
package app.pager2

import base.PageBase
import com.tencent.kuikly.core.log.KLog
import com.tencent.kuikly.core.nvi.serialization.json.JSONObject
import app.observable.observable
import reactive.ReactiveNoopHandler
import app.theme.ThemePalette
import app.theme.ThemeSelector

abstract class BasePager : PageBase() {

    private var isDarkMode by observable(ReactiveNoopHandler.NO_OP, false)

    /**
     * The initial palette uses the false default of isDarkMode; onCreated replaces it once page
     * data is available.
     */
    var theme: ThemePalette by observable(ReactiveNoopHandler.NO_OP, ThemeSelector.getTheme(getAssetName(), isDarkMode))

    override fun getModules(): Map<String, Any?> {
        val modules = HashMap<String, Any?>()
        modules["WXModule"] = WXModule()
        return modules
    }
    
    override fun isBackInterceptable(): Boolean = false

    override fun onCreated() {
        super.onCreated()
        // The flag must be set before the theme is rebuilt on the next line, because getTheme
        // takes it as input.
        isDarkMode = getPageData().getJson().optBoolean("nightMode", false)
        theme = ThemeSelector.getTheme(getAssetName(), isDarkMode)
        AegisManager.report(getPageData())
        KLog.i("BasePager created", getPageData().getJson().toString())
    }

    override fun onPagerEvent(pagerEvent: String, eventData: JSONObject) {
        super.onPagerEvent(pagerEvent, eventData)
        KLog.i("BasePager onReceivePagerEvent", "pagerEvent = $pagerEvent, eventData=$eventData")
        if (pagerEvent == "onFontScaleChanged") {
            KLog.i("BasePager onFontScaleChanged", "pagerEvent = $pagerEvent, eventData=$eventData")
        } else if (pagerEvent == "onThemeColorChanged"){
            // A themeColor of 2 selects dark, and any other value selects light, including a
            // missing key that defaults to 1. The theme is rebuilt only when the flag actually
            // changes.
            val dark = eventData.optInt("themeColor", 1) == 2
            if (isDarkMode != dark) {
                isDarkMode = dark
                theme = ThemeSelector.getTheme(getAssetName(), isDarkMode)
                KLog.i("BasePager", "theme=${theme.isDarkMode}")
            }
        }
    }

    companion object
}
