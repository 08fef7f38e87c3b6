/*
 * Serializable pair of integers, a return code and current level.
 */
package com.cybelio.kmm.service.security

import kotlinx.serialization.Serializable

@Serializable
data class SecurityUpgradeResult(
    val retcode: Int,
    val curLevel: Int
)
