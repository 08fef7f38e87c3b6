/*
 * Decides where an app launch came from and turns that into an attribution query string.
 * requestAttribution first builds a reason from the channel value packaged in the app, or from
 * HumeChannel when the package has none. With that reason it asks the server through
 * AttributionReporter; when the server gives nothing usable, it falls back to the local path of
 * runAnalysis, which copies just the attribution parameter. Without a channel value it sends a
 * query with no parameters instead. handleCgiResult takes server answers: it caches the query in
 * the AttributionStore, keeps the channel id for getOutChannelId, may run a server-sent launch
 * task, and then calls the caller's callback.
 */
package com.tencent.fennovex.operating_impl.attribution

import android.net.Uri
import android.text.TextUtils
import app.common.KReportLogger
import app.common2.AppContext
import app.config.LaunchStore
import app.device2.AppVersion
import app.system.ResultCallback
import attribution.AttributionQuery
import attribution.AttributionReporter
import attribution.AttributionStore
import channel.HumeChannel
import com.cybelio.kmm.kreporter.KModule
import com.tencent.fennovex.config_impl.IConfigService
import com.tencent.fennovex.page.InvokeAction
import com.tencent.fennovex.srouter_impl.ISrouterService
import com.tencent.fennovex.statistics.LctMTAReporter
import com.tencent.fennovex.url_impl.IUrlService
import page.PageHost
import router2.ServiceLocator
import storage.ResultFactory
import org.json.JSONException
import org.json.JSONObject

class Attribution {
    /**
     * Both the local and the server paths write query strings here, and loadCachedAttribution
     * reads them back.
     */
    private val cache = AttributionStore()
    /**
     * Empty string until handleCgiResult runs; after that it holds the out_channel_id of the last
     * successful server answer, or null when that answer had none.
     */
    private var outChannelId: String? = ""
    private val logger =
        KReportLogger(KModule.business, "attribution", "app_attribution")

    /**
     * 应用启动的归因入口请求
     * @param callback 回调
     */
    fun requestAttribution(
        uri: Uri?,
        launchSuccess: Boolean,
        localAnalysisOnly: Boolean,
        callback: ResultCallback<Any?>
    ) {
        // 优先判断渠道号
        var hardReasonResult: AttributionQuery? = null
        if (hardReasonResult == null) {
            // The channel reason is built first; whenever it is non-null, the clipboard and
            // natural-traffic paths below are not reached.
            hardReasonResult = buildReason(AttributionReasonFrom.CHANNEL_ID)
        }

        if (hardReasonResult != null) {
            // Asks the server first (localAnalysis false) and routes the answer through
            // handleHardReasonResult, so a failed or empty answer can still fall back to parsing
            // the channel value locally.
            runAnalysis(hardReasonResult, false, localAnalysisOnly) { success, code, msg, attributionQueryStr ->
                handleHardReasonResult(hardReasonResult, localAnalysisOnly, callback, success, code, msg, attributionQueryStr as String?)
            }
            return
        }

        // 尝试剪贴板的归因结果
        var attributionReason = buildReason(AttributionReasonFrom.CLIPBOARD)
        // 如果不存在有效归因, 则发送自然量请求的归因
        if (attributionReason == null) {
            // When no clipboard reason exists, a query with no parameters is sent so the server
            // can attribute the launch as natural traffic.
            attributionReason = buildReason(AttributionReasonFrom.SELF, null)
        }

        if (attributionReason != null) {
            // Unlike the channel path, the caller's callback is handed over directly, so there is
            // no local fallback here.
            runAnalysis(attributionReason, false, localAnalysisOnly, callback)
        }
    }

    private fun handleHardReasonResult(
        hardReasonResult: AttributionQuery?,
        localAnalysisOnly: Boolean,
        callback: ResultCallback<Any?>,
        success: Boolean,
        code: Int,
        msg: String?,
        attributionQueryStr: String?
    ) {
        var success1 = success
        var code1 = code
        var msg1 = msg
        var attributionQueryStr1 = attributionQueryStr
        // Only a successful call with a non-empty query counts; a success whose answer lacked
        // out_channel_id yields an empty string and so also takes the local fallback.
        if (success1 && !TextUtils.isEmpty(attributionQueryStr1)) {
            // 已有归因结果, 立即返回
            callback.onResult(success1, code1, msg1, attributionQueryStr1)
        } else {
            // 请求失败, 使用本地解析
            runAnalysis(hardReasonResult!!, true, localAnalysisOnly, callback)
        }
    }

