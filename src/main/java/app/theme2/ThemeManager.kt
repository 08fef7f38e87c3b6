/*
 * Keeps a single app-wide theme mode, saves it in shared preferences, applies it through
 * AppCompatDelegate and posts a ThemeColorEvent on EventBus when the effective light or dark state
 * flips. init must run first, because it opens the preferences that setThemeMode writes to, and it
 * registers a configuration listener on the application. Both setThemeMode and the listener update
 * currentUiMode, the last night flag already announced. As a result, a system change that only
 * repeats a state already posted by setThemeMode does not post again.
 */
package app.theme2

import android.content.ComponentCallbacks2
import android.content.Context
import android.content.SharedPreferences
import android.content.res.Configuration
import androidx.appcompat.app.AppCompatDelegate
import androidx.core.content.edit
import app.common2.AppContext
import com.tencent.fennovex.individual_service.ThemeModeType
import logging.Logger3
import org.greenrobot.eventbus.EventBus

class ThemeManager private constructor() {

    private lateinit var _sharedPreferences: SharedPreferences
    private var themeMode: ThemeModeType = ThemeModeType.FOLLOW_SYSTEM
    /**
     * Overwritten by init; when false every query reports light and the night mode is forced off.
     */
    private var darkModeEnabled = true
    /**
     * Holds Configuration night bits, compared against each incoming configuration.
     */
    private var currentUiMode = 0

    private fun applyNightMode(themeMode: ThemeModeType) {
        // A disabled dark mode overrides the requested mode, so even DARK is applied as
        // MODE_NIGHT_NO.
        if (!darkModeEnabled) {
            Logger3.info("ThemeModeManager dark mode disabled")
            AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO)
            return
        }

        val nightMode = when (themeMode) {
            ThemeModeType.FOLLOW_SYSTEM -> AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM
            ThemeModeType.LIGHT -> AppCompatDelegate.MODE_NIGHT_NO
            ThemeModeType.DARK -> AppCompatDelegate.MODE_NIGHT_YES
        }

        AppCompatDelegate.setDefaultNightMode(nightMode)
    }

    fun getThemeMode(): ThemeModeType = themeMode

    fun init(isDarkModeEnabled: Boolean) {
        darkModeEnabled = isDarkModeEnabled
        _sharedPreferences = AppContext.getApplication().getSharedPreferences(PREF_FILE_NAME, Context.MODE_PRIVATE)

        val savedMode = loadSavedThemeMode()

        // With nothing saved, or an unreadable saved name, the app starts in LIGHT rather than the
        // field's FOLLOW_SYSTEM default.
        themeMode = if(savedMode == null) {
            ThemeModeType.LIGHT
        } else {
            savedMode
        }

        Logger3.info("$Companion init: isDarkModeEnabled[$darkModeEnabled] currentThemeMode[$themeMode]")
        applyNightMode(themeMode)
        registerConfigListener()
    }

    fun isDarkMode2(): Boolean {
        if (!darkModeEnabled) {
            return false
        }

        return when (getThemeMode()) {
            ThemeModeType.FOLLOW_SYSTEM -> {
                // In follow-system mode the answer comes from the application's current
                // configuration night bits.
                val currentNightMode = AppContext.getApplication()
                    .resources
                    .configuration
                    .uiMode and Configuration.UI_MODE_NIGHT_MASK
                Logger3.info("ThemeModeManager isDarkMode(FOLLOW_SYSTEM): $currentNightMode")
                currentNightMode == Configuration.UI_MODE_NIGHT_YES
            }

            ThemeModeType.LIGHT -> false
            ThemeModeType.DARK -> true
        }
    }

    // The names that the pages (isDarkMode) and the JS bridge (setMode) call.
    val isDarkMode: Boolean get() = isDarkMode2()

    fun setMode(mode: ThemeModeType) = setThemeMode(mode)

    fun setThemeMode(mode: ThemeModeType) {
        // The state is read before and after the change so an event is only posted when dark
        // actually flips, e.g. LIGHT to DARK posts 2, while LIGHT to FOLLOW_SYSTEM on a light
        // system posts nothing.
        val valueBefore = isDarkMode2()
        themeMode = mode
        saveThemeMode(mode)
        applyNightMode(mode)

        val valueAfter = isDarkMode2()
        if (valueBefore != valueAfter) {
            // Recording the new night flag here lets the configuration callback skip a later
            // change that reports the same flag.
            currentUiMode = if(valueAfter) {
                Configuration.UI_MODE_NIGHT_YES
            } else {
                Configuration.UI_MODE_NIGHT_NO
            }

            // 2 = dark theme color, 1 = light theme color
            val themeColorMode = if (valueAfter) {
                2
            } else {
                1
            }
            EventBus.getDefault().post(ThemeColorEvent(themeColorMode))
        }
    }

    private var configListenerRegistered = false

    private val configCallbacks = object : ComponentCallbacks2 {

        override fun onConfigurationChanged(newConfig: Configuration) {
            val newUiMode = newConfig.uiMode and Configuration.UI_MODE_NIGHT_MASK
            // Any change of the system night bits posts a color, computed from isDarkMode2, so in
            // LIGHT or DARK mode the posted value follows the stored mode, not the system.
            if (currentUiMode != newUiMode) {
                currentUiMode = newUiMode
                try {
                    val themeColor = if (isDarkMode2()) {
                        2
                    } else {
                        1
                    }
                    EventBus.getDefault().post(ThemeColorEvent(themeColor))
                    Logger3.info("ThemeModeManager posting ThemeColorChangedEvent (manual apply): mode=$themeMode, themeColor=${if (isDarkMode2()) 2 else 1}")
                } catch (e: Throwable) {
                    Logger3.error("onConfigurationChanged UIMode changed: ${e.stackTraceToString()}")
                }
            }
        }

        override fun onLowMemory() {}
        override fun onTrimMemory(level: Int) {}
    }

    private fun loadSavedThemeMode(): ThemeModeType? {
        // An unknown stored name makes valueOf throw, which is turned into null.
        val mode = _sharedPreferences.getString(KEY_THEME_MODE, null) ?: return null
        return try {
            ThemeModeType.valueOf(mode)
        } catch (_: Throwable) {
            null
        }
    }

    private fun registerConfigListener() {
        // The flag keeps repeated init calls from registering the callbacks twice; a failed
        // registration leaves it false so a later init retries.
        if (!configListenerRegistered) {
            try {
                // Seeded before registering so the first callback compares against the real
                // starting state.
                currentUiMode = AppContext.getApplication().resources.configuration.uiMode and Configuration.UI_MODE_NIGHT_MASK

                AppContext.getApplication().registerComponentCallbacks(configCallbacks)
                configListenerRegistered = true
                Logger3.info("ThemeModeManager Configuration listener registered successfully")
            } catch (e: Exception) {
                Logger3.error("ThemeModeManager Failed to register configuration listener: ${e.message}")
            }
        }
    }

    private fun saveThemeMode(mode: ThemeModeType) {
        // The edit extension applies asynchronously unless asked to commit.
        _sharedPreferences.edit {
            putString(KEY_THEME_MODE, mode.name)
        }
    }

    companion object {

        private const val PREF_FILE_NAME = "lct_theme_prefs"
        private const val KEY_THEME_MODE = "theme_mode"

        @Volatile
        private var instance: ThemeManager? = null

        @JvmStatic
        fun getInstance(): ThemeManager {
            // Double-checked locking on the volatile field creates at most one instance across
            // threads.
            return instance ?: synchronized(this) {
                instance ?: ThemeManager().also { instance = it }
            }
        }
    }
}
