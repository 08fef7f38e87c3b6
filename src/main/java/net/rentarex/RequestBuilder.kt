/*
 * Wraps an HttpClient with a fluent setup API and several request methods that share one flow.
 * Each request first writes fixed device, version and platform headers into the builder's header
 * map and passes that map to the client. It then resolves the URL against baseUrl, adds
 * report_platform=app and lets the process-wide strategy rewrite the result. Each response goes
 * through logFailure, which may report it, and then to the caller's callback. Settings are read at
 * request and response time, so setters affect later requests.
 */
package net.rentarex

import app.bridge.module.DeviceInfo
import app.sysinfo.OsInfo
import appinfo.AppVersionInfo
import com.cybelio.kmm.kreporter.KModule
import http.HttpCallback
import http.HttpClient
import http.HttpParams
import json.JsonParser
import netconfig.RequestInterceptor
import netconfig.RetryPolicy
import platforminfo.PlatformInfo
import reporter.ReporterRegistry

class RequestBuilder private constructor(private val client: HttpClient) {
    companion object {
        /**
         * Response header names whose values are appended to a failure report.
         */
        private val ignoredHeaders = listOf("f-msgno")

        /**
         * The constructor is private, so builders are obtained only here.
         */
        fun create(): RequestBuilder {
            return RequestBuilder(HttpClient.Companion.create())
        }

        /**
         * The strategy is stored in StrategyHolder, so it affects resolveUrl in every builder, not
         * just one instance.
         */
        fun setStrategy(strategy: RequestStrategy) {
            StrategyHolder.update(strategy)
        }
    }

    /**
     * Prefix that resolveUrl puts before relative URLs; setBaseUrl replaces it.
     */
    private var baseUrl = "http://"
    /**
     * Holds the addHeaders entries plus the headers buildParams writes; buildParams runs later, so
     * it overwrites any same-named keys from addHeaders.
     */
    private val headers = mutableMapOf<String, String>()
    /**
     * retcode strings that logFailure does not report; null means no code is skipped.
     */
    private var ignoredCodes: List<String>? = null
    /**
     * KModule name and business tag for logInfo; when null, reports go to ReporterRegistry.info
     * under base and "networking".
     */
    private var module: Pair<String, String>? = null
    /**
     * When true, logFailure reports nothing.
     */
    private var silent: Boolean = false

    /**
     * Runs at the start of every request, so the client gets the current device values together
     * with the caller's headers.
     */
    private fun buildParams(): HttpParams {
        with(headers) {
            val osInfo = OsInfo.instance
            this["uuid"] = DeviceInfo.getUuid()
            this["deviceId"] = DeviceInfo.getUuid()
            this["appVersion"] = osInfo.getVersionName(AppVersionInfo.info)
            this["model"] = DeviceInfo.getModel()
            this["platform"] = PlatformInfo.getPlatform()
            this["lct-client-version"] = osInfo.getVersionName(AppVersionInfo.info)
            // The value is "1" for "ios" and "2" for any other platform string.
            this["lct-system-type"] = PlatformInfo.getPlatform().let {
                if (it == "ios") "1" else "2"
            }
            this["lct-system-version"] = osInfo.osVersion
        }
        return client.withParams(headers)
    }

    /**
     * Builds one line from url, body and response. A negative code is sent as a debug report at
     * once. Otherwise the body is parsed as JSON and reported only if it has a retcode that is
     * neither "0" nor in ignoredCodes. For example, retcode 500 with no ignore list is reported
     * with the f-msgno value appended.
     */
    private fun logFailure(
        url: String,
        body: Any?,
        code: Int,
        header: Map<String, List<String>?>,
        response: String
    ) {
        if (silent) return
        buildString {
            append("url: $url")
            if (body != null) {
                append(", body: $body")
            }
            append(", response: $response")
            if (code < 0) {
                ReporterRegistry.debug(KModule.datareport, "report", this)
                // buildString is inline, so this return leaves logFailure itself and skips the
                // JSON parsing.
                return
            }
            // A response without a retcode key is never reported.
            val resMap = JsonParser().parse(response)
            if (resMap.containsKey("retcode")) {
                val retCode = resMap["retcode"].toString()
                if (retCode == "0") return
                if (ignoredCodes != null && ignoredCodes!!.contains(retCode)) return
                append(", resHeader:")
                ignoredHeaders.forEach {
                    // A missing header prints as "null" because get returns null and
                    // null.toString() is "null".
                    append("$it: ${header.get(it).toString()}| ")
                }
                // A module set through setModule sends the report to logInfo; otherwise it goes to
                // the base networking log.
                module?.let {
                    ReporterRegistry.logInfo(it.first, it.second, this)
                } ?: ReporterRegistry.info(KModule.base, "networking", this)
            }
        }
    }

