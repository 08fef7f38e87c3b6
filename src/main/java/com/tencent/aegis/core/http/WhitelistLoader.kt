/*
 * Asks the log server whether this config's user is on the whitelist and reports the answer
 * through the listener. fetchWhiteList sets REQUESTING and then enqueues a GET to the whitelist
 * path. Later, on OkHttp's callback thread, the status becomes IN or OUT, and every assignment to
 * whiteListStatus calls the listener with the new value.
 */
package com.tencent.aegis.core.http

import com.google.gson.Gson
import com.tencent.aegis.core.AegisConfig
import com.tencent.aegis.core.http.entity.IsInWhiteListResponse
import okhttp3.Call
import okhttp3.Callback
import okhttp3.Request
import okhttp3.Response
import java.io.IOException
import kotlin.properties.Delegates

/**
 * 用户白名单查询 使用okHttp 异步请求
 */
class WhitelistLoader constructor(val listener: (WhitelistLoader.WhiteListStatus) -> Unit) {

    enum class WhiteListStatus {
        NONE,
        REQUESTING,
        ERROR,
        IN,
        OUT
    }

    /**
     * Delegates.observable fires after every assignment, even one that repeats the current value,
     * and the listener runs on whichever thread makes the assignment.
     */
    var whiteListStatus: WhiteListStatus by Delegates.observable(WhiteListStatus.NONE) { property, old, new ->
        listener(new)
    }
        private set

    fun fetchWhiteList(aegisConfig: AegisConfig) {
        //create request
        val request = Request.Builder()
                .url(aegisConfig.urlBuilder()
                        .addPathSegment(HttpClient.PATH_AEGIS)
                        .addPathSegment(HttpClient.PATH_WHITELIST)
                        .build())
                .build()
        //request
        whiteListStatus = WhiteListStatus.REQUESTING
        HttpClient.client.newCall(request).enqueue(object : Callback {
            override fun onFailure(call: Call, e: IOException) {
                // A network failure reports OUT, the same as a negative answer.
                whiteListStatus = WhiteListStatus.OUT
            }

            override fun onResponse(call: Call, response: Response) {
                // An empty or unparseable body leaves the parsed response null, because Gson
                // returns null for empty input and any parse exception is swallowed below; both
                // cases end as OUT.
                val responseBody = response.body?.string() ?: ""
                var isInWhiteListResponse: IsInWhiteListResponse? = null
                try {
                    isInWhiteListResponse = Gson().fromJson(responseBody, IsInWhiteListResponse::class.java)
                } catch (e: Exception) {
                }
                if (isInWhiteListResponse == null) {
                    whiteListStatus = WhiteListStatus.OUT
                    return
                }
                if (isInWhiteListResponse.result.isInWhiteList) {
                    whiteListStatus = WhiteListStatus.IN
                } else {
                    whiteListStatus = WhiteListStatus.OUT
                }
            }
        })
    }
}
