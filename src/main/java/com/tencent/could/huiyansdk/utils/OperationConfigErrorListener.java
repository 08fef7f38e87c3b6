/*
 * Reacts to a failed operation config fetch by logging it, ending the auth flow with error code
 * 286, and then reporting the message to the caller's callback.
 */
package com.tencent.could.huiyansdk.utils;

import com.tencent.could.huiyansdk.api.HuiYanOperationConfigCallBack;
import com.tencent.could.huiyansdk.callback.ConfigCallback;
import com.tencent.could.huiyansdk.manager.AppLogger;

public final class OperationConfigErrorListener implements ConfigCallback {
    public final HuiYanOperationConfigCallBack callback;

    public OperationConfigErrorListener(HuiYanOperationConfigCallBack callback) {
        this.callback = callback;
    }

    @Override
    public void onError(String errorMsg) {

        AppLogger.Holder.instance.log(2, "HuiYanSenderHelper", "get config error: " + errorMsg);
        // Auth is exited before the caller hears of the failure.
        CommonUtils.sendErrorAndExitAuth(286, errorMsg);
        callback.onFail(errorMsg);
    }
}
