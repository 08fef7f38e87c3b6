/*
 * Turns the asynchronous reply to an image-audit request from the COS SDK into one call of a
 * callback that takes a success flag, a list of AuditResult and a message. Failures and non-200
 * replies give false with an empty list. A 200 reply maps each job detail to an AuditResult whose
 * verdict is set by the job's state and label.
 */
package com.cybelio.kmm.cos

import com.tencent.cos.xml.exception.CosXmlClientException
import com.tencent.cos.xml.exception.CosXmlServiceException
import com.tencent.cos.xml.listener.CosXmlResultListener
import com.tencent.cos.xml.model.CosXmlRequest
import com.tencent.cos.xml.model.CosXmlResult
import com.tencent.cos.xml.model.ci.audit.PostImagesAuditResult

class AuditResultListener(private val callback: (Boolean, List<AuditResult>, String?) -> Unit) : CosXmlResultListener {
    override fun onFail(request: CosXmlRequest, clientException: CosXmlClientException?, serviceException: CosXmlServiceException?) {
        // A client exception takes priority over a service exception. When both are null the
        // message is null, and the callback gets an empty string instead.
        val message = if (clientException != null) {
            clientException.printStackTrace()
            clientException.message
        } else {
            serviceException?.printStackTrace()
            serviceException?.message
        }
        callback(false, emptyList(), message ?: "")
    }

    override fun onSuccess(request: CosXmlRequest, cosResult: CosXmlResult) {
        val result = cosResult as? PostImagesAuditResult

        // A result of another type, or any HTTP code other than 200 (for example 204), takes the
        // failure path with the reply's message or a fixed fallback text.
        if (result != null && result.httpCode == 200) {
            val auditResults = result.postImagesAuditJobResponse.jobsDetail.map { detail ->
                // label 为 Normal 时为正常，其他为非正常
                val label = detail.label
                val state = detail.state
                val `object` = detail.`object`
                // Only a job in state Success gets PASS or REJECT. Any other state gives UNKNOWN,
                // with the label or an empty string when the label is null.
                if (state == "Success") {
                    AuditResult(
                        `object`!!,
                        label!!,
                        if ("Normal" == label) {
                            Constants.AUDITING_RESULT.PASS
                        } else {
                            Constants.AUDITING_RESULT.REJECT
                        }
                    )
                } else {
                    AuditResult(
                        `object`!!,
                        label ?: "",
                        Constants.AUDITING_RESULT.UNKNOWN
                    )
                }
            }
            callback(true, auditResults, result.httpMessage)
        } else {
            callback(false, emptyList(), result?.httpMessage ?: "未知异常")
        }
    }
}
