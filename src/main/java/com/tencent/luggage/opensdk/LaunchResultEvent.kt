/*
 * An event that carries a launch's parameters and its redirecting-page response; both are null
 * until set.
 */
package com.tencent.luggage.opensdk

import com.tencent.mm.opensdk.modelbiz.WXLaunchWxaRedirectingPage
import com.tencent.mm.sdk.event.BaseEvent

class LaunchResultEvent : BaseEvent() {
    var payload: Launcher.LaunchParams? = null
    var response: WXLaunchWxaRedirectingPage.Resp? = null
}
