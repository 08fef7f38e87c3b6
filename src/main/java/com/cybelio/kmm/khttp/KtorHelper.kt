/*
 * Sends HTTP requests on a coroutine through one of two shared Ktor clients and passes the result
 * code, headers and body to a ResponseCallback. The builder-style overrides store cookies,
 * headers, hooks, retry and timeout settings in AbstractHttpRequest and return this for chaining.
 * Each request method then calls start with a method name and a body. start shows the loader,
 * picks a client, runs the call, then moves to getScope() to dismiss the loader and report to
 * iNet.
 */
package com.cybelio.kmm.khttp

import com.cybelio.kmm.kjson.JsonUtils
import coroutine.AppCoroutineScope
import io.ktor.client.HttpClient
import io.ktor.client.plugins.HttpTimeout
import io.ktor.client.plugins.logging.LogLevel
import io.ktor.client.plugins.logging.Logger
import io.ktor.client.plugins.logging.Logging
import io.ktor.client.plugins.timeout
import io.ktor.client.request.forms.FormDataContent
import io.ktor.client.request.get
import io.ktor.client.request.post
import io.ktor.client.request.setBody
import io.ktor.client.statement.bodyAsText
import io.ktor.http.Headers
import io.ktor.http.ParametersBuilder
import io.ktor.http.isSuccess
import kotlinx.coroutines.launch
import logging.Logger3
import net.garrobex.ResponseCallback
import interceptor.CookieStrategy
import interceptor.RequestHook

class KtorHelper : AbstractHttpRequest() {

    override fun setCookies(cookie: Map<String, String>): KtorHelper {
        super.cookie(cookie)
        return this
    }

    override fun addRequestInterceptor(hook: RequestHook?): KtorHelper {
        super.setBody(hook)
        return this
    }

    override fun setHeaders(header: Map<String, String>): KtorHelper {
        super.addHeaders(header)
        return this
    }

    override fun addResponseInterceptor(strategy: CookieStrategy?): KtorHelper {
        super.setCallback(strategy)
        return this
    }

    override fun setRetryEnabled(enabled: Boolean):KtorHelper {
        super.setRetryEnabled(enabled)
        return this
    }

    override fun setTimeout(second: Long): KtorHelper {
        super.setTimeout(second)
        return this
    }

    override fun post(
        url: String,
        params: Map<String, String>,
        iNet: ResponseCallback,
    ) {
        // Content-Type goes into the stored headers before start, so it is appended with the
        // others when the request is built. The params map is serialized to a JSON string as the
        // body.
        getHeaders()["Content-Type"] = "application/json"
        start(url, "post", JsonUtils.toJsonString(params), iNet)
    }

    override fun delete(url: String, iNet: ResponseCallback) {
        // Passing "get" with no body makes start take its GET branch.
        start(url, "get", null, iNet)
    }

    override fun get(
        url: String,
        params: Map<String, String>,
        iNet: ResponseCallback,
    ) {
        // Each entry becomes a form parameter. Because start receives "post", they travel as a
        // form-encoded POST body, not as a query string.
        val parameters = ParametersBuilder().apply {
            params.forEach {
                append(it.key, it.value.toString())
            }
        }.build()
        start(url, "post", FormDataContent(parameters), iNet)
    }

    override fun postJson(
        url: String,
        jsonStr: String,
        iNet: ResponseCallback,
    ) {
        getHeaders()["Content-Type"] = "application/json"
        start(url, "post", jsonStr, iNet)
    }

    private fun Headers.collectHeaders(): Map<String, String> {
        val map = LinkedHashMap<String, String>()
        // Several values under one header name are joined into one string, e.g. two Set-Cookie
        // values become "a=1, b=2". LinkedHashMap keeps the order of the response headers.
        forEach { key, list -> map[key] = list.joinToString(", ") }
        return map.toMap()
    }

    private fun start(
        url: String,
        method: String,
        param: Any?,
        iNet: ResponseCallback,
    ) {
        // The loader is shown before the coroutine starts, and both the success and failure paths
        // dismiss it.
        getCallback()?.show()
        AppCoroutineScope.getScope().launch {
            // isFollowRedirects picks the client that logs through HttpLogger; otherwise the
            // client with Ktor's default logger is used. Both clients are lazily created once and
            // shared by every instance.
            val httpClient = if (isFollowRedirects()) loggingClient else client

            // Any exception raised while sending, including a timeout, is caught here and sent to
            // onFailure instead of the coroutine.
            runCatching {
                when (method) {
                    "get" -> {
                        httpClient.get(url) {
                            this@KtorHelper.getHeaders().forEach { (k, v) ->
                                headers.append(k, v)
                            }
                            timeout {
                                // This sets the timeout per request, which works because both
                                // clients install HttpTimeout.
                                requestTimeoutMillis = getTimeout()
                            }
                        }
                    }
                    else -> {
                        httpClient.post(url) {
                            // A null param sends a POST with no body.
                            if (param != null) {
                                setBody(param)
                            }
                            // Stored headers are appended on every method.
                            this@KtorHelper.getHeaders().forEach { (k, v) ->
                                headers.append(k, v)
                            }
                            timeout {
                                requestTimeoutMillis = getTimeout()
                            }
                        }
                    }
                }
            }.onSuccess { result ->
                getScope().launch {
                    // The loader is dismissed before the try block, so it closes even when the
                    // callback throws.
                    getCallback()?.dismiss()
                    // An error thrown by the callback is only printed. A body read error is
                    // reported to iNet with code -200.
                    try {
                        val headers = result.headers.collectHeaders()
                        // Any HTTP status, including non-2xx, reaches here, since neither client
                        // enables expectSuccess: a 2xx status gives code 0, any other its status.
                        val code = if (result.status.isSuccess()) 0 else result.status.value
                        // Returning from launch after the -200 report means iNet is called only
                        // once for that response.
                        val content = runCatching { result.bodyAsText() }.getOrElse { e ->
                            iNet.onResponse(-200, mutableMapOf(), e.message.toString())
                            return@launch
                        }
                        iNet.onResponse(code, headers, content)
                    } catch (e: Throwable) {
                        e.printStackTrace()
                    }
                }
            }.onFailure { e ->
                getScope().launch {
                    getCallback()?.dismiss()
                    // A fixed message is shown through getBody() before iNet gets code -200. A
                    // null exception message reaches iNet as the text "null".
                    getBody()?.show("网络异常，请稍后再试...")
                    try {
                        iNet.onResponse(
                            -200,
                            mutableMapOf(),
                            e.message.toString(),
                        )
                    } catch (ex: Throwable) {
                        ex.printStackTrace()
                    }
                }
            }
        }
    }

    companion object {
        /**
         * Created on first use in the companion, so all KtorHelper instances share this client.
         */
        private val loggingClient by lazy {
            HttpClient {
                install(HttpTimeout)
                install(Logging) {
                    level = LogLevel.INFO
                    logger = HttpLogger()
                }
            }
        }

        private val client by lazy {
            HttpClient {
                install(HttpTimeout)
                install(Logging) {
                    level = LogLevel.INFO
                }
            }
        }
    }

    /**
     * Adds the "http ===> " prefix to each Ktor log line and forwards it to Logger3.
     */
    private class HttpLogger : Logger {
        override fun log(message: String) {
            Logger3.log("http ===> $message")
        }
    }
}
