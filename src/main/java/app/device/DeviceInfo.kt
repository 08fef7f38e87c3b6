/*
 * Supplies the device brand and model strings through a three-level lookup: a volatile in-memory
 * field, then the key-value store reached through ResultFactory.FACTORY, then BuildInfo. A value
 * taken from BuildInfo is written back to the store, so later lookups find it there. Both getters
 * always store the result in memory before returning it.
 */
package app.device

import app.device2.BuildInfo
import storage.ResultFactory

abstract class DeviceInfo {
    companion object {
        @Volatile
        private var cachedBrand: String? = null
        @Volatile
        private var cachedModel: String? = null

        val brand: String
            get() {
                if (cachedBrand != null) {
                    return cachedBrand!!

                }
                val mgr = ResultFactory.FACTORY
                var `val` = mgr.createEmpty().getString("kv_brand", "")!!
                if (`val`.length == 0) {
                    `val` = BuildInfo.getBrand()
                    mgr.createEmpty().putString("kv_brand", `val`)
                }
                cachedBrand = `val`
                return `val`
            }

        val model: String
            get() {
                // Unlike brand, an empty cached model counts as missing, so an empty result is
                // looked up again on every call.
                if (cachedModel != null && cachedModel!!.length > 0) {
                    return cachedModel!!
                }
                val mgr = ResultFactory.FACTORY
                var `val` = mgr.createEmpty().getString("kv_model", "")!!
                if (`val`.length == 0) {
                    `val` = BuildInfo.getModel()
                    mgr.createEmpty().putString("kv_model", `val`)
                }
                cachedModel = `val`
                return `val`
            }
    }
}
