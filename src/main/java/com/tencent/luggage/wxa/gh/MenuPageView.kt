/*
 * Binds an open runtime page and its menu info list to PageMenuHelper, always passing true as the
 * third argument.
 */
package com.tencent.luggage.wxa.gh

import com.tencent.luggage.wxa.pc.MenuInfo
import com.tencent.luggage.wxa.standalone_open_runtime.OpenRuntimePageView
import com.tencent.mm.plugin.appbrand.page.PageMenuHelper

class MenuPageView(pv: OpenRuntimePageView, menuInfoList: List<MenuInfo>) : PageMenuHelper(pv, menuInfoList, true)
