/*
 * Passes an incoming intent to every handle-intent callback in PageRegistry.intentCallbacks, then
 * to a WeChat SDK API object. That object calls onReq or onResp on this handler, and each passes
 * the request or response to every entry in PageRegistry.callbacks. Every registry value is cast
 * to its callback interface. In handleIntent, an exception from any callback is printed and skips
 * the rest, including the SDK call.
 */
package app.wxapi

import android.content.Intent
import cache.PageRegistry
import com.tencent.fortuneplat.wxbase.callback.IWXCallback
import com.tencent.fortuneplat.wxbase.callback.IWXHandleIntentCallback
import com.tencent.mm.opensdk.modelbase.BaseReq
import com.tencent.mm.opensdk.modelbase.BaseResp
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import app.common2.AppContext

class WXEntryHandler : IWXAPIEventHandler {
    fun handleIntent(intent: Intent) {
        try {
            for(entry in PageRegistry.intentCallbacks) {
                (entry.value as IWXHandleIntentCallback).handle(AppContext.getApplication(), intent, this)
            }
            val api: IWXAPI? = WXAPIFactory.createWXAPI(AppContext.getApplication(), "WX_APP_ID_PLACEHOLDER", true)
            if(api != null && api.handleIntent(intent, this)) {
                pendingIntent = null
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun onReq(req: BaseReq?) {
        for(entry in PageRegistry.callbacks) {
            (entry.value as IWXCallback).onReq(req)
        }
    }

    override fun onResp(resp: BaseResp?) {
        for(entry in PageRegistry.callbacks) {
            (entry.value as IWXCallback).onResp(resp)
        }
    }

    companion object {
        /**
         * Shared across instances; handleIntent sets it to null when the SDK accepts an intent.
         */
        var pendingIntent: Intent? = null
    }
}
