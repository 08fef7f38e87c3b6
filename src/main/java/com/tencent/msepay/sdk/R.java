package com.tencent.msepay.sdk;

/** Ids of the app's resources (R) that this module's screens read. */
public final class R {
    public static final class Ids {
        public static final int back = com.tencent.fennovex.R.id.back;
        public static final int msepay_lite_back = com.tencent.fennovex.R.id.msepay_lite_back;
        public static final int msepay_lite_title = com.tencent.fennovex.R.id.msepay_lite_title;
        public static final int msepay_lite_webview = com.tencent.fennovex.R.id.msepay_lite_webview;
        public static final int navigation_bar = com.tencent.fennovex.R.id.navigation_bar;
        public static final int title = com.tencent.fennovex.R.id.title;
        public static final int webview = com.tencent.fennovex.R.id.webview;
    }

    public static final class layout {
        public static final int msepay_lite_webview = com.tencent.fennovex.R.layout.msepay_lite_webview;
        public static final int msepay_webview = com.tencent.fennovex.R.layout.msepay_webview;
    }
}
