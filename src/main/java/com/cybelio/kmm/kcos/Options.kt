/*
 * Serializable pair of flags whose defaults let either be omitted when decoded.
 */
package com.cybelio.kmm.kcos

import kotlinx.serialization.Serializable

@Serializable
data class Options(
    val full: Boolean = false,
    val needTimestamp: Boolean = true
)
