package common

import okhttp3.Interceptor
import okhttp3.Response
import java.io.IOException

/** Tries a request up to [maxTries] times while it fails with an IOException. */
class RetryInterceptor(private val maxTries: Int) : Interceptor {
    override fun intercept(chain: Interceptor.Chain): Response {
        var tries = 0
        while (true) {
            try {
                return chain.proceed(chain.request())
            } catch (e: IOException) {
                if (++tries >= maxTries) throw e
                Logger2.info("tddiag.retry", "retry $tries of ${chain.request().url}: $e")
            }
        }
    }
}
