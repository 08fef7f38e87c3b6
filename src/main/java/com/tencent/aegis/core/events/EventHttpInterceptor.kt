/*
 * Sends each event batch to the collect/events endpoint as a JSON query parameter on the shared
 * OkHttp client. The call is asynchronous, and the batch passes on unchanged. When storage is
 * enabled, batches that fail are kept in a thread-safe list and sent again with the next non-empty
 * batch.
 */
package com.tencent.aegis.core.events

import com.google.gson.Gson
import com.tencent.aegis.core.AegisConfig
import com.tencent.aegis.core.ILogcat
import com.tencent.aegis.core.IUploadInterceptor
import com.tencent.aegis.core.http.HttpClient
import com.tencent.aegis.core.http.urlBuilder
import java.io.IOException
import java.util.concurrent.CopyOnWriteArrayList
import okhttp3.Call
import okhttp3.Callback
import okhttp3.Request
import okhttp3.Response

class EventHttpInterceptor(private val aegisConfig: AegisConfig,
                           private val logcat: ILogcat
) : IUploadInterceptor<AegisEvent> {

    private val failCacheList = CopyOnWriteArrayList<AegisEvent>()
    private val tag = "Event"
    private val gson = Gson()

    override fun process(request: List<AegisEvent>): List<AegisEvent> {
        if (request.isEmpty()) {
            return request
        }
        // Earlier failed events ride along with this batch.
        val requestList = if (!failCacheList.isEmpty()) request.plus(failCacheList) else request
        // The whole list is serialized into the URL, so payload size grows with any events
        // retained from earlier failures.
        val httpRequest = Request.Builder().url(aegisConfig.urlBuilder()
                .addPathSegment("collect")
                .addPathSegment("events")
                .addQueryParameter("payload", gson.toJson(requestList))
                .build())
                .build()
        // enqueue returns at once, and the callbacks run later on OkHttp's threads.
        HttpClient.client.newCall(httpRequest).enqueue(object : Callback {
            override fun onFailure(call: Call, e: IOException) {
                logcat.e(tag, e.toString())
                if (aegisConfig.customEventConfig.uploadStrategy.needStorage) {
                    // Only the current batch is added. Retried events are already in the list, so
                    // they are not duplicated.
                    failCacheList.addAll(request)
                }
            }

            override fun onResponse(call: Call, response: Response) {
                response.use {
                    logcat.d(tag, "success:+${it.code}")
                    // Any response, whatever its status code, empties the retry list.
                    failCacheList.clear()
                }
            }

        })
        // Returns the original batch, not the one merged with retried events.
        return request
    }

}
