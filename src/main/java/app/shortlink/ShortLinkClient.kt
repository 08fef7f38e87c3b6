/*
 * Asks the server to shorten a link by wrapping the target URL into a middle-page URL and posting
 * that as text_value. fetchShortLink builds the request with the session cookies and gives
 * ShortLinkCallback the original URL. In every outcome the caller's callback then receives the
 * response code and a usable link: the short one on success, or the original one after a network
 * error or an empty reply.
 */
package app.shortlink

import analytics.ReporterHub
import app.config.ServerUrls
import app.device2.UrlCodec
import app.jsbridge.TalbelorModule
import logging.Logger3
import app.url.UrlBuilder
import com.cybelio.kmm.business.helper.KCookieHelper
import com.cybelio.kmm.kjson.JsonUtils
import net.garrobex.ResponseCallback
import netreq.RequestBuilder

object ShortLinkClient {

    /**
     * The caller's params are copied, so the passed map is not changed; the encoded target is
     * stored under url and replaces any url value the caller gave.
     */
    fun fetchShortLink(url: String, params: Map<String, String?>?, callback: (Int, String) -> Unit) {
        val encodedUrl = UrlCodec.encode(url)
        val realParams = params?.toMutableMap() ?: LinkedHashMap()
        realParams["url"] = encodedUrl
        // middleUrl
        val middleUrl = TalbelorModule().getString("middlePageUrl", "https://www.wealth-app.example/h5/v6/pages/action/app/out/app-open-and-download/index")
        // Each param is appended in map order, with null values sent as empty strings; url comes
        // last unless the caller's map already held that key.
        val tmp = realParams.entries.fold(UrlBuilder(middleUrl)) { b, e -> b.appendParam(e.key, e.value ?: "") }.toString()
        RequestBuilder.factory.create().setHost(ServerUrls.baseUrl)
            .setCookies(KCookieHelper.getCookieInfo().cookieValues())
            .postParams("/fbp/act/v1/trpc.com.tencent.fit.fucomm.mapping.ao.facade.fucomm_mapping_ao_service.to_short_v2",
                mapOf("text_value" to tmp),
                ShortLinkCallback(callback, url))
    }

    class ShortLinkCallback(private val callback: (Int, String) -> Unit, private val originUrl:String): ResponseCallback {
        override fun onResponse(code: Int, header: Map<String, String>, body: String) {
            // A nonzero code counts as a network failure: it is reported, and the caller gets the
            // original URL back with that code.
            if (code != 0) {
                // network error
                ReporterHub.dispatchInfo("shortlink", "toShort", "系统网络异常:$body")
                callback.invoke(code, originUrl)
            } else {
                // Code 0 means a body arrived; a missing, non-string or empty short_link is
                // reported as an error and replaced by the original URL, while the caller still
                // sees code 0.
                val result = JsonUtils.parseMap(body)
                var shortLink = result["short_link"] as? String
                if (shortLink.isNullOrEmpty()) {
                    Logger3.log("return origin, [$code]:$result")
                    ReporterHub.dispatchError("shortlink", "toShort", "$body")
                    shortLink = originUrl
                }
                callback.invoke(code, shortLink)
            }
        }
    }
}
