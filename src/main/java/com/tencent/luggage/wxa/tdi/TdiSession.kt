/*
 * Wraps a native session handle and exposes the native manager's operations as Kotlin calls, each
 * forwarding the handle to TdiManagerJniInterface. Protobuf requests are serialized with
 * toByteArray before they cross into native code, and enum arguments go across as their number
 * values. The one read path, userInfo, parses native bytes back into a LoginInfo. TdiEventListener
 * declares the callbacks, which carry protobuf messages, raw bytes or counts, and callers attach
 * one through the public listener field.
 */
package com.tencent.luggage.wxa.tdi

import com.google.protobuf.InvalidProtocolBufferException
import com.tencent.ilink.network.FileTransferProtos.DownloadRequest
import com.tencent.ilink.network.FileTransferProtos.TaskProgress
import com.tencent.ilink.network.FileTransferProtos.UploadRequest
import com.tencent.ilink.network.FileTransferProtos.UploadResult
import com.tencent.ilink.tdi.TdiManagerJniInterface
import com.tencent.ilink.tdi.TdiProto.AppidInfo
import com.tencent.ilink.tdi.TdiProto.AppidList
import com.tencent.ilink.tdi.TdiProto.BusinessCall
import com.tencent.ilink.tdi.TdiProto.BusinessRequest
import com.tencent.ilink.tdi.TdiProto.BusinessResponse
import com.tencent.ilink.tdi.TdiProto.CancelType
import com.tencent.ilink.tdi.TdiProto.ConfigData
import com.tencent.ilink.tdi.TdiProto.FaceRecognizeRequest
import com.tencent.ilink.tdi.TdiProto.InitConfig
import com.tencent.ilink.tdi.TdiProto.LoginInfo
import com.tencent.ilink.tdi.TdiProto.LoginType
import com.tencent.ilink.tdi.TdiProto.Message2
import com.tencent.ilink.tdi.TdiProto.OauthCode
import com.tencent.ilink.tdi.TdiProto.PathInfo
import com.tencent.ilink.tdi.TdiProto.PayResponse
import com.tencent.ilink.tdi.TdiProto.Payload
import com.tencent.ilink.tdi.TdiProto.QrCodeVerifyRequest
import com.tencent.ilink.tdi.TdiProto.RecoRequest
import com.tencent.ilink.tdi.TdiProto.RequestConfig
import com.tencent.ilink.tdi.TdiProto.TokenInfo
import com.tencent.ilink.tdi.TdiProto.UserInfo
import com.tencent.ilink.tdi.TdiProto.VerifyResponse

class TdiSession internal constructor(private val handle: Long) {
    /**
     * Null until a caller assigns a listener.
     */
    var listener: TdiEventListener? = null

    fun destroy() {
        TdiManagerJniInterface.ad(handle)
    }

    /**
     * Each read fetches fresh bytes from native code and parses them, so the result can differ
     * between reads.
     */
    val userInfo: LoginInfo
        get() {
            // Starting from the default instance means a failed parse still returns a non-null
            // message with every field unset, which callers cannot tell apart from an empty
            // payload.
            var loginInfo: LoginInfo = LoginInfo.getDefaultInstance()
            try {
                loginInfo = LoginInfo.fromBytes(TdiManagerJniInterface.ag(handle))
            } catch (e: InvalidProtocolBufferException) {
                // Only InvalidProtocolBufferException is caught, so any other exception from the
                // JNI call or the parse reaches the caller.
                e.printStackTrace()
            }
            return loginInfo
        }

    fun logout() {
        TdiManagerJniInterface.bc(handle)
    }

    fun setEnvironment(i: Int) {
        TdiManagerJniInterface.an(handle, i)
    }

    /**
     * The whole InitConfig goes across as one serialized byte array.
     */
    fun initConfig(param: InitConfig) {
        TdiManagerJniInterface.ac(handle, param.toByteArray())
    }

    fun setBaseInfo(baseinfo: ByteArray) {
        TdiManagerJniInterface.au(handle, baseinfo)
    }

    fun setIlinkToken(ilinkToken: String) {
        TdiManagerJniInterface.ae(handle, ilinkToken)
    }

    fun setDeviceId(j: Long) {
        TdiManagerJniInterface.az(handle, j)
    }

    fun setPlatform(i: Int) {
        TdiManagerJniInterface.av(handle, i)
    }

    /**
     * loginType is sent as its protobuf enum number, and a null businessRequest is passed on as a
     * null array rather than as the bytes of an empty message.
     */
    fun login(i: Int, loginType: LoginType, businessRequest: BusinessRequest?) {
        TdiManagerJniInterface.ah(handle, i, loginType.number, businessRequest?.toByteArray())
    }

