/* Stand-in for the privacy-monitor SDK (com.tencent.qmethod, the maker's, not served): called members only. */
package com.tencent.qmethod.pandoraex.api;

import android.content.Context;

import java.util.HashSet;
import java.util.Set;

public class PandoraEx {
    private static volatile Context context;
    private static final Set<String> configPaths = new HashSet<>();

    /** Makes sure the context is known (taken from the running application). */
    public static void l() {
        if (context == null) {
            try {
                Object app = Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null);
                if (app != null) {
                    context = ((Context) app).getApplicationContext();
                }
            } catch (ReflectiveOperationException ignored) {
            }
        }
    }

    /** The application context, or null before there is one. */
    public static Context b() {
        l();
        return context;
    }

    /** Applies one config entry. */
    public static synchronized void q(String path) {
        configPaths.add(path);
    }
}
