/*
 * Routes the app's entry points into the router: WeChat message requests through a callback
 * registered once, and launch intents through handleIntent. handleWeChatCallback picks a channel
 * value, then always opens the main page before the requested url. handleIntent recovers the link
 * from the intent data or from an encoded "url" extra and skips launches from history. It rewrites
 * whitelisted universal-link landing pages to their embedded url and hands the result to
 * IOperatingService. With no link it may open the login page instead.
 */
package app.entry

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.text.TextUtils
import app.attrs2.TransitionAnim
import app.config.ChannelIds
import app.config.LaunchStore
import app.deeplink.LinkConstants
import app.json.JsonArray
import com.cybelio.kmm.business.helper.KCookieHelper
import com.cybelio.kmm.kreporter.KModule
import com.tencent.fennovex.config_impl.IConfigService
import com.tencent.fennovex.login.ILoginService
import com.tencent.fennovex.operating_impl.IOperatingService
import com.tencent.fennovex.scheduler_impl.FFRomHelper
import com.tencent.fennovex.scheduler_impl.StatDataHelper
import com.tencent.fennovex.srouter_impl.ISrouterService
import com.tencent.fennovex.statistics.LctMTAReporter
import com.tencent.fennovex.ui.MainActivity
import com.tencent.fortuneplat.wxsdk_impl.IWXSdkService
import com.tencent.mm.opensdk.modelbase.BaseReq
import com.tencent.mm.opensdk.modelbase.BaseResp
import com.tencent.mm.opensdk.modelmsg.ShowMessageFromWX
import analytics.ReporterHub
import state.ViewState
import cos.model.ConfigStore
import registry.ServiceRegistry
import logging.LogUtil
import org.json.JSONObject
import router2.ServiceLocator
import java.net.URLDecoder

object ActivityEntryHandler {

    private val TAG = "ActivityEntryHandler"

    private var registered = false

    /**
     * 处理微信回调中的 extInfo JSON，提取 url 与可选 lctfrom，并执行导航。
     */
    @JvmStatic
    fun handleWeChatCallback(extInfo: String?) {
        val from = ChannelIds.getWxH5Channel()
        var defaultFrom = from

        if (TextUtils.isEmpty(extInfo)) {
            LogUtil.info("WeChat callback: extInfo is empty, navigate to main page")
            navigate(defaultFrom, LinkConstants.MAIN_URL)
            return
        }

        try {
            val extInfoObj = JSONObject(extInfo)
            // optString with a null fallback gives null when the key is missing, and
            // TextUtils.isEmpty treats that as empty.
            val url = extInfoObj.optString("url", null)
            if (!TextUtils.isEmpty(url)) {
                try {
                    val uri: Uri = Uri.parse(url!!)
                    val schemeFrom = FFRomHelper.parseLctFrom(uri)
                    if (!TextUtils.isEmpty(schemeFrom)) {
                        defaultFrom = schemeFrom
                    }
                    //上报埋点: 打开scheme
                    StatDataHelper.extractStatData(uri)
                } catch (e: Exception) {
                    LogUtil.error("parse scheme error: $e")
                }
            }
            defaultFrom = extInfoObj.optString("lctfrom", defaultFrom)
            if (!TextUtils.isEmpty(url)) {
                LogUtil.info("WeChat callback: scheme=$url, ffrom=${defaultFrom}")
            } else {
                LogUtil.info("WeChat callback: scheme is empty, navigate to main page")
            }
            
            // The main page is always navigated first, and the url, when present, is navigated
            // after it.
            navigate(defaultFrom, LinkConstants.MAIN_URL)
            if (!TextUtils.isEmpty(url)) {
                navigate(defaultFrom, url!!)
            }
        } catch (e: Exception) {
            // Parse errors still land on the main page, using whatever from value had been chosen
            // before the failure.
            LogUtil.error("WeChat callback error: $e")
            navigate(defaultFrom, LinkConstants.MAIN_URL)
        }
    }

    /**
     * Stores from in LaunchStore before routing, so the stored channel is that of the most recent
     * navigation.
     */
    private fun navigate(from: String, url: String) {
        //保存最终启动页面渠道
        LaunchStore.setFrom(from)
        ServiceLocator.getService(ISrouterService::class.java)
            .parse(url, null, LinkConstants.WECHAT_URL, from, null)
            .run()
    }

    @JvmStatic
    fun registerWeChatCallback() {
        // registered is set before registering, so later calls return early and registerWXCallback
        // runs at most once.
        if (registered) {
            return
        }
        registered = true
        ServiceLocator.getService(IWXSdkService::class.java).registerWXCallback(TAG, wxCallback)
    }

    /**
     * Initialized along with the object, so it exists before registerWeChatCallback can run.
     * Responses are ignored. Only requests of type 4 that are ShowMessageFromWX.Req forward their
     * messageExt.
     */
    private val wxCallback: ViewState =
        object : ViewState {
            override fun onResp(resp: BaseResp?) {

            }

