/*
 * Handles the risk level reply for face data. The callback hears of success or failure first. A
 * non-empty success body is then parsed as JSON, and whether frame checking is needed and the
 * extra params are stored in the shared TuringManager. Parse errors are only logged.
 */
package com.tencent.could.huiyansdk.utils;

import android.text.TextUtils;

import com.tencent.could.component.common.ai.net.IJsonDataListener;
import com.tencent.could.huiyansdk.callback.TuringCallback;
import com.tencent.could.huiyansdk.entity.TuringResultCacheEntity;
import com.tencent.could.huiyansdk.manager.AppLogger;
import com.tencent.could.huiyansdk.turing.TuringManager;

import org.json.JSONException;
import org.json.JSONObject;

public final class TuringFaceDataListener implements IJsonDataListener {
    public final TuringCallback callback;

    public TuringFaceDataListener(TuringCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onFailed(String s) {
        // The callback is optional and a null one is skipped; an empty failure message is not
        // logged.
        if (null != callback) {
            callback.onFail(s);
        }
        if (!TextUtils.isEmpty(s)) {
            AppLogger.Holder.instance.log(2, "HuiYanSenderHelper", "sendOnTuringFaceDataSuccess error: " + s);
        }
    }

    @Override
    public void onSuccess(String s) {
        AppLogger.Holder.instance.log(2, "HuiYanSenderHelper", "got risk level: " + s);
        if (null != callback) {
            // Success is signalled before the body is parsed, so a later parse error does not
            // change what the callback was told.
            callback.onSuccess();
        }
        new StringBuilder().append("onSuccess() called with: s = [").append(s).append("]");
        if (!TextUtils.isEmpty(s)) {
            try {
                JSONObject json = new JSONObject(s);
                TuringManager turingManager = TuringManager.Holder.instance;
                // getBoolean throws if need_video is missing or not a boolean, and the catch then
                // skips both updates below.
                boolean needFrameCheck = json.getBoolean("need_video");
                // The cached result only exists once a Turing check has started
                TuringResultCacheEntity resultCache = turingManager.resultCache;
                if (resultCache != null) {
                    resultCache.setNeedFrameCheck(needFrameCheck);
                }
                turingManager.setExtraParams(
                        json.getString("extra_params"));
            } catch (JSONException e) {
                AppLogger.Holder.instance.log(
                        2, "HuiYanSenderHelper",
                        "sendOnTuringFaceDataSuccess error: " + e.getLocalizedMessage());
            }
        }
    }
}
