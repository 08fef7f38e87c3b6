/*
 * Forwards JSON parameters to KmmServiceDispatcher and relays its result through the callback.
 */
package com.tencent.fennovex.sdk_impl.jalderel.service

import com.cybelio.kmm.api.KmmServiceDispatcher
import jsbridge.BaseBridge

/**
 * Jalderel 侧通用服务通道：将参数转交 KmmServiceDispatcher，结果经回调返回。
 * 参数为空时按 "{}" 处理。
 */
class KServiceModule : BaseBridge() {
    override fun call(method: String, jsonParams: String?, callback: ((Any?) -> Unit)?): Any? {
        val safeParams = jsonParams?.takeIf { it.isNotEmpty() } ?: "{}"
        KmmServiceDispatcher.dispatch(safeParams) { result -> callback?.invoke(result) }
        // Results reach the caller only through the callback, and the call itself always returns
        // null.
        return null
    }
}