    private fun buildReason(
        from: AttributionReasonFrom,
        data: Any? = null
    ): AttributionQuery? {
        var ret: AttributionQuery? = null
        when (from) {
            AttributionReasonFrom.SELF -> ret = AttributionQuery(null)

            AttributionReasonFrom.DEEPLINK -> {
                val uri = data as? Uri
                // Only deep links with host operating/action and action=adFrom give a reason, and
                // their whole query is kept unchanged.
                if (isAdFromUri(uri)) {
                    ret = AttributionQuery(uri?.query)
                }
            }

            AttributionReasonFrom.CHANNEL_ID -> {
                val context = AppContext.getApplication()
                var getValue = AppVersion.getQueryParameter(context, "attribution")
                logger.logError("CHANNEL_ID: getApkPackageData getValue:$getValue")
                // 安装包中没有渠道号时, 通过 HumeSDK 读取
                if (getValue == null) {
                    getValue = HumeChannel.getChannel(AppContext.getApplication())
                    logger.logError("CHANNEL_ID: HumeSDK getValue:$getValue")
                }
                // The stored custom_ochannel entry is removed each time this branch runs, whether
                // or not a channel value is found.
                ResultFactory.FACTORY.getStore().remove("custom_ochannel")
                if (getValue != null && getValue.isNotEmpty()) {
                    // Builds an encoded query from an empty URI, e.g. the value abc gives
                    // attribution=abc; a null or empty value leaves ret null.
                    val query1 = Uri.parse("").buildUpon()
                    query1.appendQueryParameter("attribution", getValue)
                    ret = AttributionQuery(query1.build().query)
                }
            }

            else -> {
            }
        }
        return ret
    }

    private fun runAnalysis(
        attributionReason: AttributionQuery,
        localAnalysis: Boolean,
        localAnalysisOnly: Boolean,
        callback: ResultCallback<Any?>
    ) {
        if (localAnalysis) {
            val query = Uri.parse("").buildUpon()
            // Only the attribution parameter is copied and all others are dropped; without it the
            // built query is null, so the empty string is cached and returned.
            val attributionValue = attributionReason.getParam("attribution")
            if (attributionValue != null) {
                query.appendQueryParameter("attribution", attributionValue)
            }

            val queryStr = query.build().query ?: ""
            val tryWriteCache = cache.saveResult(queryStr)
            logger.logError("localAnalysis: tryWriteCache:$queryStr, writeResult:$tryWriteCache")
            // Called synchronously, unlike the server branch, which answers through the reporter's
            // callback.
            callback.onResult(true, 0, "", queryStr)
        } else {
            val reporter = AttributionReporter()

            // The result is cast to JSONObject, and handleCgiResult treats a null result the same
            // as a failure.
            reporter.reportOutChannel(attributionReason) { success, code, msg, result: Any? ->
                handleCgiResult(
                    localAnalysisOnly,
                    attributionReason,
                    callback,
                    success,
                    code,
                    msg,
                    result as JSONObject?
                )
            }
        }
    }

