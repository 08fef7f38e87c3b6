/* Stand-in for the mini-program runtime's activity helper (com.tencent.luggage.util, the maker's; not rebuilt):
   one helper per activity (FOR makes it, REMOVE drops it) that hands results and permission answers to the runtime
   flows started from that activity; no runtime flow runs here, so none waits and they are dropped. */
package com.tencent.luggage.util;

import android.app.Activity;
import android.content.Intent;

import java.util.Map;
import java.util.WeakHashMap;

public final class LuggageActivityHelper {
    /** Marks an activity that hands its results on to its helper. */
    public interface ILuggageActivityHelper {
    }

    private static final Map<Activity, LuggageActivityHelper> HELPERS = new WeakHashMap<>();

    public static synchronized LuggageActivityHelper FOR(Activity activity) {
        LuggageActivityHelper helper = HELPERS.get(activity);
        if (helper == null) {
            helper = new LuggageActivityHelper();
            HELPERS.put(activity, helper);
        }
        return helper;
    }

    public static synchronized void REMOVE(Activity activity) {
        HELPERS.remove(activity);
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
    }
}