    private fun resolveUrl(url: String): String {
        // Any URL starting with "http", https included, is used unchanged.
        val fullUrl = if (url.startsWith("http")) {
            url
        } else if (url.startsWith("/")) {
            "$baseUrl$url"
        } else {
            "$baseUrl/$url"
        }

        val urlWithReportParam = if (fullUrl.contains("?")) {
            // A trailing "?" takes the parameter directly, so no "&" follows it.
            if (fullUrl.endsWith("?")) "${fullUrl}report_platform=app"
            else "${fullUrl}&report_platform=app"
        } else {
            "${fullUrl}?report_platform=app"
        }

        return StrategyHolder.strategy?.domainUrl(urlWithReportParam) ?: urlWithReportParam
    }

    /**
     * logFailure receives the caller's original url, not the resolved one. The caller's callback
     * then gets the same code, headers and body unchanged.
     */
    fun get(url: String, iNet: HttpCallback) {
        buildParams()
        val newUrl = resolveUrl(url)
        client.get(newUrl, object : HttpCallback {
            override fun onResponse(
                code: Int,
                header: Map<String, List<String>?>,
                body: String
            ) {
                logFailure(url, null, code, header, body)
                iNet.onResponse(code, header, body)
            }
        })
    }

    /**
     * Same flow as get, except that params are logged as the request body.
     */
    fun post(url: String, params: Map<String, Any>, iNet: HttpCallback) {
        buildParams()
        val newUrl = resolveUrl(url)
        client.post(newUrl, params, object : HttpCallback {
            override fun onResponse(
                code: Int,
                header: Map<String, List<String>?>,
                body: String
            ) {
                logFailure(url, params, code, header, body)
                iNet.onResponse(code, header, body)
            }
        })
    }

    fun put(url: String, params: Map<String, Any>, iNet: HttpCallback) {
        buildParams()
        val newUrl = resolveUrl(url)
        client.put(newUrl, params, object : HttpCallback {
            override fun onResponse(
                code: Int,
                header: Map<String, List<String>?>,
                body: String
            ) {
                logFailure(url, params, code, header, body)
                iNet.onResponse(code, header, body)
            }
        })
    }

    /**
     * Same flow as get; the JSON string itself is logged as the body.
     */
    fun postJson(url: String, jsonParams: String, iNet: HttpCallback) {
        buildParams()
        val newUrl = resolveUrl(url)
        client.postJson(newUrl, jsonParams, object : HttpCallback {
            override fun onResponse(
                code: Int,
                header: Map<String, List<String>?>,
                body: String
            ) {
                logFailure(url, jsonParams, code, header, body)
                iNet.onResponse(code, header, body)
            }
        })
    }

    fun setCookies(cookie: Map<String, Any>): RequestBuilder {
        client.setCookies(cookie)
        return this
    }

    fun setInterceptor(interceptor: RequestInterceptor?): RequestBuilder {
        client.setInterceptor(interceptor)
        return this
    }

    fun addHeaders(header: Map<String, String>): RequestBuilder {
        headers.putAll(header)
        return this
    }

    fun setBaseUrl(h: String): RequestBuilder {
        this.baseUrl = h
        return this
    }

    fun setSilent(silent: Boolean): RequestBuilder {
        this.silent = silent
        return this
    }

    fun setRetryPolicy(retryPolicy: RetryPolicy?): RequestBuilder {
        client.setRetryPolicy(retryPolicy)
        return this
    }

    /**
     * Replaces any earlier list rather than adding to it.
     */
    fun setIgnoredCodes(igl: List<String>): RequestBuilder {
        ignoredCodes = igl
        return this
    }

    /**
     * Only module.name is stored, so logInfo receives the name string.
     */
    fun setModule(module: KModule, business: String): RequestBuilder {
        this.module = Pair(module.name, business)
        return this
    }

    fun setTimeout(timeout: Long): RequestBuilder {
        client.setTimeout(timeout)
        return this
    }
}
