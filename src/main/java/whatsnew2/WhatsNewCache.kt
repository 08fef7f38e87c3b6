package whatsnew2

import account.LoginInfoHolder
import app.config.ConfigCenter
import com.cybelio.kmm.business.whatsnew.data.config.DataCenterConfig
import app.storage.MmkvStore
import kotlinx.serialization.json.Json
import whatsnew3.WnData
import java.util.HashMap

/**
 * Two-level cache for [WnData]: an in-memory map plus a KMMKV disk store keyed
 * per account and per config version. Writes only persist data that the wn data
 * handler accepts.
 */
class WhatsNewCache(private val config: DataCenterConfig) {

    private val memoryCache = HashMap<String, WnData>()
    private val diskCache = DiskCache(config)

    /** Takes an entry off disk; when disk has none, removes and returns the in-memory one. */
    fun get(wnId: String): WnData? {
        // This read consumes the disk entry. On a disk hit the memory copy is kept, so a later
        // getOrLoad can still return it.
        var result = diskCache.takeWnData(wnId)
        if (result == null) {
            result = memoryCache.remove(wnId)
        }
        return result
    }

    fun put(wnId: String, wnData: WnData) {
        memoryCache[wnId] = wnData
        // Memory always takes the entry, but disk only does when the handler accepts it. Rejected
        // data lives in memory only.
        diskCache.writeWnData(wnId, wnData)
    }

    /** Non-consuming lookup: checks memory, then disk (promoting a disk hit to memory). */
    fun getOrLoad(wnId: String): WnData? {
        var result = memoryCache[wnId]
        if (result == null) {
            result = diskCache.readWnData(wnId)
            if (result != null) {
                memoryCache[wnId] = result
            }
        }
        return result
    }

    class DiskCache(private val config: DataCenterConfig) {

        fun takeWnData(wnId: String): WnData? {
            val result = readWnData(wnId)
            // The key is removed whether or not anything was stored under it.
            openStore().remove(wnId)
            return result
        }

        fun readWnData(wnId: String): WnData? {
            val raw = openStore().getString(wnId, "")
            // A missing key reads back as the default and is treated as absent.
            return if (raw.isNullOrEmpty()) {
                null
            } else {
                Json.Default.decodeFromString(WnData.serializer(), raw)
            }
        }

        fun writeWnData(wnId: String, wnData: WnData) {
            if (shouldPersist(wnData)) {
                val payload = Json.Default.encodeToString(WnData.serializer(), wnData)
                openStore().putString(wnId, payload)
            }
        }

        /** A wn data is persisted only when the data handler reports it as cacheable. */
        private fun shouldPersist(wnData: WnData): Boolean {
            // With no handler configured, nothing is ever written to disk.
            return config.wnDataHandler?.accepts(wnData) ?: false
        }

        private fun openStore(): MmkvStore {
            val account = LoginInfoHolder.getLoginInfo().getAccountId()
            // The store name is rebuilt on every call, for example account "42" with version 3
            // gives "whatsnew_42_v3". Switching account or version therefore reads a separate
            // store.
            val name = "whatsnew_" + account + "_v" + DataCenterConfig.currentVersion()
            return ConfigCenter.getKv(name)
        }
    }
}
