package com.tencent.fortuneplat.wxsdk_impl

import app.registry.WeakRegistry
import com.tencent.baseservice_impl.BaseService
import state.ViewState

class WXSdkService : BaseService(), IWXSdkService {
    private val share = WxShare()

    override fun share() = share

    override fun registerWXCallback(tag: String, callback: ViewState) {
        WeakRegistry.viewStates[tag] = callback
    }
}
