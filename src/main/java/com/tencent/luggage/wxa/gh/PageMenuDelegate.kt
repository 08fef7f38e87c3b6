/*
 * Forwards menu callbacks to one replaceable PageMenuItem listener, and does nothing while no
 * listener is set. dispatchMenuInfo drops its MenuInfo argument.
 */
package com.tencent.luggage.wxa.gh

import android.content.Context
import com.tencent.luggage.wxa.pc.MenuInfo
import com.tencent.luggage.wxa.pd.MenuDelegate
import com.tencent.mm.plugin.appbrand.page.AppBrandPageView
import com.tencent.mm.ui.base.ActionSheetMenu

class PageMenuDelegate<T : AppBrandPageView>(id: Int) : MenuDelegate<T>(id) {
    /**
     * Calling setListener again replaces the previous listener, and passing null detaches it.
     */
    private var listener: PageMenuItem<T>? = null

    fun setListener(listener: PageMenuItem<T>?) {
        this.listener = listener
    }

    override fun dispatchMenuInfo(
        context: Context,
        pageView: T,
        appId: String,
        menuInfo: MenuInfo
    ) {
        listener?.run {
            onMenuInfoListInjected(context, pageView, appId)
        }
    }

    override fun addMenuItems(context: Context, pageView: T, menu: ActionSheetMenu, appId: String) {
        listener?.run {
            onMenuItemsInjected(context, pageView, menu, appId)
        }
    }
}
