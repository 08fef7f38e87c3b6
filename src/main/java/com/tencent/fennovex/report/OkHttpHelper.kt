package com.tencent.fennovex.report

import net.HttpClientConfig
import net.HttpClientFactory
import okhttp3.OkHttpClient
import java.util.concurrent.TimeUnit

class OkHttpHelper {
    companion object {
        /**
         * Built once on first access and then shared by every caller. Kotlin's default lazy mode
         * is synchronized, so concurrent first calls still get one instance.
         */
        private val clientLazy = lazy {
            HttpClientFactory(HttpClientConfig.DEFAULT).newBuilder()
                .d(10 * 1000L, TimeUnit.MILLISECONDS)
                .P(30 * 1000L, TimeUnit.MILLISECONDS)
                .i0(30 * 1000L, TimeUnit.MILLISECONDS)
                .Q(true)
                .build()
        }

        @JvmStatic
        val client: OkHttpClient
            get() = clientLazy.value
    }
}
