/*
 * Stand-in for the push SDK's (TPNS, the maker's) settings: kept in the app's preferences. The
 * device token is made on first registration (no push server here); vendor channels give none.
 */
package com.tencent.android.tpush;

import android.content.Context;
import android.content.SharedPreferences;

public final class XGPushConfig {
    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences("tpush_config", Context.MODE_PRIVATE);
    }

    /**
     * Like the other setters, this only writes to the tpush_config preferences, whereas the SDK
     * also acts on the value, here by turning its debug logging on or off.
     */
    public static void enableDebug(Context context, boolean debug) {
        prefs(context).edit().putBoolean("debug", debug).apply();
    }

    public static void enableOtherPush(Context context, boolean enable) {
        prefs(context).edit().putBoolean("other_push", enable).apply();
    }

    public static void enablePullUpOtherApp(Context context, boolean enable) {
        prefs(context).edit().putBoolean("pull_up", enable).apply();
    }

    public static long getAccessId(Context context) {
        return prefs(context).getLong("access_id", 0L);
    }

    public static void setAccessId(Context context, long accessId) {
        prefs(context).edit().putLong("access_id", accessId).apply();
    }

    public static void setAccessKey(Context context, String accessKey) {
        prefs(context).edit().putString("access_key", accessKey).apply();
    }

    public static void setMiPushAppId(Context context, String id) {
        prefs(context).edit().putString("mi_id", id).apply();
    }

    public static void setMiPushAppKey(Context context, String key) {
        prefs(context).edit().putString("mi_key", key).apply();
    }

    public static void setOppoPushAppId(Context context, String id) {
        prefs(context).edit().putString("oppo_id", id).apply();
    }

    public static void setOppoPushAppKey(Context context, String key) {
        prefs(context).edit().putString("oppo_key", key).apply();
    }

    public static String getToken(Context context) {
        return prefs(context).getString("token", "");
    }

    static void setToken(Context context, String token) {
        prefs(context).edit().putString("token", token).apply();
    }

    /** No vendor channel is reachable here: its error is "not enabled" (-1), or 0 when off. */
    public static int getOtherPushErrCode(Context context) {
        return prefs(context).getBoolean("other_push", false) ? -1 : 0;
    }

    public static String getOtherPushToken(Context context) {
        return "";
    }

    /**
     * Stored only; the SDK also shows the number as the launcher icon's badge.
     */
    public static void setBadgeNum(Context context, int num) {
        prefs(context).edit().putInt("badge", num).apply();
    }

    public static void resetBadgeNum(Context context) {
        setBadgeNum(context, 0);
    }
}
