/*
 * Five-string serializable record; empty-string defaults let kotlinx.serialization decode input
 * that lacks any of these keys.
 */
package com.cybelio.kmm.business.api.tabbar.v1

import kotlinx.serialization.Serializable

@Serializable
data class ABTResultItemV1(
    val policy_id: String = "",
    val abt_module_code: String = "",
    val abt_param: String = "",
    val exp_id: String = "",
    val version_type: String = "",
)
