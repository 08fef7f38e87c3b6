/* Stand-in for the remote-log-diagnosis SDK's protocol beans and adapters (com.tencent.tddiag.protocol, the maker's): the JSON fields and members the app reads and writes. */
package com.tencent.tddiag.protocol

import android.content.Context
import android.os.Build

/** Device facts the host hands in. */
interface DeviceInfoAdapter {
    val model: String?
    val brand: String?
}

/** Progress of one log upload. */
interface UploadListener {
    fun onStart()
    fun onProgress(progress: Int)
    fun onSuccess()
    fun onFailure(errorCode: Int)
}

/** Who is asking: sent with every request. */
class ClientInfo(
    @Transient val context: Context?,
    var guid: String,
    var uuid: String?,
    @Transient val deviceInfoAdapter: DeviceInfoAdapter?,
    @Transient val appKey: String?,
) {
    var platform: String = "android"
    var osVersion: String = Build.VERSION.RELEASE ?: ""
    var model: String? = deviceInfoAdapter?.model
    var brand: String? = deviceInfoAdapter?.brand
    var appVersion: String? = context?.let {
        try { it.packageManager.getPackageInfo(it.packageName, 0).versionName } catch (e: Exception) { null }
    }
}

class ColorCmdDetail {
    var taskId: Long = 0
    var level: Int = 0
    var endTimestamp: Long = 0
}

class ColorStateLongTerm {
    var enabled: Boolean? = null
    var level: Int? = null
}

class ColorInfo {
    var resetColorLevel: Boolean? = null
    var colorCmd: ColorCmdDetail? = null
    var colorStateLongTerm: ColorStateLongTerm? = null
}

class PullLogCmdDetail {
    var taskId: Long = 0
    var startTimestamp: Long = 0
    var endTimestamp: Long = 0
    var pathList: List<String>? = null
}

class PullLogInfo {
    var cmdInfos: List<PullLogCmdDetail>? = null
}

class ColorLogCmdInfo(var taskId: Long)

class PullLogCmdInfo(var taskId: Long)

class AutoLogInfo(var label: String, var summary: String?, var queryInfoList: List<Map<String, Any>>?)

class TmpCosSecretInfo {
    var secretId: String? = null
    var secretKey: String? = null
    var securityToken: String? = null
    var expiredTime: Long = 0
}

open class BaseReq {
    var clientInfo: ClientInfo? = null
    var seq: Long = 0
    var timestamp: Long = 0
}

open class BaseRsp {
    var code: Int = 0
    var msg: String? = null
    var serverTime: Long = 0
}

class ReqGetLogConfig : BaseReq() {
    var isColorState: Boolean = false
    var version: String? = null
}

class RspGetLogConfig : BaseRsp() {
    var version: String? = null
    var reqInterval: Long = 0
    var colorInfo: ColorInfo? = null
    var pullLogInfo: PullLogInfo? = null
}

class ReqUpdateLogConfigStatus : BaseReq() {
    var colorLogCmdInfo: ColorLogCmdInfo? = null
    var pullLogCmdInfos: List<*>? = null
}

class RspUpdateLogConfigStatus : BaseRsp()

class ReqUpdateLogUploadStatus : BaseReq() {
    var uploadType: Int = 0
    var uploadStatus: Int = 0
    var pullLogCmdInfo: PullLogCmdInfo? = null
    var autoLogInfo: AutoLogInfo? = null
    var cosUrl: String? = null
    var extInfo: String? = null
    var encryptedVersion: String? = null
    var reasonType: Int = 0
    var uploadFailReason: String? = null
}

class RspUpdateLogUploadStatus : BaseRsp() {
    var uploadUrl: String? = null
    var cosSecretInfo: TmpCosSecretInfo? = null
}
