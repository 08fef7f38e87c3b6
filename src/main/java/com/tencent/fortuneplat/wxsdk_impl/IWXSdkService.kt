package com.tencent.fortuneplat.wxsdk_impl

import com.alibaba.android.arouter.facade.template.IProvider
import app.wxshare.WxAuthHelper
import state.ViewState

/** The messenger SDK service (route /wxsdk/service/wxsdk). */
interface IWXSdkService : IProvider {
    /** Keeps the callback under the tag; a later one under the same tag replaces it. */
    fun registerWXCallback(tag: String, callback: ViewState)

    /** Shares web pages, mini programs and pictures to the messenger. */
    fun share(): WxShare

    /** Asks the messenger for a sign-in code; the answer reaches the listener once. */
    fun login(): WxAuthHelper
}
