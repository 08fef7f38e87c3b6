/*
 * Builds the tap-target URIs for the holding widget: one for a single fund and one for the full
 * holding list. Each method chooses a caller URL or a fixed holding-tab fallback, runs it through
 * toEnvironmentName, parses it, and passes it to WidgetUriHelper.appendWidgetParams with two
 * widget parameters.
 */
package com.tencent.fennovex.app_widget.holding

import android.net.Uri
import com.tencent.fennovex.app_widget.WidgetUriHelper
import com.tencent.fennovex.app_widget.toEnvironmentName

/**
 * 持仓 Widget 专用链接构建器
 * 负责处理持仓 Widget 的跳转链接
 */
abstract class HoldingLinks {

    /**
     * URI 构建器
     */
    companion object UriBuilder {

        /**
         * 基金详情页链接
         *
         * 自动附加参数：ccbig、ccxq
         *
         * @param fundInfo 基金信息
         * @return 填充好链接
         */
        fun fundDetailUri(fundInfo: FundInfo): Uri {
            // Only an empty jumpUrl falls back; the fallback joins spid and fundCode with an
            // underscore, so spid "A" and code "001" give notice_fund=A_001.
            val baseUrl = fundInfo.jumpUrl.ifEmpty {
                "https://www.wealth-app.example/h5/v6/pages/entry/my-chosen/main/index?tab=holding&notice_fund=${fundInfo.spid}_${fundInfo.fundCode}"
            }
            // Uses "ccbig" with "ccxq" here, while holdingUri passes "ccbig" with "cc".
            return WidgetUriHelper.appendWidgetParams(Uri.parse(baseUrl.toEnvironmentName()), "ccbig", "ccxq")
        }

        /**
         * 更多持仓页面链接
         *
         * 自动附加参数：ccbig、cc
         *
         * @param url h5链接(可为null,用于自动填充)
         * @return 填充好的 Uri
         */
        fun holdingUri(url: String?): Uri {
            // Both an empty string (via ifEmpty) and null (via ?:) resolve to the same holding-tab
            // URL.
            val baseUrl = url?.ifEmpty {
                "https://www.wealth-app.example/h5/v6/pages/entry/my-chosen/main/index?tab=holding"
            } ?: "https://www.wealth-app.example/h5/v6/pages/entry/my-chosen/main/index?tab=holding"
            // The environment conversion runs before parsing, so it covers the fallback as well as
            // a caller URL.
            return WidgetUriHelper.appendWidgetParams(Uri.parse(baseUrl.toEnvironmentName()), "ccbig", "cc")
        }
    }
}
