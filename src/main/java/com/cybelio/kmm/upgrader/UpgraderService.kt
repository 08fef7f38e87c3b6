/*
 * Exposes an upgrade check to callers through a handler map keyed by function name. The handler
 * reads scCode from the request JSON and starts an upgrade-info fetch.
 */
package com.cybelio.kmm.upgrader

import bridge.JsFunctionProvider
import app.json.JsonObject as KJSONObject
import app.upgrade.UpgradeManager

internal class UpgraderService : JsFunctionProvider {
    // Handlers exposed to callers, keyed by function name.
    private val funMap by lazy {
        mapOf(
            "startFetchAndCheckAppUpgrade" to ::startFetchAndCheckAppUpgrade,
        )
    }

    suspend fun startFetchAndCheckAppUpgrade(json: KJSONObject): Pair<Int, String> {
        val scCode = json.optString("scCode")
        UpgradeManager.fetchUpgradeInfo(scCode)
        // Returns code 0 and an empty message once fetchUpgradeInfo returns, whatever it found.
        return 0 to ""
    }
}
