/*
 * Serializable envelope: success flag, return code, nullable message, and items that default to
 * empty.
 */
package com.cybelio.kmm.kcos

import kotlinx.serialization.Serializable

@Serializable
data class CosResult(
    val success: Boolean,
    val retCode: String,
    val retMsg: String?,
    val data: List<CosItemResult> = emptyList()
)
