package com.tencent.aegis.core.proxy

interface IUploadInterceptor {
    /**
     * Takes a list of upload log requests and returns a list of them.
     */
    fun intercept(requestList: List<UploadLogRequest>): List<UploadLogRequest>
}