    private fun handleCgiResult(
        localAnalysisOnly: Boolean,
        attributionReason: AttributionQuery,
        callback: ResultCallback<Any?>,
        success: Boolean,
        code: Int,
        msg: String?,
        result: JSONObject?
    ) {
        var attributionQueryStr: String? = null
        if (success && result != null) {
            val query = Uri.parse("").buildUpon()
            val mtaReporter = LctMTAReporter("/app/lct/pages/launch")

            val cgiLaunchTask = result.opt("app_launch_task") as? Map<String, Any?>
            // Launch tasks are considered only when localAnalysisOnly is true and app_launch_task
            // comes back as a map.
            if (localAnalysisOnly && cgiLaunchTask != null) {
                val taskSwitchValue = cgiLaunchTask["task_switch"]
                // task_switch may arrive as Long or Int, and any other type leaves 0, which
                // disables the task; e.g. a Long 1 becomes 1 and enables it.
                var taskSwitch = 0
                if (taskSwitchValue != null) {
                    if (taskSwitchValue is Long) {
                        taskSwitch = taskSwitchValue.toInt()
                    }
                    if (taskSwitchValue is Int) {
                        taskSwitch = taskSwitchValue
                    }
                }
                val taskUrl = cgiLaunchTask["task_url"] as? String
                if (taskSwitch > 0 && taskUrl != null && taskUrl.isNotEmpty()) {
                    val finalTaskUrl: String = taskUrl
                    // The task runs later in handleTouristTask, once the touristPageWhitelist
                    // resource call answers; the callback at the end of this method does not wait
                    // for it.
                    ServiceLocator.get(
                        IConfigService::class.java
                    ).getResource(
                        "touristPageWhitelist"
                    ) { responseSuccess, responseResult, responseCode, _ ->
                        handleTouristTask(
                            mtaReporter,
                            finalTaskUrl,
                            responseSuccess,
                            "touristPageWhitelist",
                            responseCode,
                            responseResult
                        )
                    }
                }
            }

            val outChannel = result.opt("out_channel") as? Map<String, Any?>
            val outChannelId = outChannel?.get("out_channel_id") as? String
            val outChannelType = outChannel?.get("attribution_type") as? String
            val from = outChannel?.get("from")
            var fromStr:String? = null
            if(from is String) {
               fromStr = from
            }
            if (outChannelId != null) {
                query.appendQueryParameter("attribution", outChannelId)
            }
            if (!fromStr.isNullOrEmpty()) {
                LaunchStore.setFrom(fromStr)
            }
            // Overwritten on every successful answer, with null when out_channel_id is missing.
            this.outChannelId = outChannelId
            // 更新统计信息
            if (!TextUtils.isEmpty(outChannelId)) {
                LaunchStore.getStatData(outChannelId!!)
            }

            // Without out_channel_id the query is null, so the empty string is cached and passed
            // on.
            attributionQueryStr = query.build().query ?: ""
            val tryWriteCache = cache.saveResult(
                attributionQueryStr
            )
            // Records when this server attribution happened, in the same store that buildReason
            // clears custom_ochannel from.
            ResultFactory.FACTORY.getStore()
                .putLong("last_attribute_time", System.currentTimeMillis())
            logger.logError("cgiAnalysis: tryWriteCache:$attributionQueryStr, writeResult:$tryWriteCache")
            mtaReporter.withVParam1(outChannelId).withVParam2(outChannelType)
                .withVParam3(fromStr).browse("app_native.launch.attribution")
        } else {
            logger.logError("cgiAnalysis: failed, attributionReason:$attributionReason, success:$success, code:$code, result:$result")
        }

        // On failure the query passed on is null, together with the server's own success flag,
        // code and message.
        callback.onResult(success, code, msg, attributionQueryStr as String?)
    }

    private fun handleTouristTask(
        mtaReporter: LctMTAReporter,
        finalTaskUrl: String,
        responseSuccess: Boolean,
        responseKey: String?,
        responseCode: Long,
        result: String?
    ) {
        // The task URL runs only when the resource call succeeded and IUrlService permits the URL
        // for tourists; otherwise nothing is reported or run.
        if (!responseSuccess || !ServiceLocator.get(IUrlService::class.java).isTouristPermittedUrl(finalTaskUrl)) {
            return
        }
        mtaReporter.withVParam1(finalTaskUrl).click("app_native.attribute.handleTask")
        val serviceRouter =
            ServiceLocator.get(ISrouterService::class.java)
        // The router turns the URL into an action, which runs right away.
        val action = serviceRouter.parse(finalTaskUrl)
        action.run()
    }

    /**
     * 获取上一次使用的平台号
     */
    fun getOutChannelId(): String? {
        return this.outChannelId
    }

    /**
     * 尝试获取缓存
     */
    fun loadCachedAttribution(): String? {
        return cache.getResult()
    }

    /**
     * 更新归因参数到应用栈中使用者
     */
    fun notifyAttributionUpdated(pageContainer: PageHost, result: String) {
        val callbackResult = JSONObject()
        try {
            // Prefixing ? lets Uri read the stored string as a query, e.g. attribution=abc gives
            // {"attribution":"abc"}; for a repeated key only the first value is kept.
            val uri: Uri = Uri.parse("?$result")
            for (paramsKey in uri.queryParameterNames) {
                callbackResult.put(paramsKey, uri.getQueryParameter(paramsKey))
            }
        } catch (_: JSONException) {
        }
        // Sends the parsed parameters to the page's attributionDidUpdate JS handler, with an empty
        // object if none were found.
        pageContainer.invokeCall(
            InvokeAction.JS,
            "attributionDidUpdate",
            callbackResult,
            null
        )
    }

    fun isAdFromUri(uri: Uri?): Boolean {
        // Matches only when the host is exactly operating/action and the action parameter is
        // exactly adFrom.
        return uri != null && "operating/action" == uri.host && "adFrom" == uri.getQueryParameter("action")
    }

    enum class AttributionReasonFrom {
        SELF,  // 自然量解析, 没有任何输入参数
        CLIPBOARD,  // 是否使用剪切板的归因结果
        CHANNEL_ID,  // 是否使用渠道号解析
        DEEPLINK // 是否使用分享跳转的网址
    }

    companion object
}
