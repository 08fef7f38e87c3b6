/*
 * Builds, signs, serializes and posts one batch of business report events, then turns the server
 * reply into batching settings for a ReportCallback. createRequest fills a fresh instance from the
 * setting, stamps the client time, signs it and copies the events. doRequest turns the instance
 * into JSON and sends it as a POST through the given IRNetwork. The reply comes back through
 * RequestCallback, which sends transport failures straight to the report callback and passes
 * response text to handleSuccess for parsing.
 */
package businessreport

import com.tencent.raft.standard.net.IRNetwork
import com.tencent.rdelivery.RDeliverySetting
import com.tencent.rdelivery.businessreport.EventMsg
import com.tencent.rdelivery.net.BaseProto
import com.tencent.rdelivery.net.ServerUrlGenerator
import util.LogTags
import util.Logger2
import util.SignHelper
import org.json.JSONArray
import org.json.JSONObject

internal class BusinessReportRequest {

  companion object {

    private const val TAG = "BusinessReportRequest"

    fun createRequest(
        eventList: MutableList<EventMsg>,
        callback: ReportCallback?,
        setting: RDeliverySetting
    ): BusinessReportRequest {
      setting.A()
          ?.log(
              LogTags.build(
                  TAG,
                  setting.u()
              ),
              "createRequest "
          )
      val request = BusinessReportRequest()
      request.appId = setting.f()
      request.clientTime = currentTime()
      request.devId = setting.G()
      request.devType = setting.p()
      request.devManu = setting.o()
      // The sign reads devId and clientTime from the instance, so it must be computed after both
      // are set above; computing it earlier would sign the default time of 0 and a null device ID.
      request.sign =
          request.generateSign(setting.g(), eventList.size, setting.u(), setting.A())

      // The events are copied into msgList, so items added to eventList after this call are not
      // sent.
      request.msgList.addAll(eventList)
      request.callback = callback
      return request
    }

    fun doRequest(
        request: BusinessReportRequest,
        netInterface: IRNetwork,
        setting: RDeliverySetting
    ) {
      var finalRequestString = ""
      try {
        finalRequestString = request.toJsonString()
      } catch (t: Throwable) {
        setting.A()?.logError(
            LogTags.build(
                TAG,
                setting.u()
            ), "getFinalRequestString err", t
        )
      }
      setting.A()?.log(
          TAG, "doRequest payload = $finalRequestString"
      )
      // The callback object is bound to this request, so the reply reaches the request's own
      // ReportCallback.
      netInterface.requestWithMethod(
          IRNetwork.HttpMethod.POST, getServerUrl(setting),
          mapOf("content-type" to "application/json"),
          mapOf(), finalRequestString, RequestCallback(setting, request)
      )
    }

    fun currentTime(): Long = System.currentTimeMillis()

    fun getServerUrl(setting: RDeliverySetting): String {
      val result = ServerUrlGenerator.a
          .a(
              setting, ServerUrlGenerator.ProtocolPathInUrl.BUSINESS_REPORT
          )
      setting.A()?.log(TAG, "getServerUrl, result = $result")
      return result
    }

    fun handleSuccess(result: String?, callback: ReportCallback?, logger: Logger2?) {
      logger?.log(
          TAG, "handleSuccess result = $result"
      )
      // A reply that is null or not JSON is caught here and treated as code -1. A JSON reply
      // without "code" also gives -1, so both take the failure branch.
      var resultCode: Int
      var resultJson: JSONObject? = null
      try {
        resultJson = JSONObject(result)
        resultCode = resultJson.optInt("code", -1)
      } catch (e: Exception) {
        logger?.logError(
            TAG, "handleSuccess fail to decode code", e
        )
        resultCode = -1
      }
      if (resultCode == BaseProto.Code.SUCCESS.l()) {
        // When "max_batch_size" is absent this is -1, which ReportConfig.update treats as no
        // change.
        val maxBatchSize = resultJson?.optInt("max_batch_size", -1)
        val reportDelay = resultJson?.optInt("report_delay", 0) ?: 0
        var samplingMap = mutableMapOf<String, String>()
        // A missing sampling_list leaves the map empty, and a repeated event_name keeps the
        // sampling of its last entry.
        resultJson?.optJSONArray("sampling_list")
            ?.let { samplingList ->
              samplingMap = mutableMapOf()
              for (i in 0 until samplingList.length()) {
                val obj = samplingList.getJSONObject(i)
                samplingMap[obj.optString("event_name")] = obj.optString("sampling")
              }
            }
        // report_delay arrives in seconds and is passed on in milliseconds, for example 5 becomes
        // 5000.
        callback?.onSuccess(
            maxBatchSize, reportDelay * 1000,
            samplingMap
        )
      } else {
        // The fallback text appears only when the reply did not parse, since optString gives an
        // empty string for a parsed reply without "message".
        callback?.onFail(resultCode,
        resultJson?.optString("message") ?: "get_req_ret_error")
      }
    }

  }

