/*
 * Lists the tab calls the KMM channel makes: it sets the tab list, scene and A/B parameters, and
 * reads the tab meta and A/B result.
 */
package sessionservice

import com.cybelio.kmm.business.api.tabbar.TabbarMeta
import com.cybelio.kmm.service.tab.ABTResult
import service.Service

/**
 * KMM tab service ("ITabService" on the JS channel): bottom-tab layout and A/B results.
 */
interface SessionService : Service {
    fun setTabListFromUserInfo(tabList: String)
    /**
     * refreshMetaAndCallTabModuleIfChanged invokes this callback when the meta it fetches differs.
     */
    fun setTabMetaChangedCallback(callback: (TabbarMeta) -> Unit)
    fun clearTabMetaChangedCallback()
    fun notifyScene(scene: String, userFeatureConfJson: String?)
    fun setABTestParams(moduleCodeList: Array<String>, expIdList: Array<String>)
    fun getTabbarMeta(): TabbarMeta
    fun getABTest(): ABTResult
    fun forceEnableV2()
    fun checkIfShowingMetaChanged(showingMeta: TabbarMeta): Boolean
    fun refreshMetaAndCallTabModuleIfChanged()
}
