/*
 * Sends signed JSON requests to a log configuration service. One call fetches a client's log
 * config; the other reports the status of color-log and pull-log commands. Both stamp a new
 * request with a fresh sequence number and server time, serialize it, sign that exact JSON with
 * the app id and key, post it, and parse the reply. The fetch passes failures up to the caller,
 * while the status update returns null on I/O or parse errors.
 */
package app.logconfig

import com.google.gson.JsonSyntaxException
import com.tencent.tddiag.protocol.ClientInfo
import com.tencent.tddiag.protocol.ColorLogCmdInfo
import com.tencent.tddiag.protocol.ReqGetLogConfig
import com.tencent.tddiag.protocol.ReqUpdateLogConfigStatus
import com.tencent.tddiag.protocol.RspGetLogConfig
import com.tencent.tddiag.protocol.RspUpdateLogConfigStatus
import com.tencent.tddiag.util.RequestUtil
import common.Logger2
import java.io.IOException

object LogConfigClient {
    @Throws(IOException::class)
    fun fetchLogConfig(appId: String, appKey: String, clientInfo: ClientInfo, isColorState: Boolean, version: String): RspGetLogConfig {
        val req = ReqGetLogConfig()
        req.clientInfo = clientInfo
        req.isColorState = isColorState
        req.seq = RequestUtil.nextSequence()
        req.timestamp = RequestUtil.getServerTime()
        req.version = version
        // The signature is computed over this exact string, so the same string must be posted.
        val strReq = RequestUtil.toJson(req)
        val headers = RequestUtil.buildSignature(appId, appKey, strReq)
        Logger2.logd("tddiag.config", "getLogConfig req=$strReq")
        val strRsp = RequestUtil.post("log_config/trpc.rconfig.log_task_svr.GetLogConfigService/GetLogConfig", headers, strReq)
        Logger2.logd("tddiag.config", "getLogConfig rsp=$strRsp")
        return try {
            RequestUtil.fromJson(strRsp, RspGetLogConfig::class.java)
        } catch (e: JsonSyntaxException) {
            // Rethrows with the raw response appended so a malformed reply can be seen; the
            // original exception is not attached as a cause.
            throw JsonSyntaxException(e.message + " rsp=" + strRsp)
        }
    }

    fun updateLogConfigStatus(appId: String, appKey: String, clientInfo: ClientInfo, colorLogCmdInfo: ColorLogCmdInfo?, pullLogCmdInfos: List<*>?): RspUpdateLogConfigStatus? {
        return try {
            val req = ReqUpdateLogConfigStatus()
            req.clientInfo = clientInfo
            req.seq = RequestUtil.nextSequence()
            req.timestamp = RequestUtil.getServerTime()
            req.colorLogCmdInfo = colorLogCmdInfo
            req.pullLogCmdInfos = pullLogCmdInfos
            val strReq = RequestUtil.toJson(req)
            val headers = RequestUtil.buildSignature(appId, appKey, strReq)
            Logger2.logd("tddiag.config", "updateLogConfigStatus req=$strReq")
            val strRsp = RequestUtil.post("log_config/trpc.rconfig.log_task_svr.UploadLogStatusService/UpdateLogConfigStatus", headers, strReq)
            Logger2.logd("tddiag.config", "updateLogConfigStatus rsp=$strRsp")
            RequestUtil.fromJson(strRsp, RspUpdateLogConfigStatus::class.java)
        } catch (e: IOException) {
            Logger2.loge("tddiag.config", "updateLogConfigStatus error", e)
            null
        } catch (e: JsonSyntaxException) {
            Logger2.loge("tddiag.config", "updateLogConfigStatus error", e)
            null
        }
    }
}
