/*
 * Serializable camera settings: a default index into the CameraSetting list, a highlight color and
 * a size cap.
 */
package com.tencent.fennovex.custom_camera

import androidx.annotation.Keep
import kotlinx.serialization.Serializable

/**
 * maxSize defaults to 10 * 1024 * 1024 = 10485760 and, unlike the other fields, is mutable.
 */
@Keep
@Serializable
data class CameraConfig(
    val defaultIndex: Int = 0,
    val configs: List<CameraSetting> = listOf(),
    val highlightTitleColor: String = "#2470EB",
    var maxSize: Long = 10 * 1024 * 1024
)
