/*
 * Builds and sends HTTP requests through a HttpClientFacade created per builder, with chained
 * setters that configure that client and the builder's own fields before a send. Each send method
 * first writes device and version headers into the shared header map and hands it to the client.
 * It then turns the path into a full URL using baseUrl, a report_platform query parameter and the
 * global domain strategy. Response callbacks pass the result to reportResult and then call the
 * caller's callback; reportResult reports transport errors, bodies that fail to parse and nonzero
 * retcode values unless silent is set or the code is ignored.
 */
package netreq

import analytics.ReporterHub
import app.device2.SystemInfo
import app.json.JsonObject
import app.jsbridge.DeviceModule
import app.state.AppState
import callback.ClickHandler
import com.cybelio.kmm.kjson.JsonUtils
import com.cybelio.kmm.kreporter.KModule
import coroutine.AppCoroutineScope
import platform.PlatformInfo
import interceptor.CookieStrategy
import interceptor.RequestHook
import kotlinx.coroutines.CoroutineScope
import net.garrobex.HttpClient2
import net.garrobex.HttpClientFacade
import net.garrobex.ResponseCallback

/**
 * HTTP请求构建器
 * 提供链式调用API，简化HTTP请求的构建和发送
 */
class RequestBuilder private constructor(private val client: HttpClientFacade) {
    /**
     * Holds caller headers from addHeaders plus the common headers. It is reused and rewritten on
     * every send, so common keys overwrite caller values with the same name.
     */
    private val headers = mutableMapOf<String, String>()
    /**
     * Prefix for paths that do not start with http; setHost replaces it only with a non-empty
     * value.
     */
    private var baseUrl = "http://"
    /**
     * When true, reportResult returns before reporting anything.
     */
    private var silent: Boolean = false
    /**
     * Module name and business passed to dispatchError; when null, retcode errors go to the base
     * networking report.
     */
    private var moduleBusiness: Pair<String, String>? = null
    /**
     * Retcode strings whose errors are not reported; they are matched against the decimal text of
     * the parsed int.
     */
    private var ignoreCodes: List<String>? = null
    /**
     * Scope passed to client.withScope for each send.
     */
    private var scope: CoroutineScope = AppCoroutineScope.defaultScope()

    companion object Factory {
        val factory: Factory get() = this

        // 出错时随上报一起记录的响应头
        private val ignoredHeaders = listOf("f-msgno")

        // Used by get(), which discards the result so nothing is reported.
        private val emptyCallback = object : ResponseCallback {
            override fun onResult(code: Int, headers: Map<String, String>, response: String) {
                // 空实现，忽略响应
            }
        }

        /**
         * 创建一个新的请求构建器
         */
        fun create(): RequestBuilder = RequestBuilder(HttpClientFacade.factory.create())

        /**
         * 设置全局 URL 域名策略
         */
        fun setStrategy(strategy: DomainStrategy) {
            // Stored globally and read at send time, so it affects every builder, including ones
            // already created.
            StrategyHolder.setStrategy(strategy)
        }
    }

    /**
     * Registers the strategy as a response interceptor on this builder's client; a null value is
     * passed through as is.
     */
    fun setDomainStrategy(strategy: CookieStrategy?): RequestBuilder {
        client.addResponseInterceptor(strategy)
        return this
    }

    /**
     * Forwards the flag to the client's setRetryEnabled.
     */
    fun setLogEnabled(enabled: Boolean): RequestBuilder {
        client.apply {
            setRetryEnabled(enabled)
        }
        return this
    }

    /**
     * 设置需要忽略上报的错误码
     */
    fun setIgnoreCodes(igl: List<String>): RequestBuilder {
        ignoreCodes = igl
        return this
    }

    fun setModule(module: KModule, business: String): RequestBuilder {
        moduleBusiness = Pair(module.name, business)
        return this
    }

    fun setScope(sub: CoroutineScope): RequestBuilder {
        scope = sub
        return this
    }

    fun setTimeout(timeout: Long): RequestBuilder {
        client.setTimeout(timeout)
        return this
    }

