// Stand-in for the maker's object-storage SDK (com.tencent.cos / com.tencent.qcloud), not rebuilt
// here: requests go over plain HTTP to the replacement server in stubs/server (see CosXmlServiceConfig).
package com.tencent.cos.xml;

/**
 * Region and scheme of the storage service. The address it is reached at is the setting
 * "fennovex.cos.endpoint" (a system property), which points at the replacement server on this
 * machine.
 */
public class CosXmlServiceConfig {
    private final String region;
    private final boolean https;

    private CosXmlServiceConfig(Builder builder) {
        this.region = builder.region;
        this.https = builder.https;
    }

    public String getRegion() { return region; }

    public boolean isHttps() { return https; }

    public String getEndpoint() {
        return System.getProperty("fennovex.cos.endpoint", "http://127.0.0.1:8787/cos");
    }

    public static class Builder {
        private String region;
        private boolean https = true;

        public Builder setRegion(String region) {
            this.region = region;
            return this;
        }

        public Builder isHttps(boolean https) {
            this.https = https;
            return this;
        }

        public CosXmlServiceConfig builder() {
            return new CosXmlServiceConfig(this);
        }
    }
}
