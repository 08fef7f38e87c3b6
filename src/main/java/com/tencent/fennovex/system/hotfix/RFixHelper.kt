/*
 * Starts the RFix hot-patch library in the main process and reacts when a patch is first installed
 * by applying a restart strategy looked up by its config id. start caches remote strategy and
 * guide settings into the local store, then posts initialize to the main thread. initialize builds
 * RFixParams and registers a listener whose config, download and install callbacks are logged and
 * reported through logInfo and logError. Without a TaskChain, a first-time successful install goes
 * to handlePatchResult. That method records the config id in a persisted list so each id is
 * handled once, then maps it to a HotFixPatchStrategyMode parsed from the cached JSON.
 */
package com.tencent.fennovex.system.hotfix

import android.app.Application
import android.os.Build
import app.common2.AppContext
import app.device2.AppVersion
import app.safemode.MainThreadTask
import app.safemode.TaskChain
import app.system.MainThreadExecutor
import analytics.ReporterHub
import com.cybelio.kmm.kjson.GsonHelper
import com.tencent.fennovex.config_impl.IConfigService
import com.tencent.rfix.entry.DefaultRFixApplicationLike
import com.tencent.rfix.lib.RFixInitializer
import com.tencent.rfix.lib.RFixListener
import com.tencent.rfix.lib.RFixParams
import com.tencent.rfix.lib.config.PatchConfig
import com.tencent.rfix.lib.entity.RFixPatchResult
import com.tencent.rfix.loader.log.RFixLog
import logging.Logger3
import pay.hotfix.AppExitHandler
import pay.hotfix.HotFixGuideHelper
import pay.hotfix.RFixLogImpl
import router2.ServiceLocator
import storage.ResultFactory

/**
 * RFix 热修复辅助类
 */
object RFixHelper {

    /**
     * Read from the store on first access only, so persisted ids are loaded when a patch result is
     * first handled; this same list instance is the lock used in handlePatchResult.
     */
    private val processedConfigIds: MutableList<String> by lazy { loadProcessedConfigIds() }

    /**
     * Volatile so a set made on one thread is seen by later calls on other threads; it keeps
     * initialize from registering the RFix listener more than once.
     */
    @Volatile
    private var initialized = false

    /**
     * With a TaskChain, the chain is told whether a valid config arrived and is skipped after
     * install, and no strategy is applied; with null, install results can drive handlePatchResult.
     */
    @JvmStatic
    fun initialize(application: Application, deviceId: String?, taskChain: TaskChain?) {
        if (initialized) {
            // 已初始化过，直接回调结果
            taskChain?.onCheck(false)
            return
        }
        initialized = true
        RFixLog.setLogImpl(RFixLogImpl())
        // The same device id is passed as both device id and user id, and MMKV setup inside RFix
        // is switched off.
        val params = RFixParams(
            "YOUR_RFIX_APP_ID",
            "YOUR_RFIX_APP_KEY"
        )
            .setDeviceId(deviceId)
            .setDeviceManufacturer(Build.MANUFACTURER)
            .setDeviceModel(Build.MODEL)
            .setAppVersion("3.7.5.30700501")
            .setAppChannel(AppVersion.getChannel(application))
            .setUserId(deviceId)
            .setInitMMKVInternal(false)
        RFixInitializer.initialize(
            DefaultRFixApplicationLike.createApplicationLike(application),
            params,
            object : RFixListener {
                // onCheck gets true only when a config is present and isValid returns true; a null
                // config or a failed fetch both give false.
                override fun onConfig(success: Boolean, code: Int, config: PatchConfig?) {
                    val logInfo = mapOf(
                        "info" to "补丁包拉取结果：success[$success] code[$code], ConfigEvent[${config?.configId.toString()}]: $config",
                        "ext1" to success,
                        "code" to code,
                    )
                    if (success) {
                        logInfo.logInfo("Config")
                    } else {
                        logInfo.logError("Config")
                    }
                    taskChain?.onCheck(config?.isValid() == true)
                }

                override fun onDownload(success: Boolean, code: Int, config: PatchConfig?, file: String?) {
                    val logInfo = mapOf(
                        "info" to "补丁包下载结果：success[$success] code[$code], ConfigEvent[${config?.configId.toString()}]: $config => file: $file",
                        "ext1" to success,
                        "code" to code,
                    )
                    if (success) {
                        logInfo.logInfo("Download")
                    } else {
                        logInfo.logError("Download")
                    }
                }

                override fun onInstall(success: Boolean, code: Int, result: RFixPatchResult?) {
                    val logInfo = mapOf(
                        "info" to "补丁包安装结果：success[$success] code[$code], Result[${result?.configId.toString()}]: $result",
                        "ext1" to success,
                        "cost_time" to result?.d,
                        "code" to code,
                        "errorMsg" to result?.e,
                    )
                    if (success) {
                        logInfo.logInfo("Install")
                    } else {
                        logInfo.logError("Install")
                    }
                    // A present chain is advanced whether or not the install succeeded; otherwise
                    // only a successful install flagged first-time reaches handlePatchResult, so
                    // an already applied patch loaded on a later launch triggers nothing.
                    if (taskChain != null) {
                        taskChain.skip()
                    } else if (success && result?.isPatchSuccessFirstTime == true) {
                        // 仅在补丁首次安装成功时处理补丁策略
                        handlePatchResult(result)
                    }
                }
            }
        )
        "RFix初始化: $params".logInfo("Init")
    }

