/*
 * Hands out one WxShare and one WxAuthHelper per service instance, the same ones on every call,
 * and files page callbacks in WeakRegistry.viewStates by tag.
 */
package com.tencent.fortuneplat.wxsdk_impl

import app.registry.WeakRegistry
import app.wxshare.WxAuthHelper
import com.tencent.baseservice_impl.BaseService
import state.ViewState

class WXSdkService : BaseService(), IWXSdkService {
    private val share = WxShare()
    private val auth = WxAuthHelper()

    override fun share() = share

    override fun login() = auth

    override fun registerWXCallback(tag: String, callback: ViewState) {
        WeakRegistry.viewStates[tag] = callback
    }
}