    /**
     * 构建完整的请求头
     */
    private fun buildCommonParams(): HttpClient2 {
        // Runs at the start of every send; the device ID is read twice and stored under both uuid
        // and deviceId.
        headers["uuid"] = DeviceModule().getDeviceId()
        headers["deviceId"] = DeviceModule().getDeviceId()
        // A null version name becomes an empty header value.
        headers["appVersion"] = SystemInfo.getVersionName(AppState.context) ?: ""
        headers["model"] = DeviceModule().getModel()
        headers["platform"] = PlatformInfo.platformName()
        headers["lct-client-version"] = SystemInfo.getVersionName(AppState.context) ?: ""
        // Maps the platform name to a numeric code: android gives 1, iOS gives 2 and ohos gives 3;
        // any other name sends an empty value.
        headers["lct-system-type"] = when (PlatformInfo.platformName()) {
            "android" -> "1"
            "iOS" -> "2"
            "ohos" -> "3"
            else -> ""
        }
        headers["lct-system-version"] = SystemInfo.getOsVersion()
        // Hands the whole map to the client; the send methods ignore the returned value.
        return client.setHeaders(headers)
    }

    /**
     * 拼接完整的请求地址，相对路径以 baseUrl 为前缀，并追加 report_platform 参数
     */
    private fun buildFullUrl(url: String): String {
        // Any URL starting with http, including https, is kept as absolute; otherwise one slash
        // joins baseUrl and the path, so baseUrl B with a/b or /a/b both give B/a/b.
        val fullUrl = if (url.startsWith("http")) {
            url
        } else {
            if (url.startsWith("/")) baseUrl + url else baseUrl + "/" + url
        }

        // Appends report_platform=app with the right separator: B/a becomes
        // B/a?report_platform=app, B/a?x=1 becomes B/a?x=1&report_platform=app, and a trailing ?
        // gets no extra separator.
        val finalUrl = if (fullUrl.contains("?")) {
            if (fullUrl.endsWith("?")) "${fullUrl}report_platform=app" else "$fullUrl&report_platform=app"
        } else {
            "${fullUrl}?report_platform=app"
        }

        // Read on each send; with no strategy, or when domainUrl returns null, the URL is returned
        // unchanged.
        val strategy = StrategyHolder.getStrategy()
        return strategy?.domainUrl(finalUrl) ?: finalUrl
    }

    /**
     * Reports the url argument as passed, not the full URL; the response text goes into the map
     * for every kind of report.
     */
    private fun reportResult(url: String, body: Any?, code: Int, header: Map<String, String>, response: String) {
        if (silent) return
        val requestKeyValues = mutableMapOf<String, Any?>("url" to url)
        if (body != null) {
            requestKeyValues["body"] = body
        }
        requestKeyValues["response"] = response
        // Negative codes are transport failures and are logged as info under datareport without
        // looking at the body.
        if (code < 0) {
            // Http 错误
            ReporterHub.reportInfo(KModule.datareport, "report", requestKeyValues)
            return
        }
        try {
            // A body that is not JSON object text throws here and is reported as info under base
            // Json.
            val j = JsonObject(response)
            // Only a present, nonzero retcode counts as an error; a body without retcode or with
            // retcode 0 is not reported.
            if (j.has("retcode") && j.optInt("retcode", 0) != 0) {
                val retCode = j.optInt("retcode", 0).toString()
                // For example, ignoreCodes ["1001"] skips retcode 1001 but "01001" never matches,
                // because the int is compared as its decimal text.
                if (ignoreCodes?.contains(retCode) == true) return
                // 记录接口内部错误
                val headerMap = mutableMapOf<String, String>()
                // 跟随服务器端错误输出的响应头，视情况添加
                for (key in ignoredHeaders) {
                    // A header missing from the response is stored as the text null.
                    headerMap[key] = header[key].toString()
                }
                requestKeyValues["resHeader"] = headerMap as Map<String, Any?>
                // Copied to a local so the null check and the destructuring see the same value.
                val pair = moduleBusiness
                if (pair != null) {
                    val (module, business) = pair
                    ReporterHub.dispatchError(module, business, requestKeyValues)
                } else {
                    ReporterHub.reportError(KModule.base, "networking", requestKeyValues)
                }
            }
        } catch (e: Exception) {
            // 响应结构异常
            ReporterHub.reportInfo(KModule.base, "Json", requestKeyValues)
            return
        }
    }

    fun post(url: String, params: Map<String, *>, iNet: ResponseCallback) {
        buildCommonParams()
        val fullUrl = buildFullUrl(url)
        // Reports with the original params before calling iNet, so reporting runs first for every
        // response.
        @Suppress("UNCHECKED_CAST")
        client.withScope(scope).post(fullUrl, params as Map<String, String>, onResult = object: ResponseCallback {
            override fun onResult(code: Int, headers: Map<String, String>, response: String) {
                reportResult(url, params, code, headers, response)
                iNet.onResult(code, headers, response)
            }
        })
    }

