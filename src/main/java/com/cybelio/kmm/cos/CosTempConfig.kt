/*
 * Holds temporary storage credentials decoded with kotlinx.serialization; defaults set start_time
 * to now and expire_time 300 seconds later, and baseUrl joins cos_domain and path, printing a null
 * either one as "null".
 */
package com.cybelio.kmm.cos

import kotlinx.datetime.Clock
import kotlinx.serialization.Serializable

@Serializable
data class CosTempConfig(
    val retcode: String,
    val retmsg: String? = null,
    val secret_id: String? = null,
    val secret_key: String? = null,
    val secret_token: String? = null,
    val cos_bucket_id: String? = null,
    val cos_region: String? = null,
    val path: String? = null,
    val cos_domain: String? = null,
    var start_time: Long = Clock.System.now().epochSeconds,
    val expire_time: Long = Constants.getExpireTime(),
    val baseUrl: String = "$cos_domain/$path/"
) {
    /**
     * Success only when retcode is exactly the string "0".
     */
    fun isSuccess(): Boolean = retcode == "0"
}
