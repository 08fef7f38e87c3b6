/*
 * Serializable pair of APK descriptions, read from the JSON keys "32" and "64".
 */
package com.cybelio.kmm.upgrader.bean

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
internal data class ApkAbiFile(
    @SerialName("32") val abi32: ApkFile,
    @SerialName("64") val abi64: ApkFile,
)
