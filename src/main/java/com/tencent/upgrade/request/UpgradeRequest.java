/*
 * Builds and sends the upgrade-strategy query and turns each reply into one call on the callback.
 * Parameters gathered with addParams are read when requestStrategy runs, packed by HttpParamUtil
 * and posted to a development or production endpoint chosen by devMode. A transport error calls
 * onFail, while a reply body goes through parseStrategy, which calls onFail, onEmpty or onSuccess.
 */
package com.tencent.upgrade.request;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;
import com.tencent.upgrade.bean.HttpPostParams;
import com.tencent.upgrade.bean.HttpResult;
import com.tencent.upgrade.bean.UpgradeStrategy;
import com.tencent.upgrade.callback.UpgradeStrategyRequestCallback;
import com.tencent.upgrade.network.HttpParamUtil;
import com.tencent.upgrade.util.HttpUtil;
import com.tencent.upgrade.util.LogUtil;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

public class UpgradeRequest {

    private static final String TAG = "UpgradeRequest";

    public boolean devMode = false;
    /**
     * Keys added later overwrite earlier ones with the same name; the map is only read when
     * requestStrategy builds the post body.
     */
    public Map<String, String> params = new HashMap<>();

    public UpgradeRequest() {
    }

    public UpgradeRequest(boolean devMode) {
        this.devMode = devMode;
    }

    public final String getUrl() {
        if (devMode) {
            return "https://dev.release.qq.com/gray/queryTactics";
        } else {
            return "https://r.release.qq.com/gray/queryTactics";
        }
    }

    public static void handleResult(UpgradeRequest request, UpgradeStrategyRequestCallback callback, String result) {
        request.parseStrategy(callback, result);
    }

    /**
     * Malformed JSON gives onFail. A null result or a nonzero code gives onEmpty, as does a
     * strategy that is null or lacks apk basic info. Only code 0 with that info present reaches
     * onSuccess.
     */
    public final void parseStrategy(UpgradeStrategyRequestCallback callback, String result) {
        LogUtil.debug(TAG, "result = " + result);
        Type type = new TypeToken<HttpResult<UpgradeStrategy>>(){}.getType();
        HttpResult<UpgradeStrategy> httpResult;
        try {
            httpResult = new Gson().fromJson(result, type);
        } catch (JsonParseException e) {
            LogUtil.debug(TAG, "parse result failed, " + e);
            callback.onFail("请求失败");
            return;
        }
        LogUtil.debug(TAG, "parsed result = " + httpResult);
        if (httpResult != null && httpResult.getCode() == 0) {
            UpgradeStrategy strategy = httpResult.getData();
            if (strategy != null && strategy.getApkBasicInfo() != null) {
                LogUtil.info(TAG, "get new strategy success, " + strategy.toString());
                callback.onSuccess(strategy);
            } else {
                LogUtil.debug(TAG, "handleUpdateStrategyResult error1, strategy = " + strategy);
                callback.onEmpty();
            }
        } else {
            LogUtil.debug(TAG, "handleUpdateStrategyResult error2, result = " + httpResult);
            callback.onEmpty();
        }
    }

    /**
     * The current params are handed to the post body at call time, so they must be added before
     * calling.
     */
    public void requestStrategy(final UpgradeStrategyRequestCallback callback) {
        String url = getUrl();
        HttpPostParams httpPostParams = HttpParamUtil.buildPostParams(params);
        httpPostParams.logParams();
        HttpUtil.post(url, httpPostParams, new HttpUtil.Callback() {
            @Override
            public void onSuccess(String result) {
                // Goes through the static handleResult, which just forwards to parseStrategy on
                // this request.
                handleResult(UpgradeRequest.this, callback, result);
            }

            @Override
            public void onError(int errorCode, String errorMsg) {
                LogUtil.debug(TAG, "errorCode = " + errorCode + "  errorMsg = " + errorMsg);
                callback.onFail("请求失败");
            }
        });
    }

    public void addParams(Map<String, String> params) {
        this.params.putAll(params);
    }
}
