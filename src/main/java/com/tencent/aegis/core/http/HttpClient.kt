/*
 * Holds one shared OkHttp client, the request constants, and a URL builder that every upload and
 * whitelist call starts from. urlBuilder uses the configured serverUrl as the base if one
 * resolves, and otherwise HTTPS to the default host. It then adds the config's identity query
 * parameters, and callers append their own path segments before building.
 */
package com.tencent.aegis.core.http

import com.tencent.aegis.core.AegisConfig
import okhttp3.HttpUrl
import okhttp3.HttpUrl.Companion.toHttpUrlOrNull
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response

internal object HttpClient {

    /**
     * Created on first access and then reused by every caller, so all requests share one
     * connection pool and dispatcher.
     */
    val client: OkHttpClient by lazy { OkHttpClient() }

    /** The log server; a setting (or the fennovex.aegis property), so that runs and tests point it at this machine. */
    @JvmStatic
    var serverUrl: HttpUrl? = null
        get() = field ?: System.getProperty("fennovex.aegis")?.toHttpUrlOrNull()

    /**
     *同步请求方法
     */
    fun sendRequest(request: Request): Response {
        // Blocks the calling thread until the response arrives; the caller owns the returned
        // Response and must close it.
        return client.newCall(request).execute()
    }

    const val PARAMETER_KEY_APP_ID = "id"
    const val PARAMETER_KEY_UIN = "uin"
    const val PARAMETER_KEY_AID = "aid"
    const val PARAMETER_KEY_NETTYPE = "netType"
    const val PARAMETER_KEY_VERSION = "version"
    const val PARAMETER_KEY_SESSION_ID = "sessionId"
    const val HTTP = "http"
    const val HTTPS = "https"
    const val HOST = "aegis.qq.com"
    const val PATH_AEGIS = "aegis"
    const val PATH_COLLECT = "collect"
    const val PATH_WHITELIST = "whitelist"
    const val PATH_EVENTS = "events"
    const val MEDIA_TYPE_JSON = "application/json; charset=utf-8"
    const val MEDIA_TYPE_TEXT = "text/plain; charset=utf-8"
}

internal fun AegisConfig.urlBuilder(): HttpUrl.Builder {
    return (HttpClient.serverUrl?.newBuilder() ?: HttpUrl.Builder().scheme(HttpClient.HTTPS).host(HttpClient.HOST))
            .addQueryParameter(HttpClient.PARAMETER_KEY_APP_ID, userConfig.appid)
            .addQueryParameter(HttpClient.PARAMETER_KEY_UIN, userConfig.uin)
            .addQueryParameter(HttpClient.PARAMETER_KEY_AID, userConfig.aid)
            .addQueryParameter(HttpClient.PARAMETER_KEY_SESSION_ID, sessionId)
            .addQueryParameter(HttpClient.PARAMETER_KEY_VERSION, userConfig.version)
            .addQueryParameter(HttpClient.PARAMETER_KEY_NETTYPE, userConfig.netType.value.toString())
}