    /**
     * 发送GET请求
     *
     * @param url 请求URL
     */
    fun get(url: String) {
        buildCommonParams()
        val fullUrl = buildFullUrl(url)
        // Sends through the client's delete call with emptyCallback, so no result reaches a caller
        // and reportResult is not called.
        client.withScope(scope).delete(fullUrl, emptyCallback)
    }

    /**
     * 发送带回调的GET请求
     *
     * @param url 请求URL
     * @param iNet 响应回调
     */
    fun getWithCallback(url: String, iNet: ResponseCallback) {
        buildCommonParams()
        val fullUrl = buildFullUrl(url)
        // Same URL handling as get(), but reports with a null body and then forwards to iNet.
        client.withScope(scope).delete(fullUrl, object: ResponseCallback {
            override fun onResult(code: Int, headers: Map<String, String>, response: String) {
                reportResult(url, null, code, headers, response)
                iNet.onResult(code, headers, response)
            }
        })
    }

    /**
     * 发送POST请求
     *
     * @param url 请求URL
     */
    fun postParams(url: String, params: Map<String, *>, iNet: ResponseCallback) {
        buildCommonParams()
        val fullUrl = buildFullUrl(url)
        // Form fields are text: maps and lists go as their JSON text, other values as their text.
        val form = params.mapValues { (_, v) -> if (v is Map<*, *> || v is List<*>) JsonUtils.toJsonString(v) else v.toString() }
        // Reports the original params, not the stringified form, before forwarding to iNet.
        client.withScope(scope).get(fullUrl, form, object: ResponseCallback {
            override fun onResult(code: Int, headers: Map<String, String>, response: String) {
                reportResult(url, params, code, headers, response)
                iNet.onResult(code, headers, response)
            }
        })
    }

    /**
     * 发送带回调的POST请求
     *
     * @param url 请求URL
     * @param params 请求参数
     * @param callback 响应回调
     */
    fun postWithCallback(url: String, params: Map<String, *>, callback: ClickHandler) {
        // Adapts the ClickHandler to ResponseCallback; headers, URL and reporting are handled by
        // postParams.
        postParams(url, params, object: ResponseCallback {
            override fun onResult(code: Int, headers: Map<String, String>, response: String) {
                callback(code, headers, response)
            }
        })
    }

    /**
     * 发送JSON格式的POST请求
     *
     * @param url 请求URL
     * @param jsonParams JSON格式的请求参数
     */
    fun postJson(url: String, jsonParams: String, iNet: ResponseCallback) {
        buildCommonParams()
        val fullUrl = buildFullUrl(url)
        // The JSON string is passed to the report unchanged as the body.
        client.withScope(scope).postJson(fullUrl, jsonParams, object: ResponseCallback {
            override fun onResult(code: Int, headers: Map<String, String>, response: String) {
                reportResult(url, jsonParams, code, headers, response)
                iNet.onResult(code, headers, response)
            }
        })
    }

    /**
     * 发送带回调的JSON POST请求
     *
     * @param url 请求URL
     * @param jsonStr JSON格式的请求参数
     * @param callback 响应回调
     */
    fun postJsonWithCallback(url: String, jsonStr: String, callback: ClickHandler) {
        // Same adapter as postWithCallback, over postJson.
        postJson(url, jsonStr, object: ResponseCallback {
            override fun onResult(code: Int, headers: Map<String, String>, response: String) {
                callback(code, headers, response)
            }
        })
    }

    /**
     * 设置请求Cookies
     *
     * @param cookie Cookie信息
     * @return 构建器实例
     */
    fun setCookies(cookie: Map<String, String>): RequestBuilder {
        client.setCookies(cookie)
        return this
    }

    /**
     * 设置请求拦截器
     *
     * @param hook 请求钩子实现
     * @return 构建器实例
     */
    fun setRequestHook(hook: RequestHook?): RequestBuilder {
        client.addRequestInterceptor(hook)
        return this
    }

    /**
     * 添加请求头
     *
     * @param header 要添加的请求头映射
     * @return 构建器实例
     */
    fun addHeaders(header: Map<String, String>): RequestBuilder {
        // Later calls overwrite earlier values for the same key, and common header names are
        // overwritten again at send time.
        headers.putAll(header)
        return this
    }

    /**
     * 设置请求的基础地址，为空时不修改
     *
     * @param h 基础地址
     * @return 构建器实例
     */
    fun setHost(h: String): RequestBuilder {
        // An empty string keeps the current baseUrl.
        if (h.isNotEmpty()) this.baseUrl = h
        return this
    }

    fun setSilent(value: Boolean): RequestBuilder {
        silent = value
        return this
    }
}
