/*
 * Holds the title, content, header image, icon, button labels, raw JSON button list and confirm
 * URL of a dialog style, all mutable and nullable.
 */
package com.tencent.fennovex.widgetframework_impl.dialogv2.factory.product

import androidx.annotation.Keep
import org.json.JSONObject

@Keep
data class Style(
    var title: String?,
    var content: String?,
    var headerImg: String?,
    var icon: String?,
    var confirmBtn: String?,
    var cancelBtn: String?,
    var buttons: List<JSONObject>?,
    var confirmUrl: String?
)
