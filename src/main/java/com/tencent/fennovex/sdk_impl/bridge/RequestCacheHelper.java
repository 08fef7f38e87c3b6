/*
 * Posts a request and, on a status 0 reply, stores the response in ParamStore as a timed cache
 * entry. requestWithCache builds the key from the URL path and the params minus g_tk and
 * report_platform. It then fills g_tk from a hash of the cookie token and posts; the callback
 * writes the entry under the key built first.
 */
package com.tencent.fennovex.sdk_impl.bridge;

import android.text.TextUtils;

import app.config.ServerUrls;

import com.cybelio.kmm.business.helper.KCookieHelper;
import com.google.gson.Gson;

import jsbridge.ParamStore;

import netreq.RequestBuilder;

import model.CookieInfo;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class RequestCacheHelper {

    /**
     * Prints and swallows JSONException; org.json's putOpt does nothing when the key or value is
     * null.
     */
    private static void putJsonOpt(JSONObject json, String s, Object object) {
        try {
            json.putOpt(s, object);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private static void saveCacheEntry(String cacheKey, String response, int expires) {

        if (TextUtils.isEmpty(cacheKey)) {
            return;
        }

        long curTime = System.currentTimeMillis();

        // A non-positive lifetime becomes 3000 ms; for example, curTime 1000 with expires 0 stores
        // an expires stamp of 4000.
        if (expires <= 0) {
            expires = 3000;
        }

        long expiredTime = curTime + expires;

        JSONObject jsonResponse = null;
        try {

            jsonResponse = new JSONObject(response);

        } catch (JSONException e) {
            e.printStackTrace();
        }

        // create json object for cache entry
        JSONObject cacheEntry = new JSONObject();
        // A response that is not a JSON object leaves value out, but time and expires are still
        // stored.
        if (jsonResponse != null) {

            putJsonOpt(cacheEntry, "value", jsonResponse);
        }
        putJsonOpt(cacheEntry, "time", curTime);
        putJsonOpt(cacheEntry, "expires", expiredTime);

        // create json object for param store
        JSONObject paramStoreValue = new JSONObject();
        putJsonOpt(paramStoreValue, "v", cacheEntry);
        putJsonOpt(paramStoreValue, "t", curTime);
        putJsonOpt(paramStoreValue, "from", "app");

        ParamStore.INSTANCE.put(cacheKey, paramStoreValue.toString());
    }

    /**
     * Computes h = h*33 + c from 5381 over at most the first 24 chars, wrapping on overflow, then
     * clears the sign bit; for example, "a" gives 5381*33 + 97 = 177670.
     */
    private static String hashCacheKey(String cacheKey) {

        int len = Math.min(cacheKey.length(), 24);
        int strHashCode = 5381;

        for (int i = 0; i < len; i++) {

            strHashCode += (strHashCode << 5) + cacheKey.charAt(i);
        }

        strHashCode = strHashCode & 0x7FFFFFFF;


        return String.valueOf(strHashCode);
    }

    private static String buildCacheKey(String url, Map params) {

        if (TextUtils.isEmpty(url)) {
            return "";
        }

        URL cacheUrl = null;
        try {
            cacheUrl = new URL(url);
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }

        if (cacheUrl == null) {
            return "";
        }

        String urlPath = cacheUrl.getPath();

        Map query = null;
        if (params != null) {

            // Copying keeps the removals off the caller's map, and dropping g_tk keeps the key the
            // same whether or not the token is filled in.
            query = new HashMap(params);

            query.remove("g_tk");
            query.remove("report_platform");
        }
        // For example, path /x/y with null params gives _wx.cache./x/y; the URL's own query string
        // is not part of the key.
        String cacheKey = "_wx.cache." + urlPath + (query != null? new Gson().toJson(query) : "");

        return cacheKey;
    }

    private static void onCacheResponse(String cacheKey, int expires, int statusCode, Map headers, String response) {

        if (statusCode != 0) {
            return;
        }

        saveCacheEntry(cacheKey, response, expires);
    }

    public static void requestWithCache(String url, Map params, int expires) {

        String key = buildCacheKey(url, params);
        // An empty key, from a blank or malformed URL, means no request is sent.
        if ("".equals(key)) {
            return;
        }


        CookieInfo cookieInfo = KCookieHelper.INSTANCE.getCookieInfo();

        // params must be mutable here, because g_tk is written into it in place.
        if (params == null) {
            params = new HashMap();
        }
        String g_tk = (String) params.get("g_tk");
        // A missing or "default" g_tk is replaced by the token hash, written into the caller's map
        // when one was passed.
        if (g_tk == null || "default".equals(g_tk)) {
            params.put("g_tk", hashCacheKey(cookieInfo.getToken()));
        }

        RequestBuilder.Factory.create()
                .setHost(ServerUrls.getBaseUrl())
                .setCookies(cookieInfo.cookieValues())
                .post(url, params, new net.garrobex.ResponseCallback() {
                    @Override
                    public void onResult(int status, Map headers, String data) {
                        onCacheResponse(key, expires, status, headers, data);
                    }
                });
    }
}
