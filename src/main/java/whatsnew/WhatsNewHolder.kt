/*
 * Wraps one process-wide DataCenter and LocalStore behind static calls: network fetch, report and
 * query go to the data center, while save writes to the store and then reloads from it.
 */
package whatsnew

import app.splash.uidata.UiData
import com.cybelio.kmm.business.whatsnew.data.DataCenter
import com.cybelio.kmm.business.whatsnew.data.config.DataCenterConfig
import whatsnew.storage.LocalStore
import whatsnew3.RedWrapperRenderer
import whatsnew3.WnId

class WhatsNewHolder {

    companion object {

        private var dataCenter =
            DataCenter(DataCenterConfig.production)

        private val store = LocalStore()

        fun getConfig() = dataCenter.config

        fun fetchFromNetwork(id: WnId) {
            dataCenter.fetch(id, DataCenter.Strategy.NETWORK_ONLY, store)
        }

        // 上报
        fun remove(id: WnId) {
            dataCenter.report(id, store)
        }

        // 获取UI数据
        fun query(id: WnId): UiData {
            return dataCenter.getMessage(id)
        }

        fun save(whatsnew: RedWrapperRenderer) {
            store.save(whatsnew)
            // Runs after store.save so this local-only fetch sees the item just written.
            dataCenter.fetch(whatsnew.id, DataCenter.Strategy.LOCAL_ONLY, store)
        }

        fun delete(whatsnew: RedWrapperRenderer) {
            // Only the store changes here; the data center is not fetched again.
            store.delete(whatsnew)
        }
    }
}
