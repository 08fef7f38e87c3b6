/*
 * Static helpers for the JS bridge. They convert maps to HippyMap, keep a small key-value cache
 * for scripts, and report bridge calls to the reporter at info or debug level.
 */
package com.tencent.fennovex.sdk_impl.bridge;

import account.LoginInfoHolder;

import app.bridge.KeyValueStore;

import com.cybelio.kmm.kreporter.KModule;
import com.tencent.mtt.hippy.common.HippyMap;

import reporter.ReporterRegistry;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

public final class JsBridgeUtils {

    /**
     * Converts the map to a JSONObject first, so only JSON-representable values carry over into
     * the returned HippyMap.
     */
    public static HippyMap toPrireVik(Map<String, ?> jsonMap) {
        HippyMap prireVik = new HippyMap();
        JSONObject jsonObj = new JSONObject(jsonMap);
        prireVik.pushJSONObject(jsonObj);
        return prireVik;
    }

    /**
     * Every key gets the "js_" prefix, so save, get and remove share one namespace. Each call
     * builds a new KeyValueStore. The method returns true without checking whether the write
     * succeeded.
     */
    public static boolean saveJsCache(String key, String value) {
        new KeyValueStore().put("js_" + key, value);
        return true;
    }

    public static String getJsCache(String key) {
        // The cast assumes that only strings are stored under "js_" keys.
        String value = (String) new KeyValueStore().get("js_" + key);
        return value;
    }

    public static void removeJsCache(String key) {
        new KeyValueStore().remove("js_" + key);
    }

    public static void reportJsBridge(int type, String name, Object req, Object rsp, boolean hasTime) {
        Map<String, Object> attr = new HashMap();
        // Bit 2 takes priority. For example, type 3 logs req, rsp and cookies, type 1 logs only
        // req and rsp, and type 0 logs an empty map.
        if ((type & 2) > 0) {
            attr.put("req:", req);
            attr.put("rsp:", rsp);
            attr.put("cookies:", LoginInfoHolder.getLoginInfo().getCookies());
        } else if ((type & 1) > 0) {
            attr.put("req:", req);
            attr.put("rsp:", rsp);
        }
        // Timed reports go out at info level with the current millis. Untimed reports go out at
        // debug level with no time entry.
        if (hasTime) {
            attr.put("time:", System.currentTimeMillis());
            ReporterRegistry.info(KModule.jsbridge, name, attr);
        } else {
            ReporterRegistry.debug(KModule.jsbridge, name, attr);
        }
    }

    public static void reportJsBridgeWithTime(int type, String name, Object req, Object rsp) {
        reportJsBridge(type, name, req, rsp, true);
    }
}
