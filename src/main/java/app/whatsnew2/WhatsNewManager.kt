/*
 * Keeps one DataCenter and one WhatsNewRegistry in a companion object, so every caller shares the
 * same store and config. Network fetches and read marks go through dataCenter together with the
 * registry, while saveWhatsNew adds an entry to the registry before loading it locally; removal
 * touches only the registry.
 */
package app.whatsnew2

import app.version.WhatsNewEntry
import app.whatsnew.WhatsNewRegistry
import com.cybelio.kmm.business.whatsnew.data.DataCenter
import com.cybelio.kmm.business.whatsnew.data.config.DataCenterConfig
import com.cybelio.kmm.business.whatsnew.widget.WNId

abstract class WhatsNewManager {

    companion object {

        private var dataCenter: DataCenter = DataCenter(DataCenterConfig.getProdConfig())
        private val whatsNewStore: WhatsNewRegistry = WhatsNewRegistry()

        /**
         * 拉取当前模块对应的气泡
         */
        fun fetchFromNetwork(wnId: WNId) {
            dataCenter.loadWNData(wnId, DataCenter.Strategy.NETWORK_ONLY, whatsNewStore)
        }

        /**
         * 查询当前DataCenter配置
         */
        fun getConfig(): DataCenterConfig {
            return dataCenter.config
        }

        /**
         * 标记某个气泡为已看
         */
        fun markRead(wnId: WNId) {
            dataCenter.markRead(wnId, whatsNewStore)
        }

        /**
         * 主动存储本地新气泡数据
         */
        fun saveWhatsNew(whatsnew: WhatsNewEntry) {
            whatsNewStore.add(whatsnew)
            // Runs after add, so the LOCAL_ONLY load is handed a registry that already holds this
            // entry's id.
            dataCenter.loadWNData(whatsnew.id, DataCenter.Strategy.LOCAL_ONLY, whatsNewStore)
        }

        /**
         * 主动删除本地气泡数据
         */
        fun removeWhatsNew(whatsnew: WhatsNewEntry) {
            whatsNewStore.remove(whatsnew)
        }
    }
}
