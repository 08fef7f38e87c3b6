/*
 * Turns an optional schema into the widget's click Uri: it uses the default page when the schema
 * is null or empty, then appends widget parameters.
 */
package com.tencent.fennovex.app_widget.hangqing

import android.net.Uri
import com.tencent.fennovex.app_widget.WidgetUriHelper
import com.tencent.fennovex.app_widget.toEnvironmentName

abstract class HangqingLinks {
    companion object {
        private const val DEFAULT_HANGQING_URL = "https://www.fundapp.example/h5/v6/pages/hangqing/index/index"

        fun buildUri(schemaUrl: String?): android.net.Uri {
            // Null and "" both pick the default, so callers need not check the schema first.
            val finalSchemaUrl = if (schemaUrl.isNullOrEmpty()) DEFAULT_HANGQING_URL else schemaUrl

            val valueUri = Uri.parse(finalSchemaUrl.toEnvironmentName())
            val hangqingUri = WidgetUriHelper.appendWidgetParams(valueUri, "hq", "hq")
            return hangqingUri
        }
    }
}
