/*
 * Adapts COS SDK upload results to an optional callback that takes a success flag, a message and
 * the request URL. When the callback is null, results are dropped.
 */
package com.cybelio.kmm.cos

import com.tencent.cos.xml.exception.CosXmlClientException
import com.tencent.cos.xml.exception.CosXmlServiceException
import com.tencent.cos.xml.listener.CosXmlResultListener
import com.tencent.cos.xml.model.CosXmlRequest
import com.tencent.cos.xml.model.CosXmlResult
import com.tencent.cos.xml.transfer.COSXMLUploadTask

class UploadResultListener(private val callback: ((Boolean, String?, String?) -> Unit)?) : CosXmlResultListener {
    override fun onFail(request: CosXmlRequest, clientException: CosXmlClientException?, serviceException: CosXmlServiceException?) {
        // As in AuditResultListener, a client exception takes priority. Here the message stays
        // null when both exceptions are null.
        val message = if (clientException != null) {
            clientException.printStackTrace()
            clientException.message
        } else {
            serviceException?.printStackTrace()
            serviceException?.message
        }
        callback?.invoke(false, message, request.requestURL)
    }

    override fun onSuccess(request: CosXmlRequest, result: CosXmlResult) {
        val uploadTaskResult = result as? COSXMLUploadTask.COSXMLUploadTaskResult

        // The message slot carries the server callback body. It is null unless the result is an
        // upload task result that has one.
        callback?.invoke(true, uploadTaskResult?.callbackResult?.callbackBody, request.requestURL)
    }

}