    private fun handlePatchResult(result: RFixPatchResult?) {
        // A null result or config id falls back to an empty key, which is then deduplicated and
        // matched like any other id.
        val configId = result?.configId?.toString() ?: ""

        // 先检查是否已经处理过（线程安全）
        synchronized(processedConfigIds) {
            if (configId in processedConfigIds) {
                mapOf(
                    "info" to "该补丁已处理过，跳过重复处理",
                    "configId" to configId
                ).logInfo("PatchStrategy")
                return
            }
            // 立即标记为已处理并持久化
            processedConfigIds.add(configId)
            // Saving inside the lock keeps the stored JSON in step with the list, and because the
            // id is marked before any strategy runs, a strategy that fails midway is not retried
            // for that id.
            saveProcessedConfigIds()
        }

        mapOf(
            "info" to "开始处理补丁策略",
            "configId" to configId,
            "result" to result?.a
        ).logInfo("PatchStrategy")

        // Strategies are re-read from the store on every call; a missing or unparsable entry
        // yields null and falls to the else branch just like an unmatched id. Example: stored
        // {"123":"kill"} with configId "123" selects KILL.
        val strategies = getPatchStrategies()
        val strategy = strategies?.firstOrNull { it.patchId == configId }?.strategy

        if (strategy != null) {
            mapOf(
                "info" to "找到匹配的补丁策略",
                "configId" to result?.configId,
                "strategy" to strategy.name
            ).logInfo("PatchStrategy")

            when (strategy) {
                HotFixPatchStrategyMode.KILL -> {
                    mapOf(
                        "info" to "执行KILL策略：直接重启",
                        "configId" to result?.configId
                    ).logInfo("PatchStrategy")
                    MainThreadTask().execute()
                }

                HotFixPatchStrategyMode.BACKGROUND -> {
                    mapOf(
                        "info" to "执行BACKGROUND策略：后台重启",
                        "configId" to result?.configId
                    ).logInfo("PatchStrategy")
                    AppExitHandler.instance.register()
                }

                HotFixPatchStrategyMode.GUIDE -> {
                    mapOf(
                        "info" to "执行GUIDE策略：引导重启",
                        "configId" to configId
                    ).logInfo("PatchStrategy")
                    HotFixGuideHelper.showGuide()
                }

                HotFixPatchStrategyMode.NONE -> {
                    mapOf(
                        "info" to "执行NONE策略：不处理",
                        "configId" to result?.configId
                    ).logInfo("PatchStrategy")
                }
            }

            mapOf(
                "info" to "补丁策略处理完成",
                "configId" to result?.configId,
                "strategy" to strategy.name
            ).logInfo("PatchStrategy")
        } else {
            // The strategy list is read again here only to log which patch ids were available.
            mapOf(
                "info" to "未找到匹配的补丁策略",
                "configId" to result?.configId,
                "availableStrategies" to getPatchStrategies()?.map { it.patchId }
            ).logError("PatchStrategy")

            //默认弹个框提示就行
            HotFixGuideHelper.showGuide()
        }
    }

