/*
 * Routes scheme strings through registered NavigatorFactory objects, which are consulted in
 * registration order; the first non-null result is returned, and EmptyNavResult otherwise. parse
 * first rewrites the scheme through the URL service, adding common params, the optional lctfrom
 * and stat_data, and any attributes from the provider given to initialize. resolveAction passes
 * the scheme on unchanged.
 */
package com.tencent.fennovex.srouter_impl

import android.net.Uri
import com.alibaba.android.arouter.facade.annotation.Route
import com.tencent.baseservice_impl.BaseService
import com.tencent.fennovex.url_impl.IUrlService
import app.fragment.ActivityHolder
import webpage.UrlPageRequest
import handler.ActionHandler
import routeaction.EmptyNavResult
import navigation.NavigatorFactory
import router2.ServiceLocator

@Route(path = "/srouter/service/srouter")
class SrouterService : BaseService(), ISrouterService {
    var iGetValue: ISrouterService.AttributeValueProvider? = null
    var mappingArr = ArrayList<NavigatorFactory>()

    override fun getAttributeResult(): String? {
        return iGetValue?.getAttributeResult()
    }
    override fun isOutSchema(scheme: String): Boolean {
        // True when any of the three substrings occurs; all three checks are evaluated because or
        // does not short-circuit.
        return scheme.contains("lct://") or scheme.contains("http://") or scheme.contains("https://")
    }

    override fun parse(scheme: String): ActionHandler {
        return parse(scheme, null, null, null, null)
    }

    override fun parse(
        scheme: String,
        navigateContext: ActivityHolder?,
        referrer: String?,
        ffrom: String?,
        stat_data: String?
    ): ActionHandler {
        val urlService = ServiceLocator.getService(IUrlService::class.java) as IUrlService
        val modifier = urlService.createUrlModifier(scheme)
            .appendCommonParams(referrer?: "")

        if (ffrom != null) {
            modifier.appendParam("lctfrom", ffrom, true, true)
        }
        if (stat_data != null) {
            modifier.appendParam("stat_data", stat_data, true, true)
        }

        // attributes from the provider come as a query string and are appended as parameters
        var accountInfo = iGetValue?.getAttributeResult();
        if (accountInfo != null) {
            // Prefixing ? lets Uri read the string as a query: "a=1&b=2" yields parameters a and
            // b, and a name with no value is appended with an empty string.
            val uri = Uri.parse("?${accountInfo}")

            uri.queryParameterNames.forEach { parameterName ->
                val parameterValue = uri.getQueryParameter(parameterName)
                modifier.appendParam(parameterName, parameterValue ?: "")
            }
        }
        mappingArr.forEach { navigatorFactory ->
            val result = navigatorFactory.open(
                (navigateContext as? UrlPageRequest)?.activity,
                modifier.toString(),
                navigateContext,
                referrer
            )
            // A return inside the inline forEach leaves parse itself, so later factories are not
            // asked.
            if (result != null) {
                return result
            }
        }
        return EmptyNavResult()
    }

    override fun registerMapping(mapping: NavigatorFactory) {
        // There is no duplicate check: a factory added twice is consulted twice.
        mappingArr.add(mapping)
    }

    override fun resolveAction(
        scheme: String,
        navigateContext: ActivityHolder?,
        referrer: String?
    ): ActionHandler {
        mappingArr.forEach { navigatorFactory ->
            val result = navigatorFactory.open(
                navigateContext?.activity,
                scheme,
                navigateContext,
                referrer
            )

            if (result != null) {
                return result
            }
        }
        return EmptyNavResult()
    }

    override fun initialize(iGetValue: ISrouterService.AttributeValueProvider) {
        this.iGetValue = iGetValue
    }
}
