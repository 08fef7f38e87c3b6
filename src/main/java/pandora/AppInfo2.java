/*
 * Holds an app's id, name and version as strings; PandoraConfig.setAppInfo copies them into its
 * query fields.
 */
package pandora;

import android.text.TextUtils;

public class AppInfo2 {

    private String appId;

    private String appName;

    private String appVersion;

    public AppInfo2(String appId, String appName, String appVersion) {
        this.appId = appId;
        this.appName = appName;
        this.appVersion = appVersion;
    }

    /**
     * Replaces null or empty fields with the empty string, so after this call no getter returns
     * null.
     */
    public void fillDefaults() {

        if (TextUtils.isEmpty(appId)) {
            appId = "";
        }

        if (TextUtils.isEmpty(appName)) {
            appName = "";
        }

        if (TextUtils.isEmpty(appVersion)) {
            appVersion = "";
        }
    }

    public String getAppId() {
        return this.appId;
    }

    public String getAppName() {
        return this.appName;
    }

    public String getAppVersion() {
        return this.appVersion;
    }
}
