/*
 * Loads the app configuration at startup and pushes selected values into other components.
 * `doOnCreate` initializes `IConfigService` first, because every later read goes through it. It
 * then starts a background config refresh and, when the app version has changed, can wipe stored
 * config. Next it forwards the startup-task config, rewrites the startup notice URL and applies
 * the cookie settings. Finally it starts two syncs: a POST for the term list and a GET for the
 * domain config that falls back through `AppConfig.domainConfigUrls` one URL at a time.
 */
package com.tencent.fennovex.schedulerinit.tasks.agreeprivacy

import android.content.Context
import android.text.TextUtils
import app.device2.AppInfoFacade
import com.cybelio.kmm.kreporter.KModule
import com.tencent.fennovex.config_impl.IConfigService
import com.tencent.fennovex.config_impl.appconfig.AppConfig
import com.tencent.fennovex.scheduler_impl.init.tasks.BaseTask
import com.tencent.fennovex.url_impl.IUrlService
import com.tencent.fennovex.webview.cookie.CookieAdapter
import com.tencent.fennovex.widget.base.page.widget.ExtToolbar
import app.system.ResultCallback
import coroutine.AppCoroutineScope
import response.ResponseHandler
import kotlinx.coroutines.launch
import netreq.RequestBuilder
import net.garrobex.ResponseCallback
import org.json.JSONArray
import router2.ServiceLocator
import app.config.AppConfigUrls
import app.config.ServerUrls
import app.startup.StartupConfigManager
import storage.ResultFactory
import java.util.Collections

class ConfigTask() : BaseTask() {
    companion object {
        /**
         * Stores the "versionName.versionCode" string of the run that last cleared config, so the
         * wipe happens at most once per version.
         */
        private const val LAST_CONFIG_VERSION = "last_config_version"
        /**
         * Config key whose value, when not blank, is handed as-is to
         * `StartupConfigManager.updateConfig`.
         */
        private const val KEY_APP_STARTUP_TASK_CONFIG = "AppStartupTaskConfig"
    }

    /**
     * 从服务器下发配置中提取 Cookie 相关配置并注入到 CookieAdapter。
     */
    private fun injectCookieConfig(configService: IConfigService) {
        // CookieMajorHosts：JSON 数组字符串，为空或解析失败时为 null
        val majorHosts: List<String>? = try {
            // A blank value or any parse error gives null rather than an empty list, and blank
            // entries are dropped, so `["x",""]` yields `["x"]`.
            val raw = configService.getString("CookieMajorHosts", "")
            if (raw.isBlank()) null
            else {
                val array = JSONArray(raw)
                (0 until array.length()).map { array.getString(it) }.filter { it.isNotBlank() }
            }
        } catch (_: Throwable) {
            null
        }

        // When the keys are absent, the consistency check defaults to off and the incremental
        // update defaults to on.
        val enableConsistencyCheck = configService.getBoolean("EnableCookieConsistencyCheck", false)
        val useIncrementalUpdate = configService.getBoolean("UseIncrementalCookieUpdate", true)

        // CookieConsistencyIgnoreKeys：JSON 数组字符串，为空或解析失败时为 null
        val ignoreKeys: List<String>? = try {
            val raw = configService.getString("CookieConsistencyIgnoreKeys", "")
            if (raw.isBlank()) null
            else {
                val array = JSONArray(raw)
                (0 until array.length()).map { array.getString(it) }.filter { it.isNotBlank() }
            }
        } catch (_: Throwable) {
            null
        }

        // The config names differ from the parameter names they feed, so enableConsistencyCheck
        // goes to `closeCheckCookie` and useIncrementalUpdate goes to `bulkSet`.
        CookieAdapter.applyConfig(
            fluxHosts = majorHosts,
            closeCheckCookie = enableConsistencyCheck,
            bulkSet = useIncrementalUpdate,
            excludeKeys = ignoreKeys,
        )
    }

