/*
 * Posts each non-empty batch it receives to the collect path as one form-encoded body,
 * asynchronously. The list is returned unchanged, and the call's outcome is only logged, so a
 * failed upload is not retried and its entries are not kept anywhere here.
 */
package com.tencent.aegis.core.proxy

import com.tencent.aegis.core.AegisConfig
import com.tencent.aegis.core.IUploadInterceptor
import com.tencent.aegis.core.debugLogcat
import com.tencent.aegis.core.http.HttpClient
import com.tencent.aegis.core.http.urlBuilder
import java.io.IOException
import okhttp3.Call
import okhttp3.Callback
import okhttp3.FormBody
import okhttp3.Request
import okhttp3.Response

internal class HttpUploadInterceptor constructor(private val aegisConfig: AegisConfig) :
    IUploadInterceptor<UploadLogRequest> {

    companion object {
        private const val TAG = "HttpUploadInterceptor"
    }

    private fun buildFormBody(requestList: List<UploadLogRequest>): FormBody {
        return FormBody.Builder().apply {
            requestList.forEachIndexed { index, uploadRequest ->
                add("msg[$index]", uploadRequest.msg)
                add("level[$index]", uploadRequest.logLevel.toString())
            }
            add("count", requestList.size.toString())
        }.build()
    }


    override fun process(requestList: List<UploadLogRequest>): List<UploadLogRequest> {
        val builder = Request.Builder()
        // An empty batch, such as CacheInterceptor returns while it is still caching, sends
        // nothing.
        if (requestList.isEmpty()) return requestList
        val formBody = buildFormBody(requestList)

        val request = builder.url(aegisConfig.urlBuilder()
                .addPathSegment(HttpClient.PATH_COLLECT).build())
                .post(formBody).build()
        HttpClient.client.newCall(request).enqueue(object : Callback {
            override fun onFailure(call: Call, e: IOException) {
                debugLogcat.e(TAG, e.toString())
            }

            override fun onResponse(call: Call, response: Response) {
                debugLogcat.d(TAG, "success:${response.code}")
                // Closing releases the connection; the body is never read.
                response.close()
            }
        })
        return requestList
    }
}
