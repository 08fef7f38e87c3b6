// Stand-in for the maker's X5 web core SDK (com.tencent.smtt): pages run on the system WebView.
// "Installing" the core records the SDK version for this app, so later starts see it installed.
package com.tencent.smtt.sdk;

import android.content.Context;

public class QbSdk {
    private static final int SDK_VERSION = 44286;
    private static final String PREFS = "tbs_stand_in";
    private static final String KEY_CORE_VERSION = "core_version";

    public interface PreInitCallback {
        void onCoreInitFinished();

        void onViewInitFinished(boolean isX5Core);
    }

    public static int getTbsSdkVersion() {
        return SDK_VERSION;
    }

    /** The installed core's version, 0 before the first initX5Environment. */
    public static int getTbsVersion(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getInt(KEY_CORE_VERSION, 0);
    }

    /** The pages always run on the system WebView here, never on an X5 core. */
    public static boolean isX5Core() {
        return false;
    }

    public static void initX5Environment(Context context, PreInitCallback callback) {
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit()
                .putInt(KEY_CORE_VERSION, SDK_VERSION).commit();
        if (callback != null) {
            callback.onCoreInitFinished();
            callback.onViewInitFinished(false);
        }
    }
}
