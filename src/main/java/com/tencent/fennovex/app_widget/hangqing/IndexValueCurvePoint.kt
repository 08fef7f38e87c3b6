/*
 * Serializable curve point that keeps its time and value as strings.
 */
package com.tencent.fennovex.app_widget.hangqing

import kotlinx.serialization.Serializable

@Serializable
data class IndexValueCurvePoint(
    val time: String,
    val value: String
) {
    companion object
}
