/*
 * Implements the operating service registered at the route path. Each instance hands out one
 * clipboard helper and one Attribution, fetches the HMS advertising id on a background task, and
 * opens the store page with fallbacks. schemaParseAndRun is the main path: a guard check, stat
 * extraction, routing through ISrouterService and message-read marking come first. Then follow a
 * one-time push report while appMode is 1, a widget click report, and dispatch of any pending
 * entry intents. Its result tells whether routing produced a navigation.
 */
package com.tencent.fennovex.operating_impl

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.text.TextUtils
import android.widget.Toast
import app.attrs2.AppState
import app.clipboard.ClipboardHelper
import app.config.LaunchStore
import app.deeplink.LinkConstants
import app.system.ResultCallback
import util.TaskExecutor
import app.wxapi.WXEntryHandler
import com.alibaba.android.arouter.facade.annotation.Route
import com.cybelio.kmm.kreporter.KModule
import com.huawei.hms.ads.identifier.AdvertisingIdClient
import com.tencent.baseservice_impl.BaseService
import com.tencent.fennovex.message.IMessageService
import com.tencent.fennovex.operating_impl.attribution.Attribution
import com.tencent.fennovex.scheduler_impl.StatDataHelper
import com.tencent.fennovex.srouter_impl.ISrouterService
import com.tencent.fennovex.statistics.LctMTAReporter
import com.tencent.fennovex.url_impl.IUrlService
import analytics.ReporterHub
import routeaction.EmptyNavResult
import logging.Logger3
import org.json.JSONObject
import router2.ServiceLocator
import taldaza.TaldaZa
import java.io.IOException

@Route(path = "/operating/service/operating")
class OperatingService : BaseService(), IOperatingService {
    companion object {
        private const val TAG: String = "OperatingService"
    }

    private val clipboard = ClipboardHelper()
    private val attribution = Attribution()

    override fun clipboard(): ClipboardHelper {
        return clipboard
    }

    override fun getHuaweiOAID(
        context: Context,
        callback: IOperatingService.OAIDCallback
    ) {
        // The lookup runs inside TaskExecutor, so the callback fires from that task rather than
        // before this method returns. Only IOException is turned into onFail; other exceptions are
        // not caught here.
        TaskExecutor.execute {
            try {
                val adInfo: AdvertisingIdClient.Info? =
                    AdvertisingIdClient.getAdvertisingIdInfo(context)

                if (adInfo != null) {
                    callback.onSuccess(adInfo.getId(), adInfo.isLimitAdTrackingEnabled())
                } else {
                    callback.onFail("oaid is null")
                }
            } catch (e: IOException) {
                callback.onFail("getAdvertisingIdInfo IOException")
            }
        }
    }

    /**
     * A null from resolveActivity means no app handles the VIEW intent, and starting it anyway
     * would throw ActivityNotFoundException. Returning false lets the caller try the next option
     * instead.
     */
    private fun tryStartActivity(activity: Activity, uri: Uri): Boolean {
        val intent = Intent(Intent.ACTION_VIEW, uri)
        if (intent.resolveActivity(activity.packageManager) != null) {
            activity.startActivity(intent)
            return true
        }
        return false
    }

    override fun gotoStore(activity: Activity) {
        val market = Uri.parse("market://details?id=" + activity.packageName)
        if (tryStartActivity(activity, market)) {
            return
        }

        val qq = Uri.parse("https://a.app.qq.com/o/simple.jsp?pkgname=" + activity.packageName)
        if (tryStartActivity(activity, qq)) {
            return
        }

        Toast.makeText(activity, "无法跳转到应用商店，已复制下载地址到剪贴版，请手动前往", Toast.LENGTH_SHORT).show()
        clipboard.copyText("https://a.app.qq.com/o/simple.jsp?pkgname=" + activity.packageName)
    }

    override fun schemaParseAndRun(uri: Uri?): Boolean {
        return schemaParseAndRun(uri, true)
    }

