/*
 * Prefetches a web request and stores its response in the business cache under a key derived from
 * the URL path and parameters. fetchAndCache builds the key and fills in g_tk from the login skey.
 * It then posts the request, and onCacheResponse saves the body wrapped with timestamps only when
 * the response code is 0.
 */
package com.tencent.fennovex.sdk_impl.bridge;

import android.text.TextUtils;

import account.LoginInfoHolder;

import app.config2.ServerUrls;

import com.google.gson.Gson;

import business.BusinessHelper;

import login.LoginInfo;

import net.rentarex.RequestBuilder;

import org.json.JSONException;
import org.json.JSONObject;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

public class WebCacheHelper {
    /**
     * Stores the JSON {"v":{"value":..., "time":now, "expires":now+time}, "t":now, "from":"app"}.
     * If the body does not parse as a JSON object, "value" is left out but the entry is still
     * saved.
     */
    private static void saveWebCache(String key, String value, int time) {
        if (TextUtils.isEmpty(key)) {
            return;
        }
        long timestamp = System.currentTimeMillis();
        // A non-positive time falls back to 3000 ms. For example, time 0 with now=1000 gives
        // expires=4000.
        if (time <= 0) {
            time = 3000;
        }
        long expires = timestamp + ((long) time);
        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject(value);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        JSONObject jVal = new JSONObject();
        if (jsonObject != null) {
            putJsonOpt(jVal, "value", jsonObject);
        }
        putJsonOpt(jVal, "time", timestamp);
        putJsonOpt(jVal, "expires", expires);
        JSONObject json = new JSONObject();
        putJsonOpt(json, "v", jVal);
        putJsonOpt(json, "t", timestamp);
        putJsonOpt(json, "from", "app");
        BusinessHelper.Companion.putCache(key, json.toString());
    }

    /**
     * Only the first 24 characters are used. Each step computes h = h*33 + c, starting from 5381.
     * For example, "a" gives 5381*33+97 = 177670. The result is masked to a non-negative value.
     */
    private static String hashKey(String key) {
        int h = 5381;
        for (int i = 0; i < Math.min(key.length(), 24); i++) {
            h += (h << 5) + key.charAt(i);
        }
        return String.valueOf(h & 0x7fffffff);
    }

    /**
     * Returns "" for an empty or malformed URL, and fetchAndCache treats that as "do not fetch".
     */
    private static String buildCacheKey(String url, Map<String, Object> param) {
        if (TextUtils.isEmpty(url)) {
            return "";
        }
        URL u = null;
        try {
            u = new URL(url);
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }
        if (u == null) {
            return "";
        }
        String path = u.getPath();
        Map<String, Object> p = null;
        if (param != null) {
            // Removes g_tk and report_platform from a copy, so the key does not depend on them and
            // the caller's map is not touched here.
            p = new HashMap<String, Object>(param);
            p.remove("g_tk");
            p.remove("report_platform");
        }
        return "_wx.cache." + path + (p == null ? "" : new Gson().toJson(p));
    }

    public static void fetchAndCache(String url, Map<String, Object> param, int time) {
        // The key is built before g_tk is filled in, so a generated token never becomes part of
        // the key.
        String cacheKey = buildCacheKey(url, param);
        if ("".equals(cacheKey)) {
            return;
        }
        LoginInfo loginInfo = LoginInfoHolder.getLoginInfo();
        if (param == null) {
            param = new HashMap<String, Object>();
        }
        // A non-null caller map is modified in place, because g_tk is added to it when missing or
        // "default".
        String gtkStr = (String) param.get("g_tk");
        if (gtkStr == null || "default".equals(gtkStr)) {
            param.put("g_tk", hashKey(loginInfo.getSkey()));
        }
        RequestBuilder.Companion.newBuilder()
                .setBaseUrl(ServerUrls.getServerUrl())
                .setCookies(loginInfo.getCookieHeader())
                .post(url, param, (code, headers, responseBody) -> {
                    onCacheResponse(cacheKey, time, code, headers, responseBody);
                });
    }

    /**
     * Uses putOpt, so a null value is skipped instead of stored. A JSONException is logged and the
     * other fields are still written.
     */
    private static void putJsonOpt(JSONObject jsonObject, String name, Object value) {
        try {
            jsonObject.putOpt(name, value);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private static void onCacheResponse(String cacheKey, int time, int code, Map headers, String responseBody) {
        // Only code 0 is cached. Any other code, including a failed request, leaves the previous
        // cache entry unchanged.
        if (code == 0) {
            saveWebCache(cacheKey, responseBody, time);
        }
    }
}
