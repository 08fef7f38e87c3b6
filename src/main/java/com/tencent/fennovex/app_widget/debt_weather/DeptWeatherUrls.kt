/*
 * Builds the Uri that the debt-weather desktop widget opens on click, falling back to a fixed
 * bond-market page when no URL is given.
 */
package com.tencent.fennovex.app_widget.debt_weather

import android.net.Uri
import com.tencent.fennovex.app_widget.WidgetUriHelper
import com.tencent.fennovex.app_widget.toEnvironmentName

abstract class DeptWeatherUrls {
    companion object {
        /**
         * 组装桌面组件中可被跳转的URL
         *
         * @param rawUrl 跳转URL，为空时使用默认的债市页面URL
         * */
        fun buildUri(rawUrl: String?): Uri {
            // A null or empty rawUrl falls back to the default, while a string of only spaces is
            // kept as given.
            val url = rawUrl.takeIf { !it.isNullOrEmpty() }
                ?: "https://www.wealth-portal.example/h5/v6/pages/finance-tools/market/bond/index?navigationBarBackgroundColor=ffffffff&app_navigationBarTextStyle=ffffff&dynamicNavigationBarTitleText=%25E5%2580%25BA%25E5%25B8%2582%25E6%2599%25B4%25E9%259B%25A8&app_navigationBarStyle=auto&app_dynamicNavigationTextColor=ff000000&topBounces=false"

            // The default URL and a caller's URL both pass through toEnvironmentName before
            // parsing.
            val uri = Uri.parse(url.toEnvironmentName())

            // Widget parameters are appended last, on top of the parsed Uri.
            return WidgetUriHelper.appendWidgetParams(
                uri, "db", "db"
            )
        }
    }
}
