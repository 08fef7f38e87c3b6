// Stand-in for the maker's object-storage SDK (com.tencent.cos / com.tencent.qcloud), not rebuilt
// here: requests go over plain HTTP to the replacement server in stubs/server (see CosXmlServiceConfig).
package com.tencent.qcloud.core.auth;

/** Fetches new credentials when there are none yet or the last ones have expired. */
public abstract class BasicLifecycleCredentialProvider implements QCloudCredentialProvider {
    private QCloudLifecycleCredentials current;

    protected abstract QCloudLifecycleCredentials fetchNewCredentials() throws Exception;

    @Override
    public synchronized QCloudCredentials getCredentials() throws Exception {
        if (current == null || current.getExpireTime() * 1000 <= System.currentTimeMillis()) {
            current = fetchNewCredentials();
        }
        return current;
    }
}
