// Stand-in for the maker's X5 web core SDK (com.tencent.smtt): the core's location grants are
// Android's own GeolocationPermissions, which the system WebView uses.
package com.tencent.smtt.sdk;

public final class GeolocationPermissions {
    private static final GeolocationPermissions INSTANCE = new GeolocationPermissions();

    private GeolocationPermissions() {
    }

    public static GeolocationPermissions getInstance() {
        return INSTANCE;
    }

    public void clearAll() {
        android.webkit.GeolocationPermissions.getInstance().clearAll();
    }
}
