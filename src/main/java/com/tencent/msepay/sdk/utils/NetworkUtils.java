/*
 * Supplies the device id and connection label that Logger2.init passes to Aegis. getOrCreateUuid
 * keeps one random id in the TXMSEPAY shared preferences. getNetworkType turns the active
 * connection into a short label: "wifi", "2G", "3G", "4G", "unknown_" plus a cellular subtype
 * code, or "unknown". Exceptions inside getNetworkType are logged and leave the label at
 * "unknown".
 */
package com.tencent.msepay.sdk.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import java.util.UUID;

public class NetworkUtils {

    private static final String TAG = "f";

    public static String getOrCreateUuid(Context context) {
        // 首次使用时创建uuid，存在SharedPreferences中
        SharedPreferences prefs = context.getSharedPreferences("TXMSEPAY", Context.MODE_PRIVATE);
        // A missing stored value and an empty one both count as absent, so an empty string is
        // replaced on the next call.
        String uuid = prefs.getString("uuid", null);
        if (TextUtils.isEmpty(uuid)) {
            // 需要生成新uuid
            uuid = UUID.randomUUID().toString();
            if (TextUtils.isEmpty(uuid)) {
                uuid = String.valueOf(System.currentTimeMillis() + System.currentTimeMillis() * Math.random());
            }

            // 存起来
            SharedPreferences.Editor editor = prefs.edit();
            editor.putString("uuid", uuid);
            // apply writes to disk in the background but updates the in-memory preferences at
            // once, so a second call in the same process already sees the id.
            editor.apply();
        }
        return uuid;
    }

    public static String getNetworkType(Context context) {
        String networkType = "unknown";

        try {
            ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            // These two early returns skip the debug log at the end; every other path logs the
            // result.
            if (connectivityManager == null) {
                return "unknown";
            }
            NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
            if (activeNetworkInfo == null) {
                return "unknown";
            }

            // Only Wi-Fi and mobile are classified; any other active connection type keeps
            // "unknown".
            if (activeNetworkInfo.getType() == ConnectivityManager.TYPE_WIFI) {
                networkType = "wifi";
            } else {
                if (activeNetworkInfo.getType() == ConnectivityManager.TYPE_MOBILE) {
                    // 缺少权限时可能抛出SecurityException
                    TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
                    // With no TelephonyManager, the label stays "unknown" even on mobile data.
                    if (telephonyManager != null) {
                        int subType = telephonyManager.getNetworkType();
                        // Subtypes are grouped by generation; e.g. HSPAP gives "3G", and IWLAN is
                        // counted as "4G".
                        switch (subType) {
                            case TelephonyManager.NETWORK_TYPE_GPRS:        //2g
                            case TelephonyManager.NETWORK_TYPE_CDMA:        //2g
                            case TelephonyManager.NETWORK_TYPE_EDGE:        //2g
                            case TelephonyManager.NETWORK_TYPE_1xRTT:
                            case TelephonyManager.NETWORK_TYPE_IDEN:
                            case TelephonyManager.NETWORK_TYPE_GSM:         //2g
                                networkType = "2G";
                                break;
                            case TelephonyManager.NETWORK_TYPE_UMTS:
                            case TelephonyManager.NETWORK_TYPE_EVDO_0:      //3g
                            case TelephonyManager.NETWORK_TYPE_EVDO_A:      //3g
                            case TelephonyManager.NETWORK_TYPE_HSDPA:       //3g
                            case TelephonyManager.NETWORK_TYPE_HSUPA:       //3g
                            case TelephonyManager.NETWORK_TYPE_HSPA:        //3g
                            case TelephonyManager.NETWORK_TYPE_EVDO_B:      //3g
                            case TelephonyManager.NETWORK_TYPE_EHRPD:       //3g
                            case TelephonyManager.NETWORK_TYPE_HSPAP:       //3g
                            case TelephonyManager.NETWORK_TYPE_TD_SCDMA:
                                networkType = "3G";
                                break;
                            case TelephonyManager.NETWORK_TYPE_LTE:         //4g
                            case TelephonyManager.NETWORK_TYPE_IWLAN:
                                networkType = "4G";
                                break;
                            default:
                                // Any subtype not listed yields "unknown_" followed by its numeric
                                // code, e.g. code 20 gives "unknown_20".
                                networkType = "unknown_" + telephonyManager.getNetworkType();
                                break;
                        }
                    }
                }
            }
        } catch (SecurityException e) {
            // 无法获取通话权限
            Logger2.logException(TAG, e, "getNetworkType SecurityException");
        } catch (Exception e) {
            Logger2.logException(TAG, e, "getNetworkType Exception");
        }

        // Also reached after a caught exception, in which case the label is still "unknown".
        Logger2.debug(TAG, "getNetworkType, networkType = " + networkType);
        return networkType;
    }
}
