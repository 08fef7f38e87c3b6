/*
 * Passes an incoming WeChat intent to every helper in WeakRegistry.helperMap and then to the
 * WeChat SDK, with this object as the event handler. Requests and responses from the SDK are
 * relayed to every entry in WeakRegistry.viewStates.
 */
package app.wxentry

import android.content.Intent
import app.registry.WeakRegistry
import app.common2.AppContext
import com.tencent.mm.opensdk.modelbase.BaseReq
import com.tencent.mm.opensdk.modelbase.BaseResp
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler
import com.tencent.mm.opensdk.openapi.WXAPIFactory

class WxEntryHandler : IWXAPIEventHandler {
	companion object {
		var pendingIntent: Intent? = null
	}

	fun dispatchIntent(intent: Intent) {
		var ok = false
		try {
			for (entry in WeakRegistry.helperMap) {
				val helper = entry.value
				helper.handleIntent(AppContext.application, intent, this)
			}
			val api = WXAPIFactory.createWXAPI(AppContext.application, "YOUR_WX_APP_ID", true)
			ok = api?.handleIntent(intent, this) ?: false
		} catch (e: Exception) {
			e.printStackTrace()
		}
		// pendingIntent is cleared only when the SDK accepts the intent; if handling fails or
		// throws, it stays set.
		if (ok) {
			// 处理成功后，就清空
			pendingIntent = null
		}

	}

	override fun onReq(req: BaseReq) {
		for (entry in WeakRegistry.viewStates) {
			val helper = entry.value
			helper.onReq(req)
		}
	}

	override fun onResp(resp: BaseResp) {
		for (entry in WeakRegistry.viewStates) {
			val helper = entry.value
			helper.onResp(resp)
		}
	}
}
