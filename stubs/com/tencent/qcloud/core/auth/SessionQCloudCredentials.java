// Stand-in for the maker's object-storage SDK (com.tencent.cos / com.tencent.qcloud), not rebuilt
// here: requests go over plain HTTP to the replacement server in stubs/server (see CosXmlServiceConfig).
package com.tencent.qcloud.core.auth;

/** Temporary credentials: id, key and session token, valid from startTime to expireTime (seconds). */
public class SessionQCloudCredentials implements QCloudLifecycleCredentials {
    private final String secretId;
    private final String secretKey;
    private final String token;
    private final long startTime;
    private final long expireTime;

    public SessionQCloudCredentials(String secretId, String secretKey, String token, Long startTime, Long expireTime) {
        this.secretId = secretId;
        this.secretKey = secretKey;
        this.token = token;
        this.startTime = startTime == null ? 0 : startTime;
        this.expireTime = expireTime == null ? 0 : expireTime;
    }

    @Override public String getSecretId() { return secretId; }
    @Override public String getSecretKey() { return secretKey; }
    public String getToken() { return token; }
    public long getStartTime() { return startTime; }
    @Override public long getExpireTime() { return expireTime; }
}
