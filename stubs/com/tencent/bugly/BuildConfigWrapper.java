/* Stand-in for the crash-report SDK (com.tencent.feedback / com.tencent.bugly, the maker's, not served): called members only. */
package com.tencent.bugly;

public class BuildConfigWrapper {
    private static volatile String domain = "https://127.0.0.1";
    private static volatile String attaUrl = "https://127.0.0.1";

    public static String getDomain() {
        return domain;
    }

    public static String getAttaUrl() {
        return attaUrl;
    }
}
