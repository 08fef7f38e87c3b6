/* Stand-in for the crash-report SDK (com.tencent.feedback / com.tencent.bugly, the maker's, not served): called members only. */
package com.tencent.bugly.common.meta;

public class UserMeta {
    public String appId = "";
    public String uin = "";
    public String appVersion = "";
    public String appVersionMode = "";
    public String buildNumber = "";
    public String sdkVersion = "";
}
