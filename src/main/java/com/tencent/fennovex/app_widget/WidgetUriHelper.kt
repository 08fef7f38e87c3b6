/*
 * Adds the app_widget and app_widget_target query parameters to a URI, appending each one only
 * when the URI does not already carry it.
 */
package com.tencent.fennovex.app_widget

import android.net.Uri

object WidgetUriHelper {
    fun appendWidgetParams(
        uri: Uri,
        widget: String,
        target: String
    ): Uri {
        val builder = uri.buildUpon()

        // Existing values win; a URI that already has app_widget keeps it and only gets
        // app_widget_target added.
        if (!uri.queryParameterNames.contains("app_widget")) {
            builder.appendQueryParameter("app_widget", widget)
        }

        if (!uri.queryParameterNames.contains("app_widget_target")) {
            builder.appendQueryParameter("app_widget_target", target)
        }

        return builder.build()
    }
}
