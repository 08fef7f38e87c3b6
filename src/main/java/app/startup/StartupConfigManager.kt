/*
 * Decides whether a named startup task may run, using a JSON object of task-name flags stored in
 * SharedPreferences. isTaskEnabled reads the flags through loadConfig, which parses the stored
 * string once and caches the resulting map. updateConfig checks and saves a new string, then
 * clears the cache so the next read parses again. A missing context, an absent or blank string, or
 * a parse failure all produce an empty map, and any task not in the map counts as enabled.
 */
package app.startup

import android.content.Context
import app.common2.AppContext
import logging.Logger3
import org.json.JSONObject

object StartupConfigManager {

    @Volatile
    private var cache: Map<String, Boolean>? = null

    /**
     * The read outside the lock serves the cached case. The second read inside the lock stops two
     * threads that both saw null from each loading the config. A failed load is cached as an empty
     * map, so it is not retried until updateConfig clears the cache.
     */
    private fun loadConfig(): Map<String, Boolean> {
        val existing = cache
        if (existing != null) return existing
        synchronized(this) {
            val again = cache
            if (again != null) return again

            val loaded = try {
                val context = AppContext.getApplication()
                if (context == null) {
                    Logger3.info("[StartupTaskConfigManager] Application context not available, all tasks enabled by default")
                    emptyMap()
                } else {
                    val preferences = context.getSharedPreferences(PREF_FILE, Context.MODE_PRIVATE)
                    val json = preferences.getString(PREF_KEY, null)
                    if (json.isNullOrBlank()) {
                        Logger3.info("[StartupTaskConfigManager] No AppStartupTaskConfig in storage, all tasks enabled by default")
                        emptyMap()
                    } else {
                        val parsed = parseConfig(json)
                        Logger3.info("[StartupTaskConfigManager] Loaded AppStartupTaskConfig from storage: $parsed")
                        parsed
                    }
                }
            } catch (e: Throwable) {
                Logger3.error("[StartupTaskConfigManager] Failed to load AppStartupTaskConfig from storage: ${e.message}")
                e.printStackTrace()
                emptyMap()
            }
            cache = loaded
            return loaded
        }
    }

    private fun parseConfig(json: String): Map<String, Boolean> {
        val result = mutableMapOf<String, Boolean>()
        val config = JSONObject(json)
        val keys = config.keys()
        while (keys.hasNext()) {
            val key = keys.next()
            // optBoolean falls back to true for values it cannot read as booleans. For example,
            // {"a": false, "b": "x"} gives a=false and b=true.
            val value = config.optBoolean(key, true)
            result[key] = value
        }
        return result
    }

    fun isTaskEnabled(taskName: String, forceEnable: Boolean): Boolean {
        // A forced task returns before any storage read, so it never triggers a load.
        if (forceEnable) return true
        val map = loadConfig()
        val enabled = map[taskName]
        if (enabled == null) {
            Logger3.info("[StartupTaskConfigManager] Task [$taskName] not found in AppStartupTaskConfig, default enabled")
            return true
        }
        return if (enabled) {
            Logger3.info("[StartupTaskConfigManager] Task [$taskName] enabled by AppStartupTaskConfig")
            true
        } else {
            Logger3.warn("[StartupTaskConfigManager] Task [$taskName] disabled by AppStartupTaskConfig, skip execute")
            false
        }
    }

    fun updateConfig(json: String?) {
        if (json.isNullOrBlank()) {
            Logger3.info("[StartupTaskConfigManager] Empty AppStartupTaskConfig from ConfigService, ignore update")
            return
        }
        try {
            // The parsed result is thrown away. An invalid string throws here, before anything is
            // saved, so the old config stays in place.
            parseConfig(json) // just validate
            val context = AppContext.getApplication()
            if (context == null) {
                Logger3.error("[StartupTaskConfigManager] Application context not available, cannot update config")
                return
            }
            val preferences = context.getSharedPreferences(PREF_FILE, Context.MODE_PRIVATE)
            // apply updates the in-memory preferences immediately, so the reload that follows
            // clearing the cache sees the new string.
            preferences.edit().putString(PREF_KEY, json).apply()
            synchronized(this) {
                cache = null
            }
            Logger3.warn("[StartupTaskConfigManager] AppStartupTaskConfig updated from ConfigService")
        } catch (e: Throwable) {
            Logger3.error("[StartupTaskConfigManager] Failed to update AppStartupTaskConfig from ConfigService: ${e.message}")
            e.printStackTrace()
        }
    }

    private const val PREF_FILE = "startup_task_config"
    private const val PREF_KEY = "AppStartupTaskConfig"
}
