/*
 * Hosts an LctEvvivoFragment at the shown route and checks navigation schemas. A schema that is
 * not a native page but maps to a tab index redirects to the main activity with that tab's
 * groupId. Any other schema is left for other handlers.
 */
package com.tencent.fennovex.pageentity_impl.evvivo.lcthippy

import android.os.Bundle
import com.alibaba.android.arouter.facade.annotation.Route
import com.tencent.fennovex.pageentity_impl.evvivo.evvivo.EvvivoActivity
import com.tencent.fennovex.scheduler_impl.ISchedulerService
import com.tencent.fennovex.scheduler_impl.NavigationInterceptor
import com.tencent.fennovex.scheduler_impl.PageGroupHelper
import com.tencent.fennovex.url_impl.IUrlService
import logging.Logger3
import page.BasePageFragment
import router2.RouterCallback
import router2.ServiceLocator
import tabs.TabServiceProvider

@Route(path = "/pageentity/activity/lct_evvivo")
open class LctEvvivoActivity : EvvivoActivity(), NavigationInterceptor {
    override fun customFragment(): BasePageFragment {
        // Runs lazily from EvvivoActivity.onCreate. Missing extras become an empty Bundle.
        val fragment = LctEvvivoFragment.newInstance(intent.extras ?: Bundle())
        return fragment
    }

    /**
     * Returning true means this activity handled the navigation itself; false lets it continue
     * elsewhere.
     */
    override fun interceptByActivity(schema: String, postHandler: RouterCallback?): Boolean {
        val isNative = ServiceLocator.getService(IUrlService::class.java).isNativePage(schema)
        Logger3.log("web intercept isNative: $isNative, $schema")
        if (!isNative) {
            val meta = TabServiceProvider.getTabService().getTabbarMeta()
            val index = PageGroupHelper.getTabIndexBySchema(schema)
            // An index of -1 means the schema has no tab, so the navigation is not intercepted.
            if (index == -1) return false
            Logger3.log("web intercept goto main: $schema")
            // The index picks the tab item; for example, index 2 with groupId "x" builds the URL
            // "/app/activity/main?gotoTab=x".
            val tab = meta.items[index].groupId
            val service = ServiceLocator.getService(ISchedulerService::class.java)
            val mainUrl = "/app/activity/main?gotoTab=${tab}"
            service.navigateTo(this, mainUrl)
            return true
        } else {
            // Native pages are never redirected here.
            return false
        }
    }
}
