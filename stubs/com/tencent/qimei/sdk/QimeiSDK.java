/* Stand-in for the device-id SDK QIMEI (com.tencent.qimei, the maker's; its server is outside): makes one random id per install. Called members only. */
package com.tencent.qimei.sdk;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class QimeiSDK implements IQimeiSDK, IQimeiSDK.Strategy {
    private static final Map<String, QimeiSDK> instances = new HashMap<>();

    private final String appKey;
    private Qimei qimei;
    private String appVersion;

    private QimeiSDK(String appKey) {
        this.appKey = appKey;
    }

    public static synchronized IQimeiSDK getInstance(String appKey) {
        QimeiSDK sdk = instances.get(appKey);
        if (sdk == null) {
            sdk = new QimeiSDK(appKey);
            instances.put(appKey, sdk);
        }
        return sdk;
    }

    @Override
    public Strategy getStrategy() {
        return this;
    }

    @Override
    public Strategy enableAudit(boolean enable) {
        return this;
    }

    @Override
    public Strategy enableProcessInfo(boolean enable) {
        return this;
    }

    /** Reads the stored id, or makes and stores one. */
    @Override
    public synchronized boolean init(Context context) {
        SharedPreferences sp = context.getSharedPreferences("qimei_" + appKey, Context.MODE_PRIVATE);
        String id = sp.getString("q36", null);
        if (id == null) {
            id = UUID.randomUUID().toString().replace("-", "") + "0000";
            sp.edit().putString("q36", id).apply();
        }
        qimei = new Qimei(id);
        return true;
    }

    @Override
    public synchronized IQimeiSDK setAppVersion(String version) {
        appVersion = version;
        return this;
    }

    @Override
    public synchronized Qimei getQimei() {
        return qimei;
    }

    @Override
    public void getQimei(IAsyncQimeiListener listener) {
        listener.onQimeiDispatch(getQimei());
    }

    @Override
    public synchronized String getToken() {
        return qimei == null ? "" : Integer.toHexString(qimei.getQimei36().hashCode());
    }
}
