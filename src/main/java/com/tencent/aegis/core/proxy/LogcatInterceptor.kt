/*
 * Writes every request in the batch to the given logcat before later stages cache or upload it,
 * using i for level 2, e for level 4 and d for any other level, then passes the batch on
 * unchanged.
 */
package com.tencent.aegis.core.proxy

import com.tencent.aegis.core.ILogcat
import com.tencent.aegis.core.IUploadInterceptor

internal class LogcatInterceptor constructor(private val logcat: ILogcat) :
    IUploadInterceptor<UploadLogRequest> {
    override fun process(requestList: List<UploadLogRequest>): List<UploadLogRequest> {
        requestList.forEach { request ->
            when (request.logLevel) {
                2 -> {
                    logcat.i(request.tag, request.msg)
                }
                4 -> {
                    logcat.e(request.tag, request.msg)
                }
                else -> {
                    logcat.d(request.tag, request.msg)
                }
            }
        }
        return requestList
    }
}
