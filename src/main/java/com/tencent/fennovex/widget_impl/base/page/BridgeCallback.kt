package com.tencent.fennovex.widget_impl.base.page

import callback.StringCallback

/**
 * Forwards the result string to the bridge as the method, with no args.
 */
class BridgeCallback(private val activity: BaseActivity) : StringCallback {

    override fun onResult(jsonString: String) {
        activity.invokeBridgeCall(jsonString, null)
    }

}