    /**
     * Reads made here use whatever config is already stored locally, because the refresh below
     * runs asynchronously and is not awaited.
     */
    override suspend fun doOnCreate(context: Context): Any? {
        val configService = ServiceLocator.getService(IConfigService::class.java)
        //配置初始化
        configService.initialize(AppConfigUrls())
        // This coroutine outlives `doOnCreate`, and the toolbar flag is read only after
        // `updateConfig` returns, so it reflects the refreshed values.
        AppCoroutineScope.scope().launch {
            //更新配置，用于持续更新
            configService.updateConfig(null)
            //自定义native标题
            val value = ServiceLocator.getService(IConfigService::class.java)
                .getString("enableCustomNaviTitleView", "true")
            // Only the exact string "true" enables the toolbar content, and the default "true"
            // keeps it enabled when the key is missing.
            ExtToolbar.setContentEnabled(value == "true")
        }
        //自动清理资源
        val cleanResEnabled = configService.getBoolean("EnableResAutoClean", false)
        if (cleanResEnabled) {
            val kvFactory = ResultFactory.FACTORY
            // This is null until the first wipe, and `TextUtils.equals(null, cur)` is false, so
            // the first run with the flag on always wipes.
            val lastConfigVersion = kvFactory.createEmpty().getString(LAST_CONFIG_VERSION, null)
            val curConfigVersion = AppInfoFacade.getVersionName(context) + "." + AppInfoFacade.getVersionCode(context)
            if (!TextUtils.equals(lastConfigVersion, curConfigVersion)) {
                // The new version is stored only after `deleteAll`, so a throw inside `deleteAll`
                // leaves the old value and the wipe repeats on the next launch.
                configService.deleteAll()
                kvFactory.createEmpty().putString(LAST_CONFIG_VERSION, curConfigVersion)
            }
        }
        //启动任务配置
        try {
            // A blank value is skipped, and any exception is printed and swallowed so the
            // remaining steps still run.
            val startupTaskConfig = configService.getString(KEY_APP_STARTUP_TASK_CONFIG, "")
            if (startupTaskConfig.isNotBlank())
                StartupConfigManager.updateConfig(startupTaskConfig)
        } catch (t: Throwable) {
            t.printStackTrace()
        }
        //替换url
        val urlService = ServiceLocator.getService(IUrlService::class.java)
        // The rewritten URL overwrites the shared `AppConfig` field, so later readers see the
        // domain-mapped form.
        val newUrl = urlService.domainUrl(AppConfig.startupNoticeUrl)
        AppConfig.startupNoticeUrl = newUrl
        //初始化 CookieAdapter 配置开关
        injectCookieConfig(configService)
        // 拉取条款数据
        updateTermListData()
        // 更新动态域名配置
        updateDomainConfig(AppConfig.domainConfigUrls,0)
        return null
    }

    private fun updateTermListData() {
        // The same string serves as the sync key and as the request path passed to
        // `postWithCallback`.
        val key = "/fbp/fund/v1/fund.fuitem_query_vo.FuitemQueryVo.QueryItemProtocolList"
        ServiceLocator.getService(IConfigService::class.java).sync(
            key, "term", "term_data.json",
            { callback ->
                val param = HashMap<String, Any>()
                // The body carries `protocol_query_list` holding one map with type 1, scene_type
                // 23 and platform 2.
                val querys = ArrayList<Map<String, Int>>()
                val queryTags = HashMap<String, Int>()
                queryTags.put("type", 1)
                queryTags.put("scene_type", 23)
                queryTags.put("platform", 2)
                querys.add(queryTags)
                param.put("protocol_query_list", querys)
                RequestBuilder.factory
                    .create()
                    .setHost(ServerUrls.baseUrl)
                    .setModule(KModule.configuration, "termList")
                    .postWithCallback(key, param, { statusCode, header, body ->
                        ResponseHandler(callback).handle(statusCode, body)
                    })
            },
            { requestedSync, firstSync, code, savedFile -> },
        )
    }

    /**
     * Tries `domainUrls` in order starting at `curIndex`, and moves on only when a sync finishes
     * with `requestedSync` false.
     */
    private fun updateDomainConfig(domainUrls: Array<String>, curIndex : Int) {
        // Ends the chain once the list is exhausted, and an empty array does nothing at all.
        if(curIndex >= domainUrls.size) return
        val domainUrl = domainUrls[curIndex]
        val key = "domainConfig"
        val configService = ServiceLocator.getService(IConfigService::class.java)
        configService.sync(key, key,"${key}.json",
            { c ->
                val callback: ResponseCallback = DomainConfigCallback(c)
                RequestBuilder.factory
                    .create()
                    .setModule(KModule.configuration, key)
                    .getWithCallback(domainUrl, callback)
            },
            { requestedSync, firstSync, statusCode, savedFile ->
                if(!requestedSync) {
                    // Recursion happens from the completion callback. For example, with three URLs
                    // where the first two report false, indices 0, 1 and 2 are tried and index 3
                    // stops.
                    updateDomainConfig(domainUrls, curIndex + 1)
                }
            })
    }
    /**
     * Adapts the network `ResponseCallback` to the sync's `ResultCallback` by passing the status
     * and body to `ResponseHandler`, and ignores the headers.
     */
    private class DomainConfigCallback(private val callback: ResultCallback<Any?>) :
        ResponseCallback {

        override fun onResponse(
            statusCode: Int,
            header: Map<String, String>,
            body: String
        ) {
            ResponseHandler(callback).handle(statusCode, body)
        }
    }

    override fun getTaskName() = "ConfigTask"

    override fun isCoreTask(): Boolean {
        return true
    }

    override fun runProcess(): List<String> {
        return Collections.singletonList("com.tencent.fennovex")
    }
}
