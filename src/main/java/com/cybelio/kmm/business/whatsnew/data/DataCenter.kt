/*
 * Loads what's-new entries either from the local cache or from a network query, and publishes each
 * entry's UI data to a WhatsNewRegistry. On the network path, a successful query first clears the
 * flag of every id the registry links to the requested one. The response text is then parsed into
 * entries, and each entry's resources are loaded. Only entries whose load succeeds are cached and
 * published. The constructor lets the configured policy seed the cache before any load runs.
 * markRead clears an entry locally and then reports it back through the network source.
 */
package com.cybelio.kmm.business.whatsnew.data

import app.system.ResultCallback
import com.cybelio.kmm.business.whatsnew.data.config.DataCenterConfig
import com.cybelio.kmm.business.whatsnew.widget.WNData
import com.cybelio.kmm.business.whatsnew.widget.WNId
import logging.Logger3
import app.whatsnew.WhatsNewRegistry
import app.whatsnew3.DpReporter
import app.whatsnew3.PositionListParser
import app.whatsnew3.WhatsNewCache
import app.whatsnew3.WhatsNewLoader

class DataCenter(config: DataCenterConfig) {

    /**
     * The four helpers below are built once from the constructor argument, so they keep using that
     * instance.
     */
    var config = config
        private set
    private val networkSource = DpReporter(config)
    private val dataRepository = PositionListParser(config)
    private val localStorage = WhatsNewCache(config)
    private val preloader = WhatsNewLoader(config)

    init {
        // Runs at construction, so any seeded entry is already cached when the first LOCAL_ONLY
        // load runs; a null policy seeds nothing.
        config.policy?.saveSplashData(localStorage)
    }

    fun loadWNData(wnId: WNId, strategy: Strategy, messageCenter: WhatsNewRegistry) {
        when(strategy) {
            Strategy.LOCAL_ONLY -> {
                // Synchronous cache read; a missing entry publishes nothing, and a found entry is
                // published under its own stored id.
                val wnData = localStorage.getWhatsNewData(wnId.id)
                wnData?.let { messageCenter.update(it.wnId.id, it.uiData) }
            }
            Strategy.NETWORK_ONLY -> {
                networkSource.queryPositions(wnId, object : ResultCallback<String> {
                    override fun onResult(
                        success: Boolean,
                        errCode: Int,
                        errMsg: String?,
                        data: String?
                    ) {
                        Logger3.info("Alex RedWrapper callback start")
                        // On failure nothing is cleared, parsed or published.
                        if (success) {
                            // Clearing happens before parsing, so linked entries are marked
                            // cleared even if the response holds no data.
                            dispatchIdList(wnId, messageCenter)
                            // A null response yields no list and so no updates; each parsed entry
                            // is loaded on its own, and publish order follows load completion.
                            val dataList = data?.let { dataRepository.parsePositions(it) }
                            dataList?.forEach { wnData ->
                                // Stores and publishes the entry once its resources are loaded.
                                val fetchCallback = object : ResultCallback<Int> {
                                    override fun onResult(
                                        success: Boolean,
                                        errCode: Int,
                                        errMsg: String?,
                                        data: Int?
                                    ) {
                                        // An entry whose load fails is neither cached nor
                                        // published.
                                        if (success) {
                                            localStorage.save(wnData.wnId.id, wnData)
                                            messageCenter.update(wnData.wnId.id, wnData.uiData)
                                        }
                                    }
                                }
                                preloader.load(wnData, fetchCallback)
                            }
                        }
                        Logger3.info("Alex RedWrapper callback end")
                    }
                })
            }
        }
    }

    fun markRead(wnId: WNId, messageCenter: WhatsNewRegistry) {
        // Returns the cached entry after flagging it; a missing entry means nothing is sent.
        val wnData = clearAndNotify(wnId, messageCenter)
        wnData?.let {
            networkSource.submitCheckValue(it, object : ResultCallback<String> {
                override fun onResult(success: Boolean, errCode: Int, errMsg: String?, data: String?) {
                    // The server's answer is not used.
                }
            })
        }
    }

    /**
     * A null result from find clears nothing.
     */
    private fun dispatchIdList(id: WNId, messageCenter: WhatsNewRegistry) {
        messageCenter.find(id)?.forEach { wnId ->
            clearAndNotify(wnId, messageCenter)
        }
    }

    /**
     * Sets clearFlag on the cached entry and republishes its UI data; returns that entry, or null
     * when nothing is cached under the id.
     */
    private fun clearAndNotify(wnId: WNId, messageCenter: WhatsNewRegistry): WNData? {
        val wnData = localStorage.load(wnId.id)
        wnData?.let {
            it.uiData.clearFlag = true
            messageCenter.update(wnId.id, wnData.uiData)
        }
        return wnData
    }

    enum class Strategy {
        LOCAL_ONLY, NETWORK_ONLY
    }
}
