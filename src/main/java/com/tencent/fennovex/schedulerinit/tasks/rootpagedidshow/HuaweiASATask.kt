/*
 * Reports app-market install attribution only for channel "101", as two separate events: one after
 * download and one after login. A persisted success flag tracks each event. doOnCreate skips when
 * both flags are set, and otherwise waits for a logged-in user before realStart runs. realStart
 * reads attribution columns from the market's content provider, fetches the OAID through the
 * operating service, and posts each event that has not yet been reported. Each request carries an
 * MD5 sign over its fields. The response callbacks set the matching flag only when the call
 * succeeded and the body's retcode is absent or zero.
 */
package com.tencent.fennovex.schedulerinit.tasks.rootpagedidshow

import android.app.Application
import android.content.Context
import android.database.Cursor
import android.net.Uri
import android.text.TextUtils
import analytics.ReporterHub
import app.common2.AppContext
import app.config.ServerUrls
import app.device2.AppVersion
import app.system.ResultCallback
import app.util5.Md5Utils2
import com.cybelio.kmm.business.helper.KAppUtils
import com.cybelio.kmm.business.helper.KCookieHelper
import com.cybelio.kmm.jsapi.ijsapi.KmmSystemInfoImpl
import com.cybelio.kmm.kreporter.KModule
import com.tencent.fennovex.operating_impl.IOperatingService
import com.tencent.fennovex.scheduler_impl.init.tasks.BaseTask
import netreq.RequestBuilder
import logging.Logger3
import org.json.JSONException
import org.json.JSONObject
import response.ResponseHandler
import router2.ServiceLocator
import storage.ResultFactory
import java.text.SimpleDateFormat
import java.util.Collections
import java.util.Date

/**
 * 华为广告监测，仅在渠道号为 "101" 时上报
 */
class HuaweiASATask : BaseTask() {
    override fun runProcess(): List<String> {
        return Collections.singletonList("com.tencent.fennovex")
    }

    /**
     * 从应用市场的 content provider 读取归因参数
     */
    private fun getTrackId(context: Context): HashMap<Int, String> {
        // The map is keyed by cursor column index, so a full read fills keys 1 through 5. Column 0
        // is never read.
        val map: HashMap<Int, String> = HashMap<Int, String>()
        var reportExStr: String? = null
        val cursor: Cursor?
        val packageName = context.packageName
        val selectionArgs = arrayOf(packageName)
        val uri = Uri.parse(PROVIDER_URI)
        // Any exception from the query is swallowed and treated like a null cursor. That yields an
        // empty map, so realStart sends nothing.
        cursor = try {
            context.contentResolver.query(uri, null, null, selectionArgs, null)
        } catch (e: Exception) {
            null
        }

        if (cursor != null) {
            try {
                // The result of moveToFirst is not checked. If a read then throws, the catch below
                // reports it and the map keeps only the columns read before the throw.
                cursor.moveToFirst()
                Logger3.info("packageName= $packageName")

                // With four or fewer columns, the map is left empty and the market is reported as
                // unsupported.
                if (cursor.getColumnCount() > 4) {
                    //enter_ag_time
                    map[INDEX_ENTER_AG_TIME] = cursor.getString(INDEX_ENTER_AG_TIME)

                    //installed_finish_time
                    map[INDEX_INSTALLED_FINISH_TIME] = cursor.getString(INDEX_INSTALLED_FINISH_TIME)

                    //start_download_time
                    map[INDEX_START_DOWNLOAD_TIME] = cursor.getString(INDEX_START_DOWNLOAD_TIME)

                    //trackId
                    map[INDEX_TRACKID] = cursor.getString(INDEX_TRACKID)

                    //referrer_ex
                    map[INDEX_REFERRER_EX] = cursor.getString(INDEX_REFERRER_EX)
                    // The trackId column is the only value that is later sent, as
                    // attribution_data. It is also parsed below as JSON, but only for logging.
                    reportExStr = map[INDEX_TRACKID]

                    // An empty trackId still leaves all five entries in the map, so the reports go
                    // out anyway with empty attribution_data.
                    if (TextUtils.isEmpty(reportExStr)) {
                        val builder = StringBuilder()
                        // Keys 1 to 5 equal the INDEX_ constants, so this dumps every read column
                        // joined by slashes, e.g. "a/b/c//e/" when trackId is empty.
                        builder.append(map[1]).append("/")
                        builder.append(map[2]).append("/")
                        builder.append(map[3]).append("/")
                        builder.append(map[4]).append("/")
                        builder.append(map[5]).append("/")
                        ReporterHub.reportInfo(KModule.asa, "trackid", "get getTrackId fail, trackId empty, other is:$builder")
                    }
                } else {
                    ReporterHub.reportInfo(KModule.asa, "trackid", "get getTrackId fail, AppGallery not support")
                }
            } catch (e: Exception) {
                ReporterHub.reportInfo(KModule.asa, "trackid", "get getTrackId fail, read error:$e")
            } finally {
                cursor.close()
            }
        }
        // A missing key makes getString or get throw JSONException, which skips the remaining log
        // lines but does not change the returned map.
        if (!TextUtils.isEmpty(reportExStr)) {
            try {
                val json = JSONObject(reportExStr!!)
                Logger3.info("json channel id = " + json.getString("channel"))
                Logger3.info("json callback = " + json.get("callback"))
                Logger3.info("json taskid = " + json.get("taskid"))
                Logger3.info("json subTaskId = " + json.get("subTaskId"))
                Logger3.info("json RTAID = " + json.get("RTAID"))
            } catch (e: JSONException) {
                e.printStackTrace()
            }
        }
        return map
    }

