/*
 * Builds deep-link Uris for the chosen-list page and a fund's detail page: each takes a given URL
 * or a built-in default, passes it through toEnvironmentName, parses it and adds widget parameters
 * through WidgetUriHelper.
 */
package com.tencent.fennovex.app_widget.chosen

import android.net.Uri
import com.tencent.fennovex.app_widget.WidgetUriHelper
import com.tencent.fennovex.app_widget.toEnvironmentName

abstract class ChosenLinks {

    companion object {

        // 自选
        fun chosenUri(fromSource: String?): Uri {
            val chosenUrl = run {
                // A null or empty fromSource selects the default chosen-list page.
                if (fromSource.isNullOrEmpty()) {
                    "https://www.wealth.example/h5/v6/pages/entry/my-chosen/main/index"
                } else {
                    fromSource
                }
            }
            val originChosenUrl = chosenUrl.toEnvironmentName()
            val chosenUri = Uri.parse(originChosenUrl)

            return WidgetUriHelper.appendWidgetParams(chosenUri, "zxbig", "zx")
        }

        // 基金详情
        fun fundDetailUri(fundInfo: FundInfo): Uri {
            // An empty jumpUrl falls back to a detail URL built from fundCode and spid.
            val fundDetailUrl = fundInfo.jumpUrl.ifEmpty {
                "https://www.fund.example/h5/v6/pages/product/detail/index?fund_code=${fundInfo.fundCode}&spid=${fundInfo.spid}"
            }
            val originFundDetailUrl = fundDetailUrl.toEnvironmentName()
            val fundDetailUri = Uri.parse(originFundDetailUrl)

            return WidgetUriHelper.appendWidgetParams(fundDetailUri, "zxbig", "jjxq")
        }
    }

}
