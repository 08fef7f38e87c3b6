/*
 * Passes a bridge call's resultMsg to the page host's invokeBridgeCall with a null second
 * argument. The success flag, error code and error message are ignored.
 */
package com.tencent.fennovex.widget_impl.base.page.helper;

import androidx.annotation.Nullable;

import app.system.ResultCallback;

class BridgeCallback implements ResultCallback<String> {
    WidgetAttachHelper helper;

    BridgeCallback(WidgetAttachHelper helper) {
        this.helper = helper;
    }

    @Override
    public void onResult(boolean isSuccess, int errCode, @Nullable String errMsg, @Nullable String resultMsg) {
        WidgetAttachHelper.getPageHost(helper).invokeBridgeCall(resultMsg, null);
    }
}