    //是否已上报（只判断成功）
    private fun isAlreadyReported(key: String): Boolean {
        // Flags default to false, so a fresh install sends both events.
        return ResultFactory.FACTORY.getInstance().getBoolean(key, false)
    }

    //保存上报流程
    fun saveReportAction(key: String) {
        // This is called only from the response callbacks after a confirmed success, so a failed
        // report is tried again on a later run of the task.
        ResultFactory.FACTORY.getInstance().putBoolean(key, true)
    }

    private fun getHost(): String {
        return ServerUrls.getBaseUrl()
    }

    override fun callCreateOnMainThread(): Boolean {
        return false
    }

    override suspend fun doOnCreate(context: Context): Any? {
        // If both flags are set, both events have already succeeded, so nothing is queried or
        // sent.
        if (isAlreadyReported(SAVE_KEY_1) && isAlreadyReported(SAVE_KEY_2)) {
            return null
        }
        if (TextUtils.equals(AppVersion.getChannel(AppContext.getApplication()), "101")) {
            if (KCookieHelper.isLoggedIn()) {
                realStart(context)
            } else {
                // realStart runs on the first notification in which the user is logged in. The
                // lambda returns true in that case and false otherwise.
                KAppUtils.registerLoginObserver(this) {
                    if (it.isLoggedIn()) {
                        realStart(context)
                        true
                    } else {
                        false
                    }
                }
            }
        }
        return null
    }

    private fun realStart(context: Context) {
        val trackIds: HashMap<Int, String> = getTrackId(context)
        // An empty map, from a null cursor, a query error or too few columns, stops here before
        // any OAID lookup.
        if (trackIds.size > 0) {
            val oaidController: IOperatingService = ServiceLocator.getService(IOperatingService::class.java)
            oaidController.getHuaweiOAID(context, object : IOperatingService.OAIDCallback {
                override fun onSuccess(oaid: String, isLimitAdTrackingEnabled: Boolean) {
                    // Each flag is checked again here, so an event that has already succeeded is
                    // not sent again while the other is still pending.
                    if (!isAlreadyReported(SAVE_KEY_1)) {
                        sendAfterDownload(oaid, trackIds)
                    }
                    if (!isAlreadyReported(SAVE_KEY_2)) {
                        sendAfterLogin(oaid, trackIds)
                    }
                    // This success log is written even when both flags were already set and
                    // nothing was sent.
                    ReporterHub.reportInfo(KModule.asa, "oaid", "get oaid success, oaid:$oaid" +
                            "isLimitAdTrackingEnabled:$isLimitAdTrackingEnabled")
                }

                override fun onFail(errorMsg: String) {
                    ReporterHub.reportInfo(KModule.asa, "oaid", "get oaid fail, errorMsg:$errorMsg")
                }
            })
        }
    }

    /**
     * 上报下载归因
     */
    private fun sendAfterDownload(oaid: String, trackIds: HashMap<Int, String>) {
        // The download event has an empty uin, action_type 1, and the app start time as its action
        // time.
        val params: JSONObject = createReqParams("", 1, AppContext.getStartTime(), oaid, trackIds)
        RequestBuilder.factory.create().setHost(getHost())
            .setCookies(KCookieHelper.getCookieInfo().toMap())
            .setModule(KModule.asa, "network")
            .postJsonWithCallback(
                "/fbp/dp/v1/trpc.com.tencent.fit.furecom.ams.report.ao.facade.furecom_ams_report_ao_service_fbp.asa_attribution_report",
                params.toString()
            ) { code, _, body ->
                ResponseHandler(AfterDownloadCallback(this)).handle(code, body)
            }
    }

    /**
     * 上报登陆归因
     */
    private fun sendAfterLogin(oaid: String, trackIds: HashMap<Int, String>) {
        val uin = KCookieHelper.getCookieInfo().getUin()
        Logger3.debug("uin:$uin")
        // The login event has action_type 2, the uin from the current cookies, and the current
        // time.
        val params: JSONObject = createReqParams(uin, 2, System.currentTimeMillis(), oaid, trackIds)
        RequestBuilder.factory.create().setHost(getHost())
            .setCookies(KCookieHelper.getCookieInfo().toMap())
            .setModule(KModule.asa, "network")
            .postJsonWithCallback(
                "/fbp/dp/v1/trpc.com.tencent.fit.furecom.ams.report.ao.facade.furecom_ams_report_ao_service_fbp.asa_attribution_report",
                params.toString()
            ) { code, _, body ->
                ResponseHandler(AfterLoginCallback(this)).handle(code, body)
            }
    }

