/*
 * Carries out a share panel item: dispatchShare first hands the item's "callback" config to the
 * CallInvoker as a JS call, then runs the implementer's shareDirectly only if useDefaultAction
 * allows.
 */
package com.tencent.fennovex.share.model

import android.content.Context
import com.tencent.fennovex.page.InvokeAction
import page.state.CallInvoker

interface ShareAction {

    fun prepareShare(item: SharePanelItem, callInvoker: CallInvoker?) {
        // Does nothing unless both the callback entry and an invoker are present.
        if (item.config["callback"] != null && callInvoker != null) {
            CallInvoker.CallInvokerDefaults.invokeCallWithDefaults(callInvoker, InvokeAction.JS, item.config["callback"] as String, null, null, 12, null)
        }
    }

    fun shareDirectly(context: Context, item: SharePanelItem, callInvoker: CallInvoker?)

    // Runs the callback step first, then the default share only when the item asks for it
    fun dispatchShare(context: Context, item: SharePanelItem, callInvoker: CallInvoker?) {
        prepareShare(item, callInvoker)
        if (item.useDefaultAction()) {
            shareDirectly(context, item, callInvoker)
        }
    }
}
