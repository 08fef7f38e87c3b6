package fbp.api

import com.cybelio.kmm.business.helper.KCookieHelper
import okhttp3.OkHttpClient
import platform.core.common.env.Environment
import retrofit2.Retrofit
import retrofit2.converter.scalars.ScalarsConverterFactory

/** Retrofit clients of the back end's API interfaces (bodies and answers as JSON text). */
object ApiClient {
    /** A client for the environment's back end whose requests carry the signed-in user's login cookie. */
    @JvmStatic
    fun <T> createAuthorized(env: Environment, api: Class<T>): T {
        val client = OkHttpClient.Builder().addInterceptor { chain ->
            val cookie = KCookieHelper.getCookieInfo().toMap().entries.joinToString("; ") { "${it.key}=${it.value}" }
            chain.proceed(chain.request().newBuilder().header("Cookie", cookie).build())
        }.build()
        return Retrofit.Builder()
            .baseUrl(env.baseUrl.trimEnd('/') + "/")
            .client(client)
            .addConverterFactory(ScalarsConverterFactory.create())
            .build()
            .create(api)
    }
}
