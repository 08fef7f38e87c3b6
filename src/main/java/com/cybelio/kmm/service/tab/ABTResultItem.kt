/*
 * Serializable record of five strings, each defaulting to empty, so decoding tolerates any missing
 * key.
 */
package com.cybelio.kmm.service.tab

import kotlinx.serialization.Serializable

@Serializable
data class ABTResultItem(
    val policy_id: String = "",
    val abt_module_code: String = "",
    val abt_param: String = "",
    val exp_id: String = "",
    val version_type: String = ""
)
