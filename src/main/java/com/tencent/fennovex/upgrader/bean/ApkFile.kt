/*
 * Describes one downloadable APK: its name, its URL read from "file", and its MD5.
 */
package com.tencent.fennovex.upgrader.bean

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class ApkFile(
    val fileName: String,
    @SerialName("file") val url: String,
    val md5: String
)
