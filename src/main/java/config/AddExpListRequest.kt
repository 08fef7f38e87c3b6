/*
 * Builds, signs, encrypts and posts a request to the add-experiment-list endpoint, then decrypts
 * and interprets the server's reply. createRequest fills the fields from the QR code JSON and the
 * RDeliverySetting, then signs them. doRequest serializes the fields to JSON, encrypts them with a
 * fresh AES key wrapped by an embedded RSA public key, and posts the result. The AES key stays on
 * the request instance, so ResponseHandler can decrypt the reply's cipher_text; handleSuccess then
 * checks the inner code. Each network result ends in exactly one onSuccess or onFail call on the
 * request's ResultCallback.
 */
package config

import android.util.Base64
import app.garlaria.callbacks.ResultCallback
import com.tencent.raft.standard.net.IRNetwork
import com.tencent.rdelivery.RDeliverySetting
import com.tencent.rdelivery.net.BaseProto
import com.tencent.rdelivery.net.ServerUrlGenerator
import util.CryptoUtil
import util.Logger
import util.SignHelper
import util.getFinalTag
import java.security.Key
import org.json.JSONArray
import org.json.JSONObject

/**
 * Description: Add Experiments request model
 */
class AddExpListRequest {

    // System identify
    var systemId: String = ""

    // Project identify
    var appId: String = ""

    // Env identify
    var envId: String? = null

    // sign of the request
    var sign: String? = null

    /* timestamp in seconds. */
    var timestamp: Long? = null

    /* Target item */
    var pullTarget: BaseProto.PullTarget? = BaseProto.PullTarget.PROJECT

    // QR-Code Id
    var qrCodeId: String? = null

    // Target id type, no null
    var idType: String = "guid"

    // Target id value, no null
    var idValue: String = ""

    // expList to add
    private var expList: List<Long> = arrayListOf()

    /**
     * Receives the outcome of the request: onFail(-100) for network errors, onFail(-200) when the
     * reply cannot be decrypted, or the server's own code otherwise.
     */
    var callback: ResultCallback? = null

    var requestTag: String = ""

    /**
     * Null until encryptRequest runs and replaced on every call to it; ResponseHandler reads it to
     * decrypt the reply, so the reply must belong to the latest encryption.
     */
    private var aesKey: Key? = null

    fun getAesKey(): Key? {
        return aesKey
    }

