/*
 * Supplies a CosClient's CI service with credentials. Each time the base provider asks for new
 * ones, it builds a fresh SessionQCloudCredentials from the client's config, giving the same
 * secret, token and time window that uploads attach to each request.
 */
package com.cybelio.kmm.cos

import com.tencent.qcloud.core.auth.BasicLifecycleCredentialProvider
import com.tencent.qcloud.core.auth.QCloudLifecycleCredentials
import com.tencent.qcloud.core.auth.SessionQCloudCredentials

class SessionCredentialProvider(private val client: CosClient) : BasicLifecycleCredentialProvider() {
    override fun fetchNewCredentials(): QCloudLifecycleCredentials {
        return SessionQCloudCredentials(
            client.config.secret_id, client.config.secret_key, client.config.secret_token,
            client.config.start_time, client.config.expire_time
        )
    }

}
