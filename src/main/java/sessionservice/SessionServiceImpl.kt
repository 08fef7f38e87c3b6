/*
 * Passes every call to the current tab service, converting arrays to lists and the A/B info to
 * ABTResult. It holds one meta-change callback, which only the refresh method fires.
 */
package sessionservice

import com.cybelio.kmm.business.api.tabbar.TabbarMeta
import com.cybelio.kmm.service.tab.ABTResult
import tabs.getTabService

/**
 * Native tab service of the KMM channel ("ITabService"): each call goes to the tab service that
 * the gray switch picks (tabs.getTabService).
 */
class SessionServiceImpl : SessionService {
    /**
     * Holds one callback: a second set call replaces it, and clearTabMetaChangedCallback removes
     * it.
     */
    private var metaChangedCallback: ((TabbarMeta) -> Unit)? = null

    override fun setTabListFromUserInfo(tabList: String) = getTabService().saveTabList(tabList)

    override fun setTabMetaChangedCallback(callback: (TabbarMeta) -> Unit) {
        metaChangedCallback = callback
    }

    override fun clearTabMetaChangedCallback() {
        metaChangedCallback = null
    }

    override fun notifyScene(scene: String, userFeatureConfJson: String?) =
        getTabService().notifyScene(scene, userFeatureConfJson)

    override fun setABTestParams(moduleCodeList: Array<String>, expIdList: Array<String>) =
        getTabService().setAbTestParams(moduleCodeList.toList(), expIdList.toList())

    override fun getTabbarMeta(): TabbarMeta = getTabService().getTabbarMeta()

    override fun getABTest(): ABTResult = getTabService().getAbTestInfo().let { ABTResult(it.traceId, it.abtInfo) }

    /**
     * Stores true under TabSwitch.KEY in ConfigCenter. Nothing else happens here.
     */
    override fun forceEnableV2() = app.config.ConfigCenter.getInstance().putBoolean(app.gray.TabSwitch.KEY, true)

    override fun checkIfShowingMetaChanged(showingMeta: TabbarMeta): Boolean = getTabService().isMetaChanged(showingMeta)

    override fun refreshMetaAndCallTabModuleIfChanged() {
        // One service instance is used for both meta reads, so the before and after values come
        // from the same service.
        val service = getTabService()
        val before = service.getTabbarMeta()
        service.refreshIfChanged()
        // The callback fires only when the refreshed meta is non-null and not equal to the earlier
        // meta. If the two are equal, or no callback is set, nothing happens.
        service.getTabbarMeta()?.takeIf { it != before }?.let { meta -> metaChangedCallback?.invoke(meta) }
    }
}
