/*
 * Adds a growth care entry to a page's action sheet and handles it by reporting and forwarding an
 * event to JavaScript. addMenuItems shows the entry only when the page's GrowthCareConfig
 * extension is present and enabled. dispatchMenuInfo reports code 32 for the page, then sends
 * sdk_openGrowthCare to the app.
 */
package com.tencent.luggage.wxa.gh

import android.content.Context
import com.tencent.luggage.wxa.ge.GrowthCareConfig
import com.tencent.luggage.wxa.pc.MenuInfo
import com.tencent.luggage.wxa.pc.MenuItemType
import com.tencent.luggage.wxa.pd.MenuDelegate
import com.tencent.luggage.wxa.ql.MenuReporter
import com.tencent.luggage.wxa.standalone_open_runtime.OpenRuntimePageView
import com.tencent.luggage.wxa.standalone_open_runtime.ui.SdkEventDispatcher
import com.tencent.luggage.wxa.standalone_open_runtime_sdk.R
import com.tencent.luggage.wxa.sw.AppContextProvider
import com.tencent.mm.ui.base.ActionSheetMenu
import com.tencent.mm.ui.base.ResourceHelper

/**
 * The delegate registers under the ordinal of MenuItemType.GrowthCare.
 */
class GrowthCareMenu : MenuDelegate<OpenRuntimePageView>(MenuItemType.GrowthCare.ordinal) {

    override fun dispatchMenuInfo(context: Context, pageView: OpenRuntimePageView, appId: String, menuInfo: MenuInfo) {
        MenuReporter.report(pageView, 32)
        // The event payload is supplied lazily as an empty JSON object.
        SdkEventDispatcher.callbackJsEvent(appId, context, "sdk_openGrowthCare") { "{}" }
    }

    override fun addMenuItems(context: Context, pageView: OpenRuntimePageView, menu: ActionSheetMenu, appId: String) {
        // The item is only shown when the page has growth care enabled
        val growthCare = pageView.getExtension(GrowthCareConfig::class.java)
        // A missing extension counts as disabled, so the menu is left unchanged.
        if (growthCare != null && growthCare.isEnabled()) {
            // The title text comes from the given context, but the color comes from the
            // application context.
            menu.add(
                getId(), ResourceHelper.getString(context, R.string.wxa_menu_growth_care), R.drawable.wxa_menu_growth_care,
                ResourceHelper.getColor(AppContextProvider.getContext(), R.color.FG_0), false
            )
        }
    }

    companion object
}
