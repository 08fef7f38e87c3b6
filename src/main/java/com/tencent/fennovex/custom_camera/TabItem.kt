/*
 * Serializable single tab: a required title plus an optional ClickAction, which is null when the
 * input leaves it out.
 */
package com.tencent.fennovex.custom_camera

import action.ClickAction
import androidx.annotation.Keep
import kotlinx.serialization.Serializable

@Serializable
@Keep
data class TabItem(
    val title: String,
    val onClick: ClickAction? = null,
) {
    companion object
}
