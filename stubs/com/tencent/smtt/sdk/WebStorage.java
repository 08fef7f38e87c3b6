// Stand-in for the maker's X5 web core SDK (com.tencent.smtt): the core's web storage is
// Android's own WebStorage, which the system WebView uses.
package com.tencent.smtt.sdk;

public final class WebStorage {
    private static final WebStorage INSTANCE = new WebStorage();

    private WebStorage() {
    }

    public static WebStorage getInstance() {
        return INSTANCE;
    }

    public void deleteAllData() {
        android.webkit.WebStorage.getInstance().deleteAllData();
    }
}