    companion object {
        private const val TAG = "GarlaRiaAddExpListRequest"

        private const val GARLARIA_PROJECT = "garlaria"

        private const val GARLARIA_PUBLIC_KEY =
            "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQC/rT6ULqXC32dgz4t/Vv4WS9pT\nks5Z2fPmbTHIXEVeiOEnjOpPBHOi1AUz+Ykqjk11ZyjidUwDyIaC/VtaC5Z7Bt/W\n+CFluDer7LiiDa6j77if5dbcvWUrJbgvhKqaEhWnMDXT1pAG2KxL/pNFAYguSLpO\nh9pK97G8umUMkkwWkwIDAQAB"

        fun createRequest(
            qrCodeContent: String,
            idType: String?,
            idValue: String?,
            callback: ResultCallback?,
            setting: RDeliverySetting
        ): AddExpListRequest {
            setting.A()?.debug(getFinalTag(TAG, setting.u()), "createRequest ")
            return AddExpListRequest().apply {
                // If qrCodeContent is not valid JSON, qrCodeId stays null; if the JSON lacks
                // qr_code_id, optString yields an empty string.
                runCatching {
                    val reqJson = JSONObject(qrCodeContent)
                    qrCodeId = reqJson.optString("qr_code_id")
                }
                systemId = setting.K()
                envId = setting.B()
                appId = setting.f()
                pullTarget = setting.F()
                // Milliseconds are truncated to whole seconds, e.g. 12345678 ms becomes 12345.
                timestamp = currentTimeMillis() / 1000
                requestTag = setting.M()
                this.idValue = setting.M()
                // A null idType keeps "guid", and a null idValue keeps the value copied from the
                // setting just above.
                idType?.let {
                    this.idType = it
                }
                idValue?.let {
                    this.idValue = it
                }
                // The sign is computed last because it covers timestamp, qrCodeId, idType and
                // idValue; changing any of them afterwards leaves a stale sign.
                sign = generateSign(setting.g(), setting.u(), setting.A())
                this.callback = callback
            }
        }

        fun doRequest(request: AddExpListRequest, netInterface: IRNetwork, setting: RDeliverySetting) {
            // If encryption throws, the error is logged and an empty string is posted as the body.
            val payloadString = runCatching {
                request.toEncryptedString(
                    setting.A(),
                    setting.r(),
                    setting.u()
                )
            }.onFailure { t ->
                setting.A()?.error(
                    getFinalTag(TAG, setting.u()),
                    "getFinalRequestString err",
                    t
                )
            }.getOrDefault("")
            setting.A()?.debug(TAG, "doRequest payload = $payloadString")
            // The handler keeps a reference to this request so that it can decrypt the reply with
            // the same AES key that encrypted the payload.
            netInterface.requestWithMethod(
                IRNetwork.HttpMethod.POST,
                getServerUrl(setting),
                mapOf("content-type" to "application/json"),
                mapOf(),
                payloadString,
                ResponseHandler(setting, request)
            )
        }

        fun getServerUrl(setting: RDeliverySetting): String {
            val result = ServerUrlGenerator.a.a(setting, ServerUrlGenerator.ProtocolPathInUrl.ADD_EXP_LIST_ENCRYPT)
            setting.A()?.debug(TAG, "getServerUrl, result = $result")
            return result
        }

        fun currentTimeMillis() = System.currentTimeMillis()


        /**
         * Reads "code" from the already decrypted body, which is separate from the outer ret_code.
         * Null or malformed input gives retCode -1 and the message "get_req_ret_error". A parsed
         * body without "msg" gives an empty message, because optString returns "". Example: a
         * non-success code with msg "bad" calls onFail(code, "bad") and returns (false, "bad").
         */
        fun handleSuccess(result: String?, callback: ResultCallback?, logger: Logger?):Pair<Boolean, String> {
            logger?.debug(TAG, "handleSuccess result = $result")
            var retCode = -1
            var json: JSONObject? = null
            try {
                json = JSONObject(result)
                retCode = json.optInt("code", -1)
            } catch (e: Exception) {
                logger?.error(
                    TAG,
                    "handleSuccess fail to decode code",
                    e
                )
            }
            if (retCode == BaseProto.Code.SUCCESS.l()) {
                callback?.onSuccess()
                return Pair(true, "")
            } else {
                val result = json?.optString("msg") ?: "get_req_ret_error"
                callback?.onFail(
                    retCode,
                    result
                )
                return  Pair(false, result)
            }

        }

        // 解密数据部分, AES 解密
        private fun decryptBody(jsonResp: JSONObject, keyAES: Key?): JSONObject? {
            // Decodes cipher_text from Base64 without line wraps, AES-decrypts it with the key's
            // raw bytes and parses the UTF-8 result as JSON. Decoding or parsing errors propagate
            // to the caller; a missing key returns null.
            if (keyAES != null) {
                val cipherText = jsonResp.optString("cipher_text")

                val value = Base64.decode(cipherText, Base64.NO_WRAP)
                val decryptKey = CryptoUtil.aesDecrypt(value, keyAES.encoded)
                val dataString = String(decryptKey, Charsets.UTF_8)
                return JSONObject(dataString)
            }
            return null
        }

        private class ResponseHandler constructor(
            val setting: RDeliverySetting,
            val request: AddExpListRequest
        ) : IRNetwork.INetworkResult {


            /**
             * Transport failures map to code -100, and a null error message becomes "".
             */
            override fun onFail(result: IRNetwork.ResultInfo) {
                setting.A()?.debug(TAG, "doRequest onFail")
                request.callback?.onFail(-100, result.errorMessage ?: "")
            }

            override fun onSuccess(result: Any) {
                setting.A()?.info(
                    getFinalTag(TAG, setting.u()),
                    "doRequest onSuccess = $result",
                    setting.r()
                )
                var json: JSONObject? = null
                try {
                    // A result that is not a String becomes "", which fails to parse; the catch
                    // below logs it, and the request ends as -200.
                    val respJson = JSONObject(result as? String ?: "")
                    val retCode = respJson.optInt("ret_code", -1)
                    val retMsg = respJson.optString("ret_msg")

                    setting.A()?.info(
                        getFinalTag(TAG, setting.u()),
                        "decryptRespData code = $retCode, msg = $retMsg",
                        setting.r()
                    )
                    // Decryption is attempted only when the outer ret_code equals the success
                    // code; otherwise the server's code and message go straight to the callback.
                    if (retCode == BaseProto.Code.SUCCESS.l()) {
                        // cipher_text decryption
                        json = decryptBody(respJson, request.getAesKey()) // 解密
                    } else {
                        request.callback?.onFail(retCode, retMsg)
                        return
                    }
                } catch (e: Exception) {
                    setting.A()?.error(
                        getFinalTag(TAG, setting.u()),
                        "handleSuccess fail to decrypt response",
                        e
                    )
                }
                // json is still null here after any exception in the try block or when no AES key
                // was stored, and both cases are reported as -200 "decrypt_fail".
                json ?: run {
                    request.callback?.onFail(-200, "decrypt_fail")
                    return
                }
                // The decrypted object is serialized back to a string because handleSuccess takes
                // one; the returned pair is not used here.
                handleSuccess(json.toString(), request.callback, setting.A())
            }
        }
    }