    fun setTimestamp(j: Long) {
        TdiManagerJniInterface.bb(handle, j)
    }

    fun setAppId(i: Int) {
        TdiManagerJniInterface.ai(handle, i)
    }

    /**
     * As in the other send methods, the Int goes through unchanged next to the serialized request
     * bytes.
     */
    fun sendRecoRequest(i: Int, req: RecoRequest) {
        TdiManagerJniInterface.aj(handle, i, req.toByteArray())
    }

    fun sendFaceRecognizeRequest(i: Int, req: FaceRecognizeRequest) {
        TdiManagerJniInterface.ak(handle, i, req.toByteArray())
    }

    fun sendBusinessCall(i: Int, req: BusinessCall) {
        TdiManagerJniInterface.al(handle, i, req.toByteArray())
    }

    fun sendQrCodeVerifyRequest(i: Int, req: QrCodeVerifyRequest) {
        TdiManagerJniInterface.am(handle, i, req.toByteArray())
    }

    fun sendAppidInfo(i: Int, req: AppidInfo) {
        TdiManagerJniInterface.ao(handle, i, req.toByteArray())
    }

    fun sendAppidList(i: Int, req: AppidList) {
        TdiManagerJniInterface.ap(handle, i, req.toByteArray())
    }

    fun sendRequest(i: Int, req: RequestConfig) {
        TdiManagerJniInterface.aq(handle, i, req.toByteArray())
    }

    fun setUin(j: Long) {
        TdiManagerJniInterface.ar(handle, j)
    }

    /**
     * The CancelType value goes across as its protobuf enum number.
     */
    fun setNetworkType(type: CancelType) {
        // In Kotlin, as is a keyword, so the native method name has to be written in backticks.
        TdiManagerJniInterface.`as`(handle, type.number)
    }

    fun setKvData(kvdata: ByteArray) {
        TdiManagerJniInterface.at(handle, kvdata)
    }

    /**
     * The byte array is handed over as given, with no parsing or copying here.
     */
    fun setExtraInfo(i: Int, extraInfo: ByteArray) {
        TdiManagerJniInterface.aw(handle, i, extraInfo)
    }

    fun setOption(i: Int, i2: Int) {
        TdiManagerJniInterface.ax(handle, i, i2)
    }

    fun sendUploadRequest(i: Int, req: UploadRequest) {
        TdiManagerJniInterface.ay(handle, i, req.toByteArray())
    }

    fun sendDownloadRequest(i: Int, req: DownloadRequest) {
        TdiManagerJniInterface.ba(handle, i, req.toByteArray())
    }

    /**
     * Most completion callbacks take two ints and a protobuf result. The transfer callbacks take
     * one int, and the progress ones add two longs. The events carry a message, raw bytes or
     * nothing.
     */
    interface TdiEventListener {
        fun onC2CDownloadComplete(i: Int, taskProgress: TaskProgress)
        fun onC2CDownloadProgress(i: Int, j: Long, j2: Long)
        fun onC2CUploadComplete(i: Int, uploadResult: UploadResult)
        fun onC2CUploadProgress(i: Int, j: Long, j2: Long)
        fun onReceiveAppMessageEvent(message2: Message2)
        fun onRequestUploadLogfilesEvent(data: ByteArray)
        fun onSendAppRequestComplete(i: Int, i2: Int, payload: Payload)

        fun onFaceRecognizeComplete(i: Int, i2: Int, payResponse: PayResponse)
        fun onFaceRecognizeConfigComplete(i: Int, i2: Int, configData: ConfigData)
        fun onFaceExtVerifyComplete(i: Int, i2: Int, businessResponse: BusinessResponse)
        /**
         * Like onLogoutComplete, this completion carries only the two ints and no result message.
         */
        fun onCancelOAuthComplete(i: Int, i2: Int)
        fun onGetLoginQrCodeComplete(i: Int, i2: Int, pathInfo: PathInfo)
        fun onCheckLoginQrCodeComplete(i: Int, i2: Int, userInfo: UserInfo)
        fun onAppSessionTimeoutEvent()
        /**
         * Unlike the other completions, the login type sits between the two ints, and it is given
         * as the enum rather than as a number.
         */
        fun onLoginComplete(i: Int, loginType: LoginType, i2: Int, verifyResponse: VerifyResponse)
        fun onLogoutComplete(i: Int, i2: Int)
        fun onGetOAuthCodeComplete(i: Int, i2: Int, oauthCode: OauthCode)
        fun onGetAppPushTokenComplete(i: Int, i2: Int, tokenInfo: TokenInfo)
    }
}