    class AfterDownloadCallback(private val mTask: HuaweiASATask) :
        ResultCallback<Any?> {
        override fun onResult(success: Boolean, code: Int, message: String, data: Any?) {
            Logger3.debug("$success$code$message$data")
            var retSuccess = true
            try {
                // Null data becomes the string "null", which fails to parse. The exception is only
                // printed and retSuccess stays true, so the transport success flag alone decides.
                val json = JSONObject(data.toString())
                // A missing retcode counts as success: {} and {"retcode":0} pass, while
                // {"retcode":3} does not.
                if (json.has("retcode") && json.getInt("retcode") != 0) {
                    retSuccess = false
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
            if (success && retSuccess) {
                mTask.saveReportAction(SAVE_KEY_1)
            }
        }

    }

    class AfterLoginCallback(private val mTask: HuaweiASATask) :
        ResultCallback<Any?> {
        override fun onResult(success: Boolean, code: Int, message: String, data: Any?) {
            Logger3.debug("$success$code$message$data")
            var retSuccess = true
            try {
                // The same body check as AfterDownloadCallback, but success here records
                // SAVE_KEY_2.
                val json = JSONObject(data.toString())
                if (json.has("retcode") && json.getInt("retcode") != 0) {
                    retSuccess = false
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
            // `and` evaluates both sides. With two plain booleans the result is the same as with
            // &&.
            if (success and retSuccess) {
                mTask.saveReportAction(SAVE_KEY_2)
            }
        }
    }

    //http_json请求参数
    private fun createReqParams(
        user_id: String,
        type: Int,
        actionTime: Long,
        oaid: String,
        trackIds: HashMap<Int, String>
    ): JSONObject {
        val json = JSONObject()
        try {
            json.put("uin", user_id)
            json.put("action_type", type)
            // The formatter uses the default time zone, so action_time is local wall-clock time
            // with second precision.
            val sdf: SimpleDateFormat = SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
            val dateString: String = sdf.format(Date(actionTime))
            json.put("action_time", dateString)
            val app: Application = AppContext.getApplication()
            val kmmSystemInfoImpl = KmmSystemInfoImpl(app)
            // device_id carries the OAID obtained in realStart.
            json.put("device_id", oaid)
            val channelId: String
            // When the system info channel is empty, channel_id falls back to "0".
            channelId = if (!TextUtils.isEmpty(kmmSystemInfoImpl.getChannel())) {
                kmmSystemInfoImpl.getChannel()
            } else {
                "0"
            }
            json.put("channel_id", channelId)

            //归因参数取 trackId
            json.put("attribution_data", trackIds[INDEX_TRACKID] ?: "")
            // The sign must be computed last, because createSign reads the fields back from this
            // JSON. Computing it earlier would leave fields missing from the signed string.
            json.put("sign", createSign(json))
        } catch (e: JSONException) {
            e.printStackTrace()
        }
        return json
    }

    //http_json签名
    private fun createSign(json: JSONObject): String {
        val builder = StringBuilder()
        try {
            // The fields are joined with "|" in a fixed order. For example, uin "", type 1, time
            // T, oaid O, channel "0" and data D give "|1|T|O|0|D" before hashing. A missing key
            // throws, and the partial string built so far is hashed.
            builder.append(json["uin"]).append("|")
            builder.append(json["action_type"]).append("|")
            builder.append(json["action_time"]).append("|")
            builder.append(json["device_id"]).append("|")
            builder.append(json["channel_id"]).append("|")
            builder.append(json["attribution_data"])
        } catch (e: Exception) {
            Logger3.debug("createSign:$e")
        }
        return Md5Utils2.stringMd5(builder.toString())!!
    }

    override fun isCoreTask(): Boolean {
        return false
    }

    override fun getTaskName(): String {
        return "HuaweiASATask"
    }

    companion object {
        private const val TAG: String = "HuaweiASATask"
        private const val PROVIDER_URI = "content://com.huawei.appmarket.commondata/item/5"
        /**
         * These are column positions in the provider cursor, and they double as the keys of the
         * getTrackId map.
         */
        private const val INDEX_ENTER_AG_TIME = 1
        private const val INDEX_INSTALLED_FINISH_TIME = 2
        private const val INDEX_START_DOWNLOAD_TIME = 3
        private const val INDEX_TRACKID = 4
        private const val INDEX_REFERRER_EX = 5
        /**
         * These are key names in the persistent store. Changing them would make devices that have
         * already reported send again.
         */
        private const val SAVE_KEY_1 = "afterdownload"
        private const val SAVE_KEY_2 = "afterlogin"
    }
}
