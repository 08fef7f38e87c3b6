/*
 * Runs each log request through four interceptors in a fixed order, and each one receives the list
 * the previous one returned. An interceptor that returns fewer entries hides them from all later
 * stages, and the list the last stage returns is discarded.
 */
package com.tencent.aegis.core.proxy

import com.tencent.aegis.core.AegisConfig
import com.tencent.aegis.core.ILogcat
import com.tencent.aegis.core.IUploadInterceptor

internal class UploadLogChain constructor(aegisConfig: AegisConfig, logcat: ILogcat) {

    private val innerInterceptorList: List<IUploadInterceptor<UploadLogRequest>> = listOf(
        //白名单过滤
        WhiteListInterceptor(aegisConfig),
        //打本地日志
        LogcatInterceptor(logcat),
        //加入缓存
        CacheInterceptor(aegisConfig),
        //发送网络请求
        HttpUploadInterceptor(aegisConfig)
    )

    fun uploadLog(request: UploadLogRequest) {
        uploadLog(listOf(request))
    }

    private fun uploadLog(requestList: List<UploadLogRequest>) {
        var requeueList: List<UploadLogRequest> = requestList
        innerInterceptorList.forEach { interceptor ->
            requeueList = interceptor.process(requeueList)
        }
    }
}
