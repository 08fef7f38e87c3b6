package com.tencent.fennovex.app_widget.global_market

import android.net.Uri
import com.tencent.fennovex.app_widget.WidgetUriHelper
import com.tencent.fennovex.app_widget.toEnvironmentName

/**
 * 全球市场 Widget URI 工厂
 * 统一管理 zsxq 和 hq 两种 URI 构建
 */
internal object GlobalMarketUriFactory {

    /**
     * 构建 zsxq 页面 URI
     * @param widgetName 小组件名称
     * @param url 基础 URL，为空时使用默认页面
     * @return 包含 widget 参数的完整 URI
     */
    fun buildZsxqUri(widgetName: String, url: String?): Uri {
        // 默认跳转行情页（当 URL 为空时）
        val targetUrl = if (url.isNullOrEmpty()) {
            "https://www.market.example/h5/v6/pages/hangqing/index/index"
        } else {
            // An empty string falls back to the default page just like null.
            url
        }
        // The environment conversion runs after the fallback, so the default URL also passes
        // through toEnvironmentName.
        val baseUri = Uri.parse(targetUrl.toEnvironmentName())
        // 使用工具类拼接 widget 参数
        return WidgetUriHelper.appendWidgetParams(baseUri, widgetName, "zsxq")
    }

    /**
     * 构建 hq 页面 URI
     * @param widgetName 小组件名称
     * @param url 基础 URL，为空时使用默认 hq 页面
     * @return 包含 widget 参数的完整 URI
     */
    fun buildHqUri(widgetName: String, url: String?): Uri {
        // 默认跳转 hq 页面（当 URL 为空时）
        val targetUrl = if (url.isNullOrEmpty()) {
            "https://www.market.example/h5/v6/pages/hangqing/index/index"
        } else {
            url
        }
        // Same default URL and steps as buildZsxqUri; only the "hq" tag passed to
        // appendWidgetParams differs.
        val baseUri = Uri.parse(targetUrl.toEnvironmentName())
        // 使用工具类拼接 widget 参数
        return WidgetUriHelper.appendWidgetParams(baseUri, widgetName, "hq")
    }
}
