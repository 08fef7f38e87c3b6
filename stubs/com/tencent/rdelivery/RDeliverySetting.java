/* Stand-in for the remote-config SDK RDelivery (com.tencent.rdelivery, the maker's; its server is outside): called members only. */
package com.tencent.rdelivery;

public class RDeliverySetting {
    public enum UpdateStrategy {
        START_UP(1), PERIODIC(2), HOT_RELOAD(4), NETWORK_RECONNECT(8);
        private final int value;
        UpdateStrategy(int v) { value = v; }
        /** The strategy's bit. */
        public int l() { return value; }
    }

    String appId;
    String appKey;
    String userId;
    boolean debug;
    int updateStrategy;
    int updateInterval;
    String bundleId;
    String appVersion;
    String deviceId;
    String manufacturer;
    String osVersion;
    boolean testEnv;
    boolean encrypt;

    /** The app id. */
    public String c() {
        return appId;
    }

    public String getAppKey() {
        return appKey;
    }

    public int getUpdateStrategy() {
        return updateStrategy;
    }

    public boolean isDebug() {
        return debug;
    }

    /** Builder. */
    public static class a_2 {
        private final RDeliverySetting s = new RDeliverySetting();

        public a_2 R(String appId) { s.appId = appId; return this; }
        public a_2 S(String appKey) { s.appKey = appKey; return this; }
        public a_2 q0(String userId) { s.userId = userId; return this; }
        public a_2 i0(boolean debug) { s.debug = debug; return this; }
        public a_2 p0(int updateStrategy) { s.updateStrategy = updateStrategy; return this; }
        public a_2 o0(int intervalSeconds) { s.updateInterval = intervalSeconds; return this; }
        public a_2 T(String bundleId) { s.bundleId = bundleId; return this; }
        public a_2 g0(String appVersion) { s.appVersion = appVersion; return this; }
        public a_2 c0(String deviceId) { s.deviceId = deviceId; return this; }
        public a_2 b0(String manufacturer) { s.manufacturer = manufacturer; return this; }
        public a_2 P(String osVersion) { s.osVersion = osVersion; return this; }
        public a_2 h0(boolean testEnv) { s.testEnv = testEnv; return this; }
        public a_2 d0(boolean encrypt) { s.encrypt = encrypt; return this; }
        public RDeliverySetting a() { return s; }
    }
}