            override fun onReq(req: BaseReq) {
                if (req.type == 4 && req is ShowMessageFromWX.Req) {
                    val wxReq: ShowMessageFromWX.Req = req
                    val extInfo = wxReq.message.messageExt
                    handleWeChatCallback(extInfo)
                }
            }
        }

    fun handleIntent(context: Activity, intent: Intent) {
        var data = intent.data
        // 没有 data 时从 extra 中读取编码后的 url
        if (data == null) {
            val extraIntentData = intent.getStringExtra("url")
            if (extraIntentData != null) {
                // Single-argument URLDecoder.decode uses the platform default charset. A decode or
                // parse failure only logs, and data stays null.
                val decodeUrl = try {
                    URLDecoder.decode(extraIntentData)
                } catch (e: Exception) {
                    LogUtil.error("decode scheme error: $e")
                    null
                }
                if (decodeUrl != null) {
                    try {
                        data = Uri.parse(decodeUrl)
                    } catch (e: Exception) {
                        LogUtil.error("parse scheme error: $e")
                    }
                }
            }
        }
        
        // 处理 ffrom 参数和埋点信息
        FFRomHelper.parseFfromIntent(intent)
        // Channel and stat parsing run before the history check, so they happen even for launches
        // from recent tasks.
        StatDataHelper.extractStatData(data)
        
        LogUtil.info("Scheme Uri: $data")
        // Launches from history return here, skipping both link handling and the final ReporterHub
        // report.
        if (intent.flags and Intent.FLAG_ACTIVITY_LAUNCHED_FROM_HISTORY != 0) {
            // 从最近任务中启动时不处理 scheme
            LogUtil.info("the Scheme Uri is from History: $data")
            return
        }
        if (data != null) {
            // 统一在所有入口处理 universal link 落地页白名单规则
            data = rewriteUniversalLink(data)
            ServiceLocator.getService(IOperatingService::class.java).schemaParseAndRun(data)
            intent.getStringExtra("shortcutKey").also {
                if (!TextUtils.isEmpty(it)) {
                    LctMTAReporter("/app/lct/pages/launch")
                        .withVParam1(it)
                        .click("app_native.launch.shortcut")
                }
            }
        } else {
            LogUtil.debug("check if goto login: ${KCookieHelper.isLoggedIn()}")
            // Login is forced only when there is no link, the user is not logged in and the
            // forceLogin gray flag matches "*".
            if (!KCookieHelper.isLoggedIn() &&
                (ServiceRegistry.getService("kmm/configService") as ConfigStore).isBusinessGray("forceLogin", "*")
            ) {
                ServiceLocator.getService(ILoginService::class.java).startLoginPage(context,"0")
            }
        }
        ReporterHub.reportInfo(
            KModule.launch,
            "scheme",
            data?.toString() ?: "empty data"
        )
    }

    fun launchMainWithIntent(context: Activity, originalIntent: Intent) {
        // Copies only the extras. The original data is handled afterwards by handleIntent, once
        // the start request has been issued.
        val intent = Intent(context, MainActivity::class.java)
        val extras = originalIntent.extras
        if (extras != null) {
            intent.putExtras(extras)
        }
        context.startActivity(intent)
        context.overridePendingTransition(
            TransitionAnim.enterAnim, TransitionAnim.exitAnim
        )
        handleIntent(context, originalIntent)
    }

    /**
     * 统一 universal link 跳转魔法线相关方法
     */
    private fun rewriteUniversalLink(data: Uri?): Uri? {
        // Returns null for null input, and returns data unchanged when it has no path.
        data ?: return null

        // 获取落地页白名单
        val path = data.path ?: return data

        val jsonList = ServiceLocator.getService(IConfigService::class.java)
            .getString(
                "universalLinkSupportPaths",
                "[\"/h5/v6/pages/action/app/out/app-open-and-download/index\"]"
            )
            .let {
                // A null, empty or unparseable config value becomes null, so the ?: below returns
                // data unchanged.
                try {
                    if (it!!.isNotEmpty()) JsonArray(it) else null
                } catch (e: Exception) {
                    LogUtil.info("parse config error: ${e}")
                    null
                }
            }
            ?.toList()
        val whitePathList = jsonList?.map {
            it.toString()
        }
            ?: return data

        // 落地页在白名单中,则使用url相关参数,跳转魔法线
        whitePathList.forEach {
            if (path.contains(it)) {
                try {
                    val url = data.getQueryParameter("url")
                    LogUtil.info("Hit landing page whitelist, configPath: $it, extracted url: $url")
                    if (url != null) {
                        return Uri.parse(url)
                    }
                } catch (e: Throwable) {
                    // 解析失败时继续匹配下一项
                }
            }
        }
        return data
    }
}
