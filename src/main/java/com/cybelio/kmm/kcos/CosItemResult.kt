/*
 * One serializable item: key and URL, plus optional label and audit state.
 */
package com.cybelio.kmm.kcos

import kotlinx.serialization.Serializable

@Serializable
data class CosItemResult(
    val key:String,
    val url:String,
    val lable:String?=null,
    val auditState:String?=null
)
