/*
 * Receives the widget-pinned broadcast. It resolves the helper class named in the intent and asks
 * WidgetPinner to schedule a check for that widget id.
 */
package com.tencent.fennovex.app_widget

import android.appwidget.AppWidgetManager
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import widget.WidgetPinner

class AppWidgetPinedReceiver : BroadcastReceiver() {

    companion object {}

    override fun onReceive(context: Context, intent: Intent) {
        when (intent.action) {
            "com.tencent.fennovex.action.appwidget.pinned" -> {
                val helperName = intent.getStringExtra("com.tencent.fennovex.appwidget.extra.name")
                // Intents without the helper name extra are ignored.
                if (helperName != null) {
                    // -1 is used when the intent carries no widget id, and it is passed on
                    // unchanged.
                    val appWidgetId = intent.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, -1)
                    // Class.forName resolves the name with the caller's class loader and throws
                    // ClassNotFoundException if the name is unknown.
                    WidgetPinner.scheduleCheck(Class.forName(helperName), 200, appWidgetId)
                }
            }
        }
    }
}
