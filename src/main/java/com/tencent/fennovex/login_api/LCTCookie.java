/*
 * Holds login cookie fields parsed from a JSON object string into a string map. Named getters fall
 * back to defaults when a key is absent. A parse failure leaves the map empty and is logged by
 * length only. toJson and toMap expose the same map, and removeRetInfo drops the retcode and
 * retmsg entries.
 */
package com.tencent.fennovex.login_api;

import android.text.TextUtils;

import androidx.annotation.Keep;

import com.google.gson.Gson;

import common.Logger2;
import kotlin.ExceptionsKt;

import java.util.HashMap;
import java.util.Map;

@Keep
public class LCTCookie {
    public static final String USER_ID_GUESTURE = "0";
    private static final String TAG = "LCTCookie";
    private final Map<String, String> cookies = new HashMap<>();

    public LCTCookie() {}

    public LCTCookie(String cookieString) {
        this.cookies.clear();
        try {
            // A null or empty string makes Gson return null, so putAll throws and the catch leaves
            // the map empty.
            Map<String, String> cookies = new Gson().fromJson(cookieString, Map.class);
            this.cookies.putAll(cookies);
        } catch (Exception e) {
            // the raw cookie carries session keys, so only its length is logged
            Logger2.warn(TAG, "error cookie, length: " + (cookieString == null ? 0 : cookieString.length()));
        }
    }

    private String get(String key, String defaultVal) {
        // The check uses containsKey, so a key stored with a null value returns null, not the
        // default.
        if (cookies.containsKey(key)) {
            return cookies.get(key);
        }
        return defaultVal;
    }

    public String user_id() {
        // "0" is both the default and the guest id. Either case logs a stack trace of the caller.
        String id = get("user_id", USER_ID_GUESTURE);
        if (TextUtils.equals(id, USER_ID_GUESTURE)) {
            Logger2.warn(TAG, "warning: fetch user_id but get " + USER_ID_GUESTURE + ", check stack:" + ExceptionsKt.stackTraceToString(new Exception()));
        }
        return id;
    }

    public String scope() {
        return get("scope", "");
    }

    public String c_route() {
        return get("c_route", "");
    }

    public String qluin() {
        return get("qluin", "");
    }

    public String qlappid() {
        return get("qlappid", "");
    }

    public String qlskey() {
        return get("qlskey", "");
    }

    public String toJson() {
        return new Gson().toJson(cookies);
    }

    public Map<String, String> toMap() {
        // Returns the live map, so changes made by the caller alter this cookie and its toJson
        // output.
        return cookies;
    }

    public boolean isvalide() {
        // Valid only when qluin is present and non-empty.
        return !TextUtils.isEmpty(qluin());
    }

    public void removeRetInfo() {
        cookies.remove("retcode");
        cookies.remove("retmsg");
    }
}
