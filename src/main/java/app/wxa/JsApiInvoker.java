/*
 * Invokes a named JS API for an app and reports the outcome to a WxaJsApiCallback.
 */
package app.wxa;

import org.json.JSONObject;

public interface JsApiInvoker {
    void invokeJsApi(String appId, String jsapiId, JSONObject jsapiData, WxaJsApiCallback callback);
}
