/*
 * Serializable record of one placed widget: its id, its type, the class names of its update worker
 * and helper, and free-form string extras.
 */
package com.tencent.fennovex.app_widget.componets.compat

import android.appwidget.AppWidgetManager
import androidx.annotation.Keep
import com.tencent.fennovex.app_widget.worker.BaseWidgetUpdaterWorker
import kotlinx.serialization.Serializable

@Serializable
@Keep
data class WidgetInfo(
    val widgetId: Int,
    val widgetType: WidgetType,
    var workerName: String,
    var widgetHelperName: String,
    val extra: MutableMap<String, String>
) {

    fun exists(widgetManager: AppWidgetManager): Boolean {
        // True while AppWidgetManager still has provider info for this id.
        return widgetManager.getAppWidgetInfo(widgetId) != null
    }

    /**
     * Resolved by reflection on each access; an unknown workerName throws ClassNotFoundException,
     * and the cast is unchecked.
     */
    val workerClass: Class<BaseWidgetUpdaterWorker>
        get() = Class.forName(workerName) as Class<BaseWidgetUpdaterWorker>
}
