/*
 * Chooses which splash to show from two sources: the bundled default from SplashModule and a JSON
 * copy cached in the MMKV-backed store under "SplashDataJsonString". The newer version wins, and
 * an entry already marked as shown yields null.
 */
package app.splash

import analytics.ReporterHub
import app.jsbridge.SplashModule
import app.storage.MmkvStore
import com.cybelio.kmm.business.service.splash.model.SplashData
import kotlinx.serialization.json.Json
import storage.ResultFactory

class SplashStore {

    private val prefs: MmkvStore = ResultFactory.FACTORY.getStorage()
    private val json = Json { ignoreUnknownKeys = true; coerceInputValues = true }

    private fun buildDefaultSplash(): SplashData? {
        // Returns null when SplashModule has no bundle data; otherwise the copy is flagged as
        // coming from the bundle.
        return SplashModule().getBundleData()?.copy(isFromBundle = true)
    }

    private fun loadCachedSplash(): SplashData? {
        val savedJson = prefs.getString("SplashDataJsonString", null)

        if (savedJson == null) return null
        // A decode failure is reported and then treated the same as an empty cache.
        try {
            json.serializersModule
           return json.decodeFromString(SplashData.serializer(), savedJson)
        } catch (e: Exception) {
            print(e.message)
            ReporterHub.dispatchError("splash", "fetch", "沙箱数据获取异常:${e.message}")
        }
        return null
    }

    /**
     * Example: default version 3 and cache version 2 picks the default; equal versions pick the
     * cache. Without a default the result is null even when a cache exists.
     */
    fun pickSplash(): SplashData? {
        val defaultSplash = buildDefaultSplash() ?: return null
        val cachedSplash = loadCachedSplash() ?: return if (!defaultSplash.didShow) defaultSplash else null

        if (defaultSplash.version > cachedSplash.version) {
            return if (!defaultSplash.didShow) defaultSplash else null
        }

        return if (!cachedSplash.didShow) cachedSplash else null
    }

    /**
     * Overwrites the single cached entry. An encode or write failure is only reported.
     */
    fun saveSplash(data: SplashData) {
        try {
            json.serializersModule
            val savedJson = json.encodeToString(SplashData.serializer(), data)
            prefs.putString("SplashDataJsonString", savedJson)
        } catch (e: Exception) {
            print(e.message)
            ReporterHub.dispatchError("splash", "fetch", "沙箱数据存储失败:${e.message}")
        }
    }
}
