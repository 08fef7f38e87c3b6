/*
 * Keeps WNData per id string in a memory map, backed by a key-value store chosen per user and per
 * config version. save always updates memory but writes to the store only when the config's policy
 * accepts the data. getWhatsNewData reads memory first and fills it from the store on a miss. load
 * is a one-shot read: it deletes the stored entry and, only when the store had nothing, removes
 * and returns the memory entry; when the store had data, the memory entry stays.
 */
package app.whatsnew3

import app.storage.MmkvStore
import com.cybelio.kmm.business.helper.KCookieHelper
import com.cybelio.kmm.business.whatsnew.data.config.DataCenterConfig
import com.cybelio.kmm.business.whatsnew.widget.WNData
import kotlinx.serialization.json.Json
import storage.ResultFactory

/**
 * 缓存读取 + 持久化
 */
class WhatsNewCache(private val config: DataCenterConfig) {

    private val storage = PersistentStore(config)
    private val memoryCache = HashMap<String, WNData>()


    internal class PersistentStore(private val config: DataCenterConfig) {

        fun write(wnId: String, wnData: WNData) {
            if (shouldPersist(wnData)) {
                val body: String = Json.Default.encodeToString(WNData.serializer(), wnData)
                getStore().putString2(wnId, body)
            }
        }

        fun read(wnId: String): WNData? {
            val body: String? = getStore().getString2(wnId, "")
            return if (body != null && body.isNotEmpty()) {
                Json.Default.decodeFromString(WNData.serializer(), body)
            } else {
                null
            }
        }

        // The entry is removed even when nothing could be read.
        fun consume(wnId: String): WNData? {
            val data = read(wnId)
            getStore().remove2(wnId)
            return data
        }

        // For uin 123 and version 2 the store name is whatsnew_123_v2, so each account and version
        // reads and writes its own store.
        private fun getStore(): MmkvStore {
            val strUin = KCookieHelper.getCookieInfo().getUin()
            val version = DataCenterConfig.getVersion()
            val id = "whatsnew_${strUin}_v${version}"
            return ResultFactory.create(id)
        }

        // With no policy configured, nothing is persisted.
        private fun shouldPersist(wnData: WNData): Boolean {
            val policy = config.policy
            return policy?.accept(wnData) ?: false
        }
    }

    fun load(wnId: String): WNData? {
        val data = storage.consume(wnId)
        return if (data == null) {
            memoryCache.remove(wnId)
        } else {
            data
        }
    }

    fun save(wnId: String, wnData: WNData) {
        memoryCache[wnId] = wnData
        storage.write(wnId, wnData)
    }

    fun getWhatsNewData(wnId: String): WNData? {
        var data = memoryCache[wnId]
        if (data == null) {
            data = storage.read(wnId)
            if (data != null) {
                memoryCache[wnId] = data
            }
        }
        return data
    }

}