    /**
     * Reads the JSON array saved under "hotfix_processed_config_ids"; an absent key or a parse
     * failure gives a new empty list, so a corrupt entry resets deduplication instead of throwing.
     */
    private fun loadProcessedConfigIds(): MutableList<String> {
        val jsonString = ResultFactory.FACTORY.store.getString2(
            "hotfix_processed_config_ids",
            null
        )
        if (jsonString != null) {
            runCatching { GsonHelper.fromJsonList(jsonString, String::class.java) }
                .onFailure { e -> Logger3.error("HotFix> loadProcessedConfigIds: $e") }
                .getOrNull()?.let { return it }
        }
        return ArrayList()
    }

    private fun saveProcessedConfigIds() {
        runCatching {
            // The whole list is serialised on each save, so the stored array grows by one id per
            // newly handled patch and is not trimmed here.
            val jsonString = GsonHelper.toJson(processedConfigIds.toTypedArray())
            ResultFactory.FACTORY.store.putString2(
                "hotfix_processed_config_ids",
                jsonString
            )
        }.onFailure { e ->
            Logger3.error("HotFix> saveProcessedConfigIds: $e")
        }
    }

    /**
     * Copies each remote value into the local store only when it is non-empty, so an empty remote
     * value leaves the previously cached copy in place.
     */
    internal fun cacheRemoteStrategy() {
        //补丁处理策略
        ServiceLocator.get(IConfigService::class.java).getString("HotFixPatchStrategy", "").takeIf { it.isNotEmpty() }?.let {
            ResultFactory.FACTORY.store.putString2("HotFixPatchStrategy", it)
        }
        //补丁引导文案
        ServiceLocator.get(IConfigService::class.java).getString("HotFixGuideMessage", "").takeIf { it.isNotEmpty() }?.let {
            ResultFactory.FACTORY.store.putString2("HotFixGuideMessage", it)
        }
    }

    /**
     * Parses the cached JSON object as a map from patch id to mode name; each value is stringified
     * and uppercased before valueOf, so "background" becomes BACKGROUND and an unknown name such
     * as "restart" becomes GUIDE.
     */
    internal fun getPatchStrategies(): List<HotFixPatchStrategy>? {
        val json = ResultFactory.FACTORY.store.getString2("HotFixPatchStrategy", null) ?: return null
        val result = runCatching { GsonHelper.jsonToMap(json) }
            .onFailure { e -> Logger3.error("HotFix> getPatchStrategy: $e") }
            .getOrNull() ?: return null
        return result.map { (key, value) ->
            HotFixPatchStrategy(
                patchId = key,
                strategy = runCatching { HotFixPatchStrategyMode.valueOf(value.toString().uppercase()) }
                    .getOrElse { HotFixPatchStrategyMode.GUIDE } //异常情况默认走弹框兜底
            )
        }
    }

    /**
     * 仅由主进程进行相关业务处理
     */
    fun start(application: Application, deviceId: String?) {
        // Every other process returns here before caching or initializing anything.
        if (!AppContext.isMainProcess()) return
        // 尝试缓存云控策略
        cacheRemoteStrategy()

        // Posted, not called directly, so initialize runs on the main thread even when start is
        // called from elsewhere; the null chain routes install results to the strategy path.
        MainThreadExecutor.post { initialize(application, deviceId, null) }
    }

    /**
     * Logging and reporting run inside runCatching, so a failing logger or reporter is swallowed
     * and cannot break the RFix callbacks; the message is the receiver's toString, here usually a
     * map of fields.
     */
    fun Any.logError(business: String) {
        kotlin.runCatching {
            Logger3.error("HotFix> $business: $this")
            ReporterHub.dispatchError("HotFix", business, this)
        }
    }

    /**
     * Same failure handling as logError, but written at info level and sent through dispatchInfo.
     */
    fun Any.logInfo(business: String) {
        kotlin.runCatching {
            Logger3.info("HotFix> $business: $this")
            ReporterHub.dispatchInfo("HotFix", business, this)
        }
    }
}
