/*
 * Helpers that pick colors and contexts according to the app's light or dark setting.
 */
package app.theme2

import android.content.Context
import android.content.res.Configuration
import android.graphics.Color
import androidx.appcompat.app.AppCompatDelegate
import app.common2.AppContext
import logging.Logger3

object ThemeColorAdapter {

    /**
     * Returns darkModeColor in dark mode and the parsed originColor in light mode. Null, empty or
     * "null" input, and any string Color.parseColor rejects, also fall back to darkModeColor.
     */
    fun adaptColor(originColor: String?, darkModeColor: Int): Int {
        if (originColor.isNullOrEmpty() || originColor.equals("null", true)) {
            return darkModeColor
        }
        // A missing "#" is added, so "FF0000" becomes "#FF0000", and the names white and black are
        // mapped to opaque hex values after that prefix is added.
        val color = if (originColor.toString().startsWith("#")) {
            originColor.toString()
        } else {
            "#${originColor}"
        }.let {
            when (it) {
                "#white" -> "#FFFFFFFF"
                "#black" -> "#FF000000"
                else -> it
            }
        }
        try {
            // Parsing happens before the mode check, so a bad color is logged even when dark mode
            // would have ignored it.
            val lightModeColor = Color.parseColor(color)
            return if (ThemeManager.getInstance().isDarkMode2()) {
                darkModeColor
            } else {
                lightModeColor
            }
        } catch (e: Exception) {
            Logger3.error("adapterColorDarkMode($originColor): $e")
        }
        return darkModeColor
    }

    /**
     * Builds a context whose night flag follows AppCompat's default night mode. Any other mode,
     * such as following the system, returns the application context unchanged.
     */
    fun getThemedContext(): Context {
        var themedContext: Context = AppContext.getApplication()
        when (AppCompatDelegate.getDefaultNightMode()) {
            AppCompatDelegate.MODE_NIGHT_YES -> {
                val config = Configuration(themedContext.resources.configuration).apply {
                    // Clears only the night bits of uiMode and then sets the wanted one, keeping
                    // the other uiMode bits.
                    uiMode = (uiMode and Configuration.UI_MODE_NIGHT_MASK.inv()) or
                            Configuration.UI_MODE_NIGHT_YES
                }
                themedContext = themedContext.createConfigurationContext(config)
            }

            AppCompatDelegate.MODE_NIGHT_NO -> {
                val config = Configuration(themedContext.resources.configuration).apply {
                    uiMode = (uiMode and Configuration.UI_MODE_NIGHT_MASK.inv()) or
                            Configuration.UI_MODE_NIGHT_NO
                }
                themedContext = themedContext.createConfigurationContext(config)
            }
        }
        return themedContext
    }

}
