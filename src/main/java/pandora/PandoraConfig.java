/*
 * Collects a platform, a fixed SDK name and version, and app info copied from an AppInfo2, then
 * joins them into one query string.
 */
package pandora;

public class PandoraConfig {

    private final String platform;

    private final String sdkName;

    private final String sdkVersion;

    private String appId;

    private String appName;

    private String appVersion;

    public PandoraConfig(String platform) {
        this.platform = platform;
        this.sdkName = "PandoraEx";
        this.sdkVersion = "0.9.28-rc2.0";
    }

    /**
     * Copies the three values at call time, so later changes inside info are not seen.
     */
    public void setAppInfo(AppInfo2 info) {
        this.appId = info.getAppId();
        this.appName = info.getAppName();
        this.appVersion = info.getAppVersion();
    }

    /**
     * Keys come in a fixed order; app fields print as the text null until setAppInfo has been
     * called.
     */
    public String buildQuery() {
       return "platform="+platform
                +"&app_id="+appId
                +"&app_version="+appVersion
                +"&app_name="+appName
                +"&sdk_name="+sdkName
                +"&sdk_version="+sdkVersion;
    }
}
