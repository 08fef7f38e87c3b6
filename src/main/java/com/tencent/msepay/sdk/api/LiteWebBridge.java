/*
 * Receives JSON messages posted by page JavaScript inside a lite web view and acts only on
 * "MicroPay.closeWindow", which finishes the owning activity.
 */
package com.tencent.msepay.sdk.api;

import android.webkit.JavascriptInterface;

import com.tencent.msepay.sdk.activity.LiteWebViewActivity;
import com.tencent.msepay.sdk.utils.Logger2;

import org.json.JSONObject;

public class LiteWebBridge {

    private static final String TAG = "b";

    private final LiteWebViewActivity activity;

    public LiteWebBridge(LiteWebViewActivity activity) {
        this.activity = activity;
    }

    /**
     * will invoked by JavaScript
     */
    @JavascriptInterface
    public void postMessage(String json) {
        // Any other method name, malformed JSON or missing "method" key is only logged, and
        // nothing is sent back to the page.
        Logger2.info(TAG, "postMessage, message = " + json);
        try {
            JSONObject jsonObject = new JSONObject(json);
            String method = jsonObject.getString("method");
            if (method.equals("MicroPay.closeWindow")) {
                closeWindow();
            }
        } catch (Exception e) {
            Logger2.logException(TAG, e, "postMessage");
        }
    }

    public void closeWindow() {
        activity.finish();
    }
}