  /**
   * 提交的ID 请求的ID
   */
  internal var requestId = currentTime().toString()

  /**
   * 项目ID
   */
  internal var appId = ""

  /**
   * 终端平台
   */
  internal val platform = BaseProto.Platform.ANDROID.l()

  /**
   * （选填）设备型号
   */
  internal var devType = ""

  /**
   * （选填）设备厂商
   */
  internal var devManu = ""

  /**
   * 上报时请求的时间（使用终端设备的时间），单位：毫秒
   */
  internal var clientTime = 0L

  /**
   * 签名：dev_id、client_time（秒）、事件数与 "garlaria"+appKey 以 "$" 连接后计算
   */
  internal var sign: String? = null

  /**
   * 设备ID
   */
  internal var devId: String? = null

  /**
   * 上报事件列表
   */
  internal val msgList = mutableListOf<EventMsg>()

  /**
   * Set by createRequest and read by RequestCallback. When it is null, results are still logged
   * but reported to no one.
   */
  internal var callback: ReportCallback? = null

  fun generateSign(
      appKey: String,
      msgLength: Int,
      protocolPathInUrl: String,
      logger: Logger2?
  ): String {
    // clientTime is signed in whole seconds, e.g. 12345678 ms with 3 events gives
    // "<devId>$12345$3$garlaria<appKey>".
    val finalStr =
        "$devId\$${clientTime / 1000}\$$msgLength\$garlaria$appKey"
    val signature = SignHelper.sign(finalStr)
    // the signed string carries the app key, so only the result is logged
    logger?.log(
        LogTags.build(
            TAG,
            protocolPathInUrl
        ), "generateSign $signature"
    )
    return signature
  }

  internal fun toJsonString(): String {
    // base info
    val baseInfo = JSONObject()
    baseInfo.putOpt("req_id", requestId)
    baseInfo.putOpt("app_id", appId)
    baseInfo.putOpt("platform", platform)
    baseInfo.putOpt("dev_type", devType)
    baseInfo.putOpt("dev_manu", devManu)
    baseInfo.putOpt("client_time", clientTime)
    // putOpt skips null values, so an unset sign or devId leaves its key out of base_info.
    baseInfo.putOpt("sign", sign)
    baseInfo.putOpt("dev_id", devId)

    // msg list
    val msgArray: JSONArray = JSONArray()
    // msg_list holds one array entry per event, in msgList order.
    for (msg in msgList) {
      msgArray.put(msg.t())
    }

    val json = JSONObject()
    json.putOpt("base_info", baseInfo)
    json.putOpt("msg_list", msgArray)

    return json.toString()
  }


  /**
   * Adapts IRNetwork results to the request's ReportCallback. Transport failures are reported with
   * the fixed code -100, which keeps them apart from the -1 used for undecodable replies.
   */
  private class RequestCallback(
    private val setting: RDeliverySetting,
    private val request: BusinessReportRequest
  ) : IRNetwork.INetworkResult {
    override fun onFail(result: IRNetwork.ResultInfo) {
        setting.A()
              ?.log(TAG, "doRequest onFail")
        request.callback?.onFail(
                            -100,
                            result.errorMessage ?: ""
                        )
    }

    override fun onSuccess(result: Any) {
      setting.A()?.logDetail(
          LogTags.build(
              TAG,
              setting.u()
          ), "doRequest onSuccess = $result", setting.r()
      )
      // A result that is not a String becomes null here and ends in handleSuccess's -1 failure
      // path.
      handleSuccess(
          result as? String, request.callback, setting.A()
      )
    }
  }

}
