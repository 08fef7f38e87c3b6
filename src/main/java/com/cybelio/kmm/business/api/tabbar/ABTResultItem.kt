/*
 * Serializable result item whose fields all default to empty strings, so absent keys still decode.
 */
package com.cybelio.kmm.business.api.tabbar

import kotlinx.serialization.Serializable

@Serializable
data class ABTResultItem(
    val policy_id: String = "",
    val abt_module_code: String = "",
    val abt_param: String = "",
    val exp_id: String = "",
    val version_type: String = ""
)
