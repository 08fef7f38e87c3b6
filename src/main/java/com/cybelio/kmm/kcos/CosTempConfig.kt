/*
 * Holds a retcode with optional secret, bucket, region, path, domain and start and expire values,
 * built by decoding serialized data.
 */
package com.cybelio.kmm.kcos

import kotlinx.serialization.Serializable

/**
 * Only retcode is required; any other absent key decodes as null, and keys must match the
 * snake_case property names exactly.
 */
@Serializable
data class CosTempConfig(
    val retcode:String,
    val retmsg:String?=null,
    val secret_id:String?=null,
    val secret_key:String?=null,
    val secret_token:String?=null,
    val cos_bucket_id:String?=null,
    val cos_region:String?=null,
    val path:String?=null,
    val cos_domain:String?=null,
    val start_time:Long?=null,
    val expire_time:Long?=null,
){
    companion object{
    }
}
