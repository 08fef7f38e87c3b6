/*
 * Builds the Uri that a gold widget tap opens. It uses the given detail link, or a fixed gold-area
 * page when that link is null or empty. Both go through toEnvironmentName before
 * WidgetUriHelper.appendWidgetParams adds the widget parameters.
 */
package com.tencent.fennovex.app_widget.gold

import android.net.Uri
import com.tencent.fennovex.app_widget.WidgetUriHelper
import com.tencent.fennovex.app_widget.toEnvironmentName

/***
 * 黄金 schema 跳转生成助手
 */
abstract class GoldSchemaHelper {
    companion object SchemaUriBuilder {
        /**
         * [detailUrl] 详情 H5 页面跳转链接
         */
        fun buildUri(detailUrl: String?): Uri = WidgetUriHelper.appendWidgetParams(
            Uri.parse((if (!detailUrl.isNullOrEmpty()) detailUrl else "https://wealth.example/h5/v6/pages/product-zone/gold-area/index").toEnvironmentName()),
            "gd",
            "gd"
        )
    }
}
