/*
 * Handles the reply to a customer config request. On a network failure, or when the parsed result
 * is invalid, it clears the auth tips text and colour. In both cases it then passes the config to
 * HuiYanAuthImp. Only the success path turns on showing the customer text.
 */
package com.tencent.could.huiyansdk.utils;

import com.google.gson.Gson;
import com.tencent.could.component.common.ai.net.IJsonDataListener;
import com.tencent.could.huiyansdk.api.HuiYanAuthImp;
import com.tencent.could.huiyansdk.entity.CustomerConfig;
import com.tencent.could.huiyansdk.entity.HPCCompareResult;
import com.tencent.could.huiyansdk.manager.AppLogger;

public final class CustomerConfigListener implements IJsonDataListener {
    public final CustomerConfig config;

    public CustomerConfigListener(CustomerConfig config) {
        this.config = config;
    }

    @Override
    public void onFailed(String s) {
        AppLogger.Holder.instance.log(2, "HuiYanSenderHelper", "get config error for network error: " + s);
        // Tips are cleared before the config is passed on, so listeners see no leftover custom
        // text.
        config.setAuthTips("");
        config.setAuthTipsTextColor(-1);
        HuiYanAuthImp.getInstance().doNoticeCustomConfigSuccess(config);
        // 获取customer信息失败就用默认
        boolean isNeedShow = false;
        HuiYanAuthImp.getInstance().setShouldShowCustomerTxt(isNeedShow);
    }

    @Override
    public void onSuccess(String s) {

        HPCCompareResult resultEntity = new Gson().fromJson(s, HPCCompareResult.class);
        // An invalid result clears the tips but still goes down the success path, so the customer
        // text flag below is still set to true.
        if (!CompareResultChecker.isValid(resultEntity)) {
            config.setAuthTips("");
            config.setAuthTipsTextColor(-1);
        }
        HuiYanAuthImp.getInstance().doNoticeCustomConfigSuccess(config);
        // customer信息获取成功的时候
        HuiYanAuthImp.getInstance().setShouldShowCustomerTxt(true);
    }
}
