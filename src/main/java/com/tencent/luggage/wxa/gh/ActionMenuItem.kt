/*
 * Wraps an ActionItem as a page menu item. Its id, title id and type are read live from that
 * ActionItem.
 */
package com.tencent.luggage.wxa.gh

import com.tencent.luggage.wxaapi.WxaAppCustomActionSheetDelegate.ActionItem
import com.tencent.luggage.wxaapi.WxaAppCustomActionSheetDelegate.ActionType
import com.tencent.mm.plugin.appbrand.page.AppBrandPageView

class ActionMenuItem<T : AppBrandPageView>(
    val actionStruct: ActionItem,
    menuId: Int,
    title: String?,
    iconId: Int,
    val label: String?,
    delegate: PageMenuDelegate<T>
) : PageMenuItem<T>(menuId, title, iconId, true, 0, delegate) {
    /**
     * This is read on each access, so it follows actionStruct rather than the menuId passed to the
     * superclass.
     */
    val itemId: Int
        get() = actionStruct.id

    val titleId: Int
        get() = actionStruct.titleId

    val actionType: ActionType
        get() = actionStruct.type
}
