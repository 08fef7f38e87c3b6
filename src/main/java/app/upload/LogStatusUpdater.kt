/*
 * Builds upload-status requests for an UploadTask and sends them. Each builder picks the info
 * block from uploadType (type 1 gets pull command info, type 3 gets auto log info) and sets its
 * own uploadStatus value: 1, 2 or 3. The send extension then stamps client info, sequence and
 * server time onto the built request. It signs the JSON with the app credentials, posts it and
 * parses the reply.
 */
package app.upload

import com.google.gson.JsonSyntaxException
import com.tencent.tddiag.protocol.AutoLogInfo
import com.tencent.tddiag.protocol.ClientInfo
import com.tencent.tddiag.protocol.PullLogCmdInfo
import com.tencent.tddiag.protocol.ReqUpdateLogUploadStatus
import com.tencent.tddiag.protocol.RspUpdateLogUploadStatus
import com.tencent.tddiag.upload.UploadTask
import com.tencent.tddiag.util.RequestUtil
import com.tencent.tddiag.util.RequestUtil.cutTo
import common.HashUtil
import common.Logger2
import java.io.IOException

internal object LogStatusUpdater {
    fun buildStartedStatus(task: UploadTask): ReqUpdateLogUploadStatus {
        return ReqUpdateLogUploadStatus().apply {
            // Upload types other than 1 and 3 get neither info block, and only uploadType
            // identifies them.
            when (task.uploadType) {
                1 -> {
                    pullLogCmdInfo = PullLogCmdInfo(task.taskId)
                }

                3 -> {
                    autoLogInfo = AutoLogInfo(task.label ?: "", task.summary, task.queryInfoList)
                }
            }
            uploadType = task.uploadType
            uploadStatus = 1
        }
    }

    fun buildSuccessStatus(task: UploadTask, cosFileKey: String?): ReqUpdateLogUploadStatus {
        return ReqUpdateLogUploadStatus().apply {
            when (task.uploadType) {
                1 -> pullLogCmdInfo =
                    PullLogCmdInfo(task.taskId)

                3 -> autoLogInfo =
                    AutoLogInfo(task.label ?: "", task.summary, task.queryInfoList)
            }

            uploadType = task.uploadType
            uploadStatus = 2
            cosUrl = task.url
            // Extra info passes through cutTo(1024), the same bound applied to the failure message
            // below.
            extInfo = task.extraInfo?.cutTo(1024)
            if (!cosFileKey.isNullOrEmpty()) {
                // Only a hex digest of the file key goes into the request. A null or empty key
                // leaves encryptedVersion unset.
                encryptedVersion =
                    HashUtil.toHexString(HashUtil.hash(cosFileKey))
            }
        }
    }

    fun buildFailedStatus(
        task: UploadTask,
        reasonType: Int,
        msg: String
    ): ReqUpdateLogUploadStatus {
        return ReqUpdateLogUploadStatus().apply {
            // Failure reports attach pull command info for type 1 only, so type 3 tasks carry no
            // auto log info here.
            if (task.uploadType == 1) {
                pullLogCmdInfo = PullLogCmdInfo(task.taskId)
            }
            uploadType = task.uploadType
            uploadStatus = 3
            extInfo = task.extraInfo?.cutTo(1024)
            this.reasonType = reasonType
            uploadFailReason = msg.cutTo(1024)
        }
    }

    /**
     * Mutates the receiver before serializing, so the signature covers the client info, sequence
     * number and timestamp. retry is passed straight to RequestUtil.post.
     */
    fun ReqUpdateLogUploadStatus.send(
        appId: String,
        appKey: String,
        clientInfo: ClientInfo,
        retry: Int = 0
    ): RspUpdateLogUploadStatus {
        this.clientInfo = clientInfo
        seq = RequestUtil.nextSequence()
        timestamp = RequestUtil.getServerTime()
        val req = this
        val json = RequestUtil.toJson(req)
        val signatureHeaders =
            RequestUtil.buildSignature(appId, appKey, json)

        Logger2.info("tddiag.upload", "updateLogUploadStatus req=$json")

        val rspContent = RequestUtil.post(
            url = "log_status/trpc.rconfig.log_task_svr.UploadLogStatusService/UpdateLogUploadStatus",
            headers = signatureHeaders, content = json, retry = retry
        )

        Logger2.info("tddiag.upload", "updateLogUploadStatus rsp=$rspContent")

        // A malformed reply is rethrown as IOException with the raw body attached.
        return try {
            RequestUtil.fromJson(rspContent, RspUpdateLogUploadStatus::class.java)
        } catch (e: JsonSyntaxException) {
            throw IOException("${e.message} rsp=$rspContent")
        }
    }
}
