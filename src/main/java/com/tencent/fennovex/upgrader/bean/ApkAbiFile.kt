/*
 * Holds the download descriptors for 32-bit and 64-bit builds, keyed "32" and "64".
 */
package com.tencent.fennovex.upgrader.bean

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class ApkAbiFile(
    @SerialName("32") val abi32: ApkFile,
    @SerialName("64") val abi64: ApkFile
)
