/*
 * Handles the reply to a customer config request and always hands the config to HuiYanAuthImp
 * afterwards. On a network failure, or a parsed result that does not pass, the auth tips are
 * blanked and set to white before that notice. Only the failure path sets the show-customer-text
 * flag to false.
 */
package com.tencent.could.huiyansdk.utils;

import android.graphics.Color;

import com.google.gson.Gson;
import com.tencent.could.component.common.ai.net.IJsonDataListener;
import com.tencent.could.huiyansdk.api.HuiYanAuthImp;
import com.tencent.could.huiyansdk.entity.CustomerConfig;
import com.tencent.could.huiyansdk.entity.HPCCompareResult;

public final class CustomerConfigCallback implements IJsonDataListener {
    public final CustomerConfig config;

    public CustomerConfigCallback(CustomerConfig config) {
        this.config = config;
    }

    @Override
    public void onFailed(String errMsg) {
        DebugLogger.LoggerHolder.INSTANCE.logError("HuiYanSenderHelper", "get config error for network error: " + errMsg);
        config.setAuthTips("");
        config.setAuthTipsTextColor(Color.WHITE);
        HuiYanAuthImp.getInstance().doNoticeCustomConfigSuccess(config);
        HuiYanAuthImp.getInstance().setShouldShowCustomerTxt(false);
    }

    @Override
    public void onSuccess(String result) {
        HPCCompareResult hpcCompareResult = new Gson().fromJson(result, HPCCompareResult.class);
        // A result that does not pass gets the same tip reset as onFailed, but the flag below is
        // still set to true.
        if (!CompareResultHelper.isPassed(hpcCompareResult)) {
            config.setAuthTips("");
            config.setAuthTipsTextColor(Color.WHITE);
        }
        HuiYanAuthImp.getInstance().doNoticeCustomConfigSuccess(config);
        HuiYanAuthImp.getInstance().setShouldShowCustomerTxt(true);
    }
}
