/*
 * Passes share-click strings to the activity's bridge as the method name, with null args.
 */
package com.tencent.fennovex.widget_impl.base.page

import share.ClickCallback

class BridgeCallback(private val activity: BaseActivity) : ClickCallback {

    override fun onClick(jsonString: String) {
        activity.invokeBridgeCall(jsonString, null)
    }

}
