/*
 * Serializable tab-bar settings: the tabs to show, a highlight color held as a hex string, and the
 * index of the initially selected tab.
 */
package com.tencent.fennovex.custom_camera

import androidx.annotation.Keep
import kotlinx.serialization.Serializable

@Serializable
@Keep
data class TabConfig(
    val tabs: List<TabItem> = emptyList(),
    val highlightColor: String = "#2470EB",
    val defaultIndex: Int = 0,
) {
    companion object
}
