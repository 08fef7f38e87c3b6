/* Stand-in for the hot-fix SDK RFix (com.tencent.rfix, the maker's; its patch server is outside, so no patch is ever found). Called members only. */
package com.tencent.rfix.lib;

public class RFixParams {
    public final String appId;
    public final String appKey;
    public String deviceId;
    public String deviceManufacturer;
    public String deviceModel;
    public String appVersion;
    public String appChannel;
    public String userId;
    public boolean initMMKVInternal;

    public RFixParams(String appId, String appKey) {
        this.appId = appId;
        this.appKey = appKey;
    }

    public RFixParams setDeviceId(String v) {
        deviceId = v;
        return this;
    }

    public RFixParams setDeviceManufacturer(String v) {
        deviceManufacturer = v;
        return this;
    }

    public RFixParams setDeviceModel(String v) {
        deviceModel = v;
        return this;
    }

    public RFixParams setAppVersion(String v) {
        appVersion = v;
        return this;
    }

    public RFixParams setAppChannel(String v) {
        appChannel = v;
        return this;
    }

    public RFixParams setUserId(String v) {
        userId = v;
        return this;
    }

    public RFixParams setInitMMKVInternal(boolean v) {
        initMMKVInternal = v;
        return this;
    }

    @Override
    public String toString() {
        return "RFixParams{appId=" + appId + ", appVersion=" + appVersion + ", channel=" + appChannel + "}";
    }
}