    override fun schemaParseAndRun(uri: Uri?, needTips: Boolean?): Boolean {
        // A null uri skips the guard. The message, app-mode and pending WeChat steps still run,
        // and the result is false. A null needTips shows the tips, as the one-argument form does.
        if (uri != null && !TaldaZa.checkAllowed(uri, needTips ?: true)) {
            return false
        }

        // Runs on every call the guard does not reject, including one with a null uri.
        StatDataHelper.extractStatData(uri)
        var isNeedNav = false
        if (uri != null) {
            var referrer = ServiceLocator.getService(IUrlService::class.java)
                .getUniqueId(uri.toString()).getQueryParam(LinkConstants.REFERRER_KEY)
            // A link without the referrer query parameter is treated as coming from
            // LinkConstants.PUSH_URL.
            if (referrer == null) {
                referrer = LinkConstants.PUSH_URL
            }
            val action = ServiceLocator.getService(ISrouterService::class.java)
                .parse(uri.toString(), null, referrer, LaunchStore.getFrom(), LaunchStore.getStatData())
            action.run()
            // Any action except EmptyNavResult counts as needing navigation. With a null uri the
            // flag stays false.
            isNeedNav = action !is EmptyNavResult
        }

        //处理消息中心已读
        val msgSeqNum = uri?.getQueryParameter("msg_center_seq_num") ?: ""
        val msgSecondLevelCategory = uri?.getQueryParameter("m_second_level_category") ?: ""

        if (!TextUtils.isEmpty(msgSeqNum)) {
            ServiceLocator.getService(IMessageService::class.java).setMsgReadRequest(msgSeqNum, msgSecondLevelCategory, MessageReadCallback())
        }

        Logger3.info("app_push: " + AppState.appMode)
        // Switching appMode from 1 to 2 and clearing extras before the report means the push
        // banner report is sent once, until appMode is set back to 1.
        if (AppState.appMode == 1) {
            AppState.appMode = 2
            AppState.extras.clear()

            val bizMsgId = uri?.getQueryParameter("m_biz_msg_id")
            val msgPushId = uri?.getQueryParameter("m_template_id")
            val msgFirstLevelCategoryValue = uri?.getQueryParameter("m_first_level_category")
            //这里从m_second_level_category字段获取二级的值
            val msgSecondLevelCategoryValue = uri?.getQueryParameter("m_second_level_category")
            val msgOpenId = uri?.getQueryParameter("m_openid")
            val msgReportTitle = uri?.getQueryParameter("m_report_title") ?: AppState.extras.get("title") as String?

            val mta_extend = JSONObject()
            // The first-level category goes into the extend JSON as type. The template id,
            // business message id, open id and report title fill V params 1 to 4.
            mta_extend.put("type", msgFirstLevelCategoryValue)
            LctMTAReporter("lct://push").withVParam1(msgPushId).withVParam2(bizMsgId).withVParam3(msgOpenId)
                .withVParam4(msgReportTitle).browseWithParams(arrayOf("app_native.app_push.banner"), mta_extend)
        }

        if (uri != null) {
            val parameterNames: Set<String?>? = uri.queryParameterNames
            // The widget click is reported only when the app_widget key is present; its value and
            // app_widget_target may still be null or empty.
            if (parameterNames != null && parameterNames.contains("app_widget")) {
                val appWidget = uri.getQueryParameter("app_widget")
                val appWidgetType = uri.getQueryParameter("app_widget_target")
                Logger3.info("app_widget: " + appWidget + ", widgetTargetName: " + appWidgetType)

                // 上报
                LctMTAReporter("/app/lct/pages/launch").withVParam1(appWidget).withVParam2(appWidgetType)
                    .click("app_native.launch.desktop_widget")
            }
        }

        // Pending entry intents are checked on every call, after routing and reporting, whatever
        // the uri was.
        val intent = WXEntryHandler.pendingIntent
        if (intent != null) {
            WXEntryHandler().handleIntent(intent)
        }
        // The messenger callback screen (wxapi.WXEntryActivity) keeps its intent in app.wxentry's handler.
        app.wxentry.WxEntryHandler.pendingIntent?.let { app.wxentry.WxEntryHandler().dispatchIntent(it) }

        return isNeedNav
    }

    override fun attribution(): Attribution {
        return attribution
    }

    /**
     * Only failures are reported; the success flag alone decides this, and the data value is
     * ignored. For example, code 500 with message timeout gives "setMsgReadRequest fail, code:500,
     * message:timeout".
     */
    class MessageReadCallback : ResultCallback<String> {
        override fun onResult(
            success: Boolean,
            code: Int,
            message: String?,
            data: String?
        ) {
            if (!success) {
                // 上报
                ReporterHub.reportError(
                    KModule.business,
                    "message",
                    "setMsgReadRequest fail, code:" + code + ", message:" + message
                )
            }
        }
    }
}
