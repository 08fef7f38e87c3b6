/*
 * Hands out one shared OkHttp client, created on first access and reused by every later caller.
 */
package com.tencent.fennovex.report

import okhttp3.OkHttpClient
import java.util.concurrent.TimeUnit

class OkHttpHelper {
    companion object {
        /**
         * Kotlin's default lazy is synchronized, so concurrent first reads still build just one
         * client; connecting times out after 10 s, reading and writing after 30 s.
         */
        private val clientLazy = lazy {
            OkHttpClient.Builder()
                .connectTimeout(10 * 1000L, TimeUnit.MILLISECONDS)
                .readTimeout(30 * 1000L, TimeUnit.MILLISECONDS)
                .writeTimeout(30 * 1000L, TimeUnit.MILLISECONDS)
                .retryOnConnectionFailure(true)
                .build()
        }

        @JvmStatic
        val client: OkHttpClient
            get() = clientLazy.value
    }
}
