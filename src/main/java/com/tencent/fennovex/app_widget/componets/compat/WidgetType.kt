/*
 * Lists the kinds of widget that can be pinned; WidgetDefault uses each ordinal as a PendingIntent
 * request code, so reordering changes those codes.
 */
package com.tencent.fennovex.app_widget.componets.compat

import androidx.annotation.Keep
import kotlinx.serialization.Serializable

@Serializable
@Keep
enum class WidgetType {
    HQ,
    GOLD,
    CHOSEN,
    GLOBAL_MARKET,
    GLOBAL_MARKET_BIG,
    SHORTCUT
}
