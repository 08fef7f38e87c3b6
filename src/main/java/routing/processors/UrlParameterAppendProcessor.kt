/*
 * Rewrites currentUrl on every route through a URL modifier from IUrlService. Common params tied
 * to the referrer are appended first. Then lctfrom and stat_data are added when they are strings
 * in the route params, and then each query pair from the srouter service's attribute string. The
 * built string replaces context.currentUrl and the route always continues, so later processors see
 * the extended URL.
 */
package routing.processors

import android.net.Uri
import app.route2.RouteAction
import app.route2.RouteContext
import app.route2.RouteProcessor
import com.tencent.fennovex.scheduler_impl.routing.api.ProcessorScene
import com.tencent.fennovex.srouter_impl.ISrouterService
import com.tencent.fennovex.url_impl.IUrlService
import logging.Logger3
import router2.ServiceLocator

/**
 * URL 参数追加处理器
 * 
 * 功能：
 * - lctfrom 和 stat_data 参数
 * - srouter 动态数据
 */

class UrlParameterAppendProcessor : RouteProcessor {
    override val name: String = "URLParameterAppend"
    private val scene: ProcessorScene = ProcessorScene.COMMON

    private fun log(message: String) {
        Logger3.info("[$name] $message")
    }

    override fun matches(context: RouteContext): Boolean {
        // 总是执行，为所有 URL 追加参数
        return true
    }

    override fun process(context: RouteContext): RouteAction {
        val urlService = ServiceLocator.get(IUrlService::class.java)

        // 1. 创建 URL 修改器
        val externalUrl = context.referrer ?: ""
        // A null referrer is passed to appendCommonParams as an empty string.
        val builder = urlService
            .createUrlModifier(context.currentUrl)
            .appendCommonParams(externalUrl)

        // 2. 设置 lctfrom
        val lctfrom = context.params["lctfrom"] as? String
        // The as? cast makes a value that is not a String behave as absent, so it is skipped
        // rather than failing.
        if (lctfrom != null) {
            // forceAdd keeps an lctfrom that the URL already holds.
            builder.appendParam("lctfrom", lctfrom, forceAdd = true, keyInValue = true)
        }

        // 3. 设置 stat_data
        val statData = context.params["stat_data"] as? String
        if (statData != null) {
            builder.appendParam("stat_data", statData, forceAdd = true, keyInValue = true)
        }

        // 4. 追加 srouter 动态参数
        val srouterAppendParams = (ServiceLocator.get(ISrouterService::class.java)).getAttributeResult()
        if (srouterAppendParams != null) {
            // Prefixing ? lets Uri parse the attribute string as a query. Example: "a=1&b=x%20y"
            // yields keys a and b with values 1 and "x y".
            val uri = Uri.parse("?$srouterAppendParams")
            val parameterNames = uri.queryParameterNames
            for (key in parameterNames) {
                val value = uri.getQueryParameter(key) ?: ""
                // getQueryParameter returns decoded values; Uri.Builder encodes them once.
                builder.appendParam(key, value, forceAdd = true)
            }
        }


        // 5. 应用修改到 URL
        val newUrl: String = builder.toString()
        context.currentUrl = newUrl
        log("URL after parameter append: ${context.currentUrl}")
        return RouteAction.RouteActionContinue
    }
}
