/*
 * Receives a JS API outcome as an error message, the app id and JSON result data.
 */
package app.wxa;

import com.tencent.luggage.wxaapi.WxaExtendApiJSBridge$ErrMsg;

import org.json.JSONObject;

public interface WxaJsApiCallback {
    void callback(WxaExtendApiJSBridge$ErrMsg callbackMessages, String appId, JSONObject callbackData);
}
