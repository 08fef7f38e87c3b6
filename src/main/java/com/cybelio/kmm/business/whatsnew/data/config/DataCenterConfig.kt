/*
 * Holds one data center setup: service host, component ids, page ids, an optional data policy and
 * splash preloader, and an invoke strategy. The companion builds two preset setups. It attaches a
 * splash policy and an image preloader to each in its init block, because both need a reference to
 * the finished config. The policy accepts entries by component id and seeds a default splash entry
 * into the cache once per flag key. The preloader fetches every http image of a splash entry and
 * reports success after all of them respond.
 */
package com.cybelio.kmm.business.whatsnew.data.config

import app.state.AppState as AppInfoHolder
import app.system.ResultCallback
import com.cybelio.kmm.business.helper.KCookieHelper
import com.cybelio.kmm.business.whatsnew.widget.WNData
import com.cybelio.kmm.business.whatsnew.widget.WNId
import com.cybelio.kmm.business.whatsnew.widget.uidata.SplashUIData
import app.device2.AppInfoFacade
import net.garrobex.ImageLoaderHolder
import net.garrobex.ResponseCallback
import app.whatsnew3.WhatsNewCache
import splash.SplashConfig
import storage.ResultFactory

class DataCenterConfig(
    val host: String,
    val componentIds: ComponentIds,
    val pageIdConfig: PageIds,
    policy: DataPolicy? = null,
    splashPreloader: DataPreloader? = null,
    invokeStrategy: InvokeStrategy = InvokeStrategy.WITHOUT_DP
) {

    /**
     * These three can be reassigned only from inside this class, which the companion init uses;
     * their defaults are null, null and WITHOUT_DP.
     */
    var policy = policy
        private set
    var splashPreloader = splashPreloader
        private set
    var invokeStrategy = invokeStrategy
        private set

    companion object {

        /**
         * Built without a policy or preloader; both are attached in the init block below.
         */
        private val PROD_CONFIG: DataCenterConfig =
            DataCenterConfig(
                host = "https://www.service.example",
                componentIds = ComponentIds(601, 605, 607),
                pageIdConfig = PageIds(
                    "",
                    "100000000196",
                    "",
                    "8.100000000196.1000000001960008.steady",
                    "8.100000000196.1000000001960002.advanced",
                    "8.100000000196.1000000001960009.mine"
                )
            )
        private val DEV_CONFIG: DataCenterConfig =
            DataCenterConfig(
                host = "http://203.0.113.66:80",
                componentIds = ComponentIds(501, 502, 504),
                pageIdConfig = PageIds(
                    "8.100004675819.1000046758190001.appsplash",
                    "100004669425",
                    "8.100004669425.1000046694250002.today",
                    "8.100004669425.1000046694250002.steady",
                    "8.100004669425.1000046694250002.advanced",
                    "8.100004669425.1000046694250002.mine"
                )
            )

        /**
         * Companion property initializers run before this block, so both presets exist here. Each
         * helper gets its own config, and setting them afterwards is needed because a constructor
         * argument cannot refer to the object being built.
         */
        init {
            PROD_CONFIG.policy = SplashDataPolicy(PROD_CONFIG)
            DEV_CONFIG.policy = SplashDataPolicy(DEV_CONFIG)
            PROD_CONFIG.splashPreloader = SplashImagePreloader(PROD_CONFIG)
            DEV_CONFIG.splashPreloader = SplashImagePreloader(DEV_CONFIG)
        }

        fun getProdConfig() = PROD_CONFIG

        private val VERSION = 1

        fun getVersion() = VERSION

        class SplashDataPolicy(private var config: DataCenterConfig): DataPolicy {

            private val userKey = AppInfoFacade.getVersionName(AppInfoHolder.context)

            /**
             * Rejects primary and secondary component ids and accepts anything else, including a
             * missing id. With ComponentIds(601, 605, 607), an entry tagged 605 is rejected and
             * one tagged 607 is accepted.
             */
            override fun accept(wnData: WNData): Boolean {
                val componentId = wnData.getExtraInfo("component_id")
                if ((componentId == config.componentIds.primaryId)
                    || (componentId == config.componentIds.secondaryId)
                ) {
                    return false
                }
                return true
            }

            override fun saveSplashData(storage: WhatsNewCache) {
                val splashItems = SplashConfig.createDefaultData()
                val flagKey = SplashConfig.joinItemFields(splashItems)
                // The default splash entry is seeded only once per flag key.
                if (!ResultFactory.getInstance().getFlag(flagKey, false)) {
                    ResultFactory.getInstance().setFlag(flagKey, true)
                } else {
                    return
                }
                // Kotlin's infix or on Booleans evaluates both calls. The seeded entry is stored
                // under appSplashId and tagged with tertiaryId, which accept lets through.
                if (KCookieHelper.isLoginExpired() or KCookieHelper.hasLoginInfo()) {
                    val wnId = WNId(config.pageIdConfig.appSplashId)
                    val data = WNData(wnId, splashItems)
                    data.putExtraInfo("component_id", config.componentIds.tertiaryId)
                    storage.save(data.wnId.id, data)
                }
            }
        }

        class SplashImagePreloader(private var config: DataCenterConfig): DataPreloader {
            /**
             * Entries that are not splash data, and splash entries without http images, succeed at
             * once with data 0.
             */
            override fun preload(wnData: WNData, callback: ResultCallback<Int>) {
                val baseInfo = wnData.uiData
                if (baseInfo is SplashUIData) {
                    val items = baseInfo.items
                    // A null item list counts as zero images.
                    val total = items?.count { it.image.startsWith("http") } ?: 0
                    if (total == 0) {
                        callback.onResult(true, 0 ,"", 0)
                    } else if (items != null) {
                        // Success is reported once one response per requested image has arrived.
                        var count = 0
                        // Every response counts whatever its code, so failed image loads still
                        // lead to success. If some response never arrives, the callback is never
                        // invoked.
                        for (item in items) {
                            if (item.image.startsWith("http")) {
                                ImageLoaderHolder.loader.loadImage(item.image,
                                    object : ResponseCallback {
                                        override fun onResponse(
                                            code: Int,
                                            header: MutableMap<String, String>,
                                            body: String
                                        ) {
                                            count++
                                            if (count == total) {
                                                callback.onResult(true, 0 ,"", 0)
                                            }
                                        }
                                    })
                            }
                        }
                    }
                } else {
                    callback.onResult(true, 0 ,"", 0)
                }
            }
        }
    }

    enum class InvokeStrategy {
        WITH_DP, WITHOUT_DP, COMBINE
    }

    /**
     * Only appSplashId and tabPageId can be read outside; the other four ids are private to this
     * class.
     */
    class PageIds(
        val appSplashId: String, val tabPageId: String, private val todayId: String,
        private val steadyId: String, private val advanceId: String, private val personId: String
    )

    /**
     * primaryId and secondaryId are the ids the splash policy rejects; tertiaryId tags the seeded
     * splash entry.
     */
    class ComponentIds(val primaryId: Int, val secondaryId: Int, val tertiaryId: Int)

    interface DataPolicy {
        /**
         * Returns whether an entry is kept.
         */
        fun accept(wnData: WNData): Boolean
        /**
         * Writes default entries into the given cache.
         */
        fun saveSplashData(storage: WhatsNewCache)
    }

    interface DataPreloader {
        /**
         * Reports on callback when the entry's resources have been fetched.
         */
        fun preload(wnData: WNData, callback: ResultCallback<Int>)
    }
}
