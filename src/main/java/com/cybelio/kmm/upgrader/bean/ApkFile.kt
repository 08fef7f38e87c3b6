/*
 * Serializable APK description holding a file name, a url read from the JSON key "file", and an
 * md5 string.
 */
package com.cybelio.kmm.upgrader.bean

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
internal data class ApkFile(
    val fileName: String,
    @SerialName("file") val url: String,
    val md5: String,
)
