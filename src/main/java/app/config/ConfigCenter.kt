package app.config

import android.content.Context
import android.content.SharedPreferences
import app.common2.AppContext

/** The app's local key-value settings (file "config_center"). */
class ConfigCenter private constructor(private val prefs: SharedPreferences) {

    fun getBoolean(key: String, defaultValue: Boolean): Boolean = prefs.getBoolean(key, defaultValue)

    fun putBoolean(key: String, value: Boolean) {
        prefs.edit().putBoolean(key, value).apply()
    }

    companion object {
        @Volatile
        private var instance: ConfigCenter? = null

        fun getInstance(): ConfigCenter = instance ?: synchronized(this) {
            instance ?: ConfigCenter(
                AppContext.getApplication().getSharedPreferences("config_center", Context.MODE_PRIVATE)
            ).also { instance = it }
        }
    }
}
