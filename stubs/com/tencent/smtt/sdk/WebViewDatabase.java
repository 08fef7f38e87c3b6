// Stand-in for the maker's X5 web core SDK (com.tencent.smtt): the core's form and HTTP-auth
// store is Android's own WebViewDatabase, which the system WebView uses.
package com.tencent.smtt.sdk;

import android.content.Context;

public final class WebViewDatabase {
    private final android.webkit.WebViewDatabase database;

    private WebViewDatabase(android.webkit.WebViewDatabase database) {
        this.database = database;
    }

    public static WebViewDatabase getInstance(Context context) {
        return new WebViewDatabase(android.webkit.WebViewDatabase.getInstance(context));
    }

    @SuppressWarnings("deprecation")
    public void clearFormData() {
        database.clearFormData();
    }

    public void clearHttpAuthUsernamePassword() {
        database.clearHttpAuthUsernamePassword();
    }
}