    /**
     * 生成签名，签名内容为 systemID、appID、timestamp、garlaria 与 appKey、QRCodeID、IDType、IDValue、envID 依次以 $ 连接
     */
    fun generateSign(appKey: String, subTag: String?, logger: Logger?): String {
        // Example: systemId "s", appId "a", timestamp 12, appKey "k", qrCodeId "q", idType "guid",
        // idValue "v" and a null envId give "s$a$12$garlariak$q$guid$v$". A null qrCodeId or
        // timestamp is appended as the text "null".
        val projectSecret = "${GARLARIA_PROJECT}$appKey"
        val signContent = StringBuilder().apply {
            append(systemId)
            append("$")
            append(this@AddExpListRequest.appId)
            append("$")
            append(timestamp)
            append("$")
            append(projectSecret)
            append("$")
            append(qrCodeId)
            append("$")
            append(idType)
            append("$")
            append(idValue)
            append("$")
            append(this@AddExpListRequest.envId ?: "")
        }.toString()
        val signValue = SignHelper.sign(signContent)
        logger?.debug(getFinalTag(TAG, subTag), "generateSign $signValue")
        return signValue
    }


    fun encryptRequest(logger: Logger?, verbose: Boolean, subTag: String?): JSONObject {
        // 纯 String
        val jsonString = toJsonString()
        logger?.info(getFinalTag(TAG, subTag), "origin reqStr = $jsonString", verbose)
        val jsonResult = JSONObject()
        // A fresh random key on each call means that calling this twice makes earlier payloads
        // undecryptable with the stored key.
        aesKey = CryptoUtil.genAesRandomKey()
        // 加密结果
        val cipherData = CryptoUtil.aesEncrypt(jsonString.toByteArray(), getAesKey())
        // base64 处理
        val cipherText = String(Base64.encode(cipherData, Base64.NO_WRAP))
        // key 处理
        val publicKey = runCatching {
            // getOrThrow rethrows a key-loading failure, so the whole encryption fails and
            // doRequest's runCatching handles it.
            CryptoUtil.loadPublicKey(GARLARIA_PUBLIC_KEY)
        }.getOrThrow()
        // The key is non-null here because it was assigned a few statements above; only its
        // encoded bytes are RSA-encrypted and sent as pull_key.
        val encryptedKey = CryptoUtil.rsaEncrypt(getAesKey()!!.encoded, publicKey)
        // base64 处理
        val pullKey = String(Base64.encode(encryptedKey, Base64.NO_WRAP))
        jsonResult.put("cipher_text", cipherText)
        jsonResult.put("public_key_version", 1)
        jsonResult.put("pull_key", pullKey)
        return jsonResult
    }

    fun toEncryptedString(logger: Logger?, verbose: Boolean, subTag: String?) = encryptRequest(logger, verbose, subTag).toString()


    /**
     * putOpt skips null values, so a null envId, sign, timestamp, pullTarget or qrCodeId is left
     * out of the JSON instead of being written as null.
     */
    fun toJsonString(): String {
        val expListJson = JSONArray()
        expList.forEach { expListJson.put(it) }
        return JSONObject().apply {
            putOpt("systemID", systemId)
            putOpt("envID", envId)
            putOpt("appID", appId)
            putOpt("sign", sign)
            putOpt("timestamp", timestamp)
            putOpt("target", pullTarget?.l())
            putOpt("QRCodeID", qrCodeId)
            putOpt("IDType", idType)
            putOpt("IDValue", idValue)
        }.toString()
    }
}
