/*
 * Reports jsbridge calls to ReporterHub and offers small map and storage helpers for the bridge.
 * reportBridgeLog builds a message map whose contents depend on the tag bits, then sends it as an
 * error when timed and as info otherwise; the two wrappers only fix timed. The stored-value
 * methods share a js_ key prefix, so set, get and remove must be given the same unprefixed key.
 */
package com.tencent.fennovex.sdk_impl.bridge;

import app.bridge2.CacheManager;

import analytics.ReporterHub;

import com.cybelio.kmm.business.helper.KCookieHelper;
import com.cybelio.kmm.kjson.JsonUtils;
import com.cybelio.kmm.kreporter.KModule;
import com.tencent.mtt.hippy.common.HippyMap;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * KModule.jsbridge 日志及 JS 存储辅助方法。
 */
public abstract class BridgeLogger {

    public static void reportBridgeLog(int tag, String module, Object request, Object response, boolean timed) {
        Map msg = new HashMap<>();
        // Bit 2 takes precedence and adds cookies beside request and response; for example, tag 3
        // reports cookies and returns before the bit 1 branch.
        if ((tag & 2) > 0) {
            msg.put("req:", request);
            msg.put("rsp:", response);
            msg.put("cookies:", KCookieHelper.INSTANCE.getCookieInfo().cookieValues());
            if (timed) {
                msg.put("time:", System.currentTimeMillis());
                ReporterHub.reportError(KModule.jsbridge, module, msg);
            } else {
                ReporterHub.reportInfo(KModule.jsbridge, module, msg);
            }
            return;
        }

        if ((tag & 1) > 0) {
            msg.put("req:", request);
            msg.put("rsp:", response);
        }
        // With neither bit set only the time, when timed, is sent; tag 0 untimed reports an empty
        // map.
        if (timed) {
            msg.put("time:", System.currentTimeMillis());
            ReporterHub.reportError(KModule.jsbridge, module, msg);
            return;
        }
        ReporterHub.reportInfo(KModule.jsbridge, module, msg);
    }

    public static void reportBridgeLogTimed(int tag, String module, Object request, Object response) {
        reportBridgeLog(tag, module, request, response, true);
    }

    public static void reportBridgeLogPlain(int tag, String module, Object request, Object response) {
        reportBridgeLog(tag, module, request, response, false);
    }

    public static HippyMap toPrireVik(Map map) {
        HippyMap prireVik = new HippyMap();
        prireVik.pushJSONObject(new JSONObject(map));
        return prireVik;
    }

    /**
     * Returns the default only when the key is absent; a String value comes back as is, and any
     * other value is serialized to JSON.
     */
    public static String getStringOrDefault(Map map, String key, String defaultValue) {
        if (!map.containsKey(key)) {
            return defaultValue;
        }

        Object objValue = map.get(key);
        if (objValue instanceof String) {
            return objValue.toString();
        }

        return JsonUtils.INSTANCE.toJsonString(objValue);
    }

    /**
     * Always returns true; the value is written under js_ plus key through a new CacheManager.
     */
    public static boolean setStoredValue(String key, String value) {
        new CacheManager().put("js_" + key, value);
        return true;
    }

    public static String getStoredValue(String key) {
        return (String) new CacheManager().get("js_" + key);
    }

    public static void removeStoredValue(String key) {
        new CacheManager().remove("js_" + key);
    }
}
