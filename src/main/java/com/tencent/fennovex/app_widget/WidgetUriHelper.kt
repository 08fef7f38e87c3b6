package com.tencent.fennovex.app_widget

import android.net.Uri

object WidgetUriHelper {
    fun appendWidgetParams(
        uri: Uri,
        v1: String,
        v2: String
    ): Uri {
        // Existing query parameters win. Each value is added only when absent, so repeated calls
        // never duplicate them.
        val builder = uri.buildUpon()

        if (!uri.queryParameterNames.contains("app_widget")) {
            builder.appendQueryParameter("app_widget", v1)
        }

        if (!uri.queryParameterNames.contains("app_widget_target")) {
            builder.appendQueryParameter("app_widget_target", v2)
        }

        return builder.build()
    }
}
