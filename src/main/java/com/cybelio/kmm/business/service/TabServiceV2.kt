/*
 * Keeps the tab bar configuration for the current user in memoryCache, a pair of user id and meta.
 * When TabSwitch is enabled, construction seeds that pair from TabbarMetaManager's database-first
 * load and then refreshes it through notifyScene. notifyScene either parses a JSON string passed
 * to it or posts a request through fetchUserInfo, whose response goes through parseUserInfo into
 * processConfigUpdate. processConfigUpdate compares groupIds with the cached meta and calls
 * onTabMetaUpdate only when they differ, which notifies TabModule and reports the change. ABTest
 * results from the same response are stored per user and turned into AbTestInfo by getAbTestInfo,
 * which keeps them in abtCache; the notifying flag guards against overlapping refreshes.
 */
package com.cybelio.kmm.business.service

import analytics.ReporterHub
import app.config.ServerUrls
import app.device2.TimeUtil
import app.gray.TabSwitch
import app.jsbridge.DeviceModule
import app.jsbridge.TabModule
import app.json.JsonObject
import app.tabbar.TabService as TabbarMetaManager
import app.tabbar.TabbarMetaParser
import com.cybelio.kmm.business.api.tabbar.ABTResultItem
import com.cybelio.kmm.business.api.tabbar.TabbarMeta
import com.cybelio.kmm.business.helper.KCookieHelper
import com.cybelio.kmm.kreporter.KModule
import cos.model.TabService
import kotlinx.coroutines.launch
import kotlinx.serialization.decodeFromString
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonBuilder
import abtest.AbTestInfo
import net.garrobex.ResponseCallback
import netreq.RequestBuilder
import netreq.ResponseParser
import logging.Logger2
import logging.LoggerFactory
import okio.ByteString.Companion.encodeUtf8
import model.UserInfo
import storage.ResultFactory
import coroutine.AppCoroutineScope


class TabServiceV2 : TabService {
    private val logger : Logger2 by lazy { createLogger() }
    private val json : Json by lazy { createJson() }
    
    private fun createJson() : Json{
        return Json { configureJson(this) }
    }
    
    /**
     * ignoreUnknownKeys lets the decoded ABTest items carry extra fields, and coerceInputValues
     * turns null or invalid values for non-nullable properties with defaults into those defaults
     * instead of throwing.
     */
    private fun configureJson(json: JsonBuilder){
        json.ignoreUnknownKeys = true
        json.coerceInputValues = true
    }
    
    private fun createLogger(): Logger2 {
        return LoggerFactory.create("tab.service.v2")
    }
    
    /**
     * Set to true only inside initService, before its first notifyScene call.
     */
    private var initialized = false
    /**
     * Set before a refresh starts and cleared when it finishes; while it is true, notifyScene
     * returns without doing anything.
     */
    private var notifying =false // 防止重入
    /**
     * Keyed by user id; an entry is stored only when its traceId is non-empty, and parseUserInfo
     * removes it before new ABTest data is read.
     */
    private val abtCache = mutableMapOf<String, AbTestInfo>()
    
    private val traceIdKey = "front_end_trace_id"
    private val abtResultKey = "user_ab_result"
    /**
     * Set by setAbTestParams and sent with the next fetchUserInfo request, but only when the list
     * is non-empty.
     */
    private var moduleCodeList : List<String> = emptyList()
    private var expIdList :  List<String> = emptyList()
    
    /**
     * The first element is the user id that was current when the meta was stored; readers compare
     * it with the current user id, so the initial ("", null) always misses.
     */
    private var memoryCache: Pair<String, TabbarMeta?> = Pair("", null)
    // 判断两个 meta 的 items 数量与各项 groupId 是否一致
    private  fun isSameGroups(old: TabbarMeta?, new: TabbarMeta): Boolean {
        // A missing old meta counts as different, so the first parsed config always triggers the
        // update callback; for example old groups [a, b] against new [a, c] returns false at index
        // 1.
        if (old == null) return false
        if (old.items.size != new.items.size) return false
        for (i in old.items.indices) {
            if (old.items[i].groupId != new.items[i].groupId) return false
        }
        return true
    }
    
    /**
     * Without TabSwitch nothing is loaded here, and getTabbarMeta fills memoryCache lazily on its
     * first call.
     */
    init {
        if (TabSwitch.isEnabled()) {
            logger.i("[V2] TabServiceV2 created, initializing...")
            initService()
        }
    }
    
    /**
     * 统一的Tab配置更新回调处理
     * 负责：内存缓存更新、JS回调、事件上报
     * 调用场景：网络请求成功、UserInfo更新
     *
     * @param scene 场景标识（INIT/LOGIN/FORCE等）
     * @param oldMeta 旧的配置
     * @param newMeta 新的配置
     */
    private fun onTabMetaUpdate(scene : String, oldMeta: TabbarMeta?, newMeta: TabbarMeta) {
        logger.i("[V2] onTabMetaUpdate: scene=$scene, oldMeta=${oldMeta?.items?.size}, newMeta=${newMeta.items.size}")
        
        // 1. 更新内存缓存
        AppCoroutineScope.backgroundScope().launch {
            // The user id is read when the background coroutine runs, not when this method is
            // called, so a getTabbarMeta call right after may still see the old meta.
            val userId = KCookieHelper.getCookieInfo().getUserId()
            memoryCache = Pair(userId, newMeta)
            // 2. JS 回调通知
            AppCoroutineScope.mainScope().launch {
                // Queued on the main scope only after memoryCache has been written, so the JS side
                // reads the new meta when it is notified.
                TabModule().onTabBarChanged(
                    mapOf(
                        "scene" to scene,
                        "meta"
                                to newMeta,
                    "version" to "V2"
                                     )
                                           )
                
                // 3. 事件上报
                ReporterHub.reportInfo(
                    module = KModule.tabbar,
                    business = "tab.service.v2.callback",
                    info = "scene=$scene, meta: $newMeta"
                                      )
            }
        }
        
    }
    private fun processConfigUpdate(scene: String, json: String){
        logger.i("[V2] processConfigUpdate start, scene=$scene")
        // newMeta is used whatever success reports; the flag only appears in the log.
        val (success, newMeta) =
            TabbarMetaParser.parseMetaAndCache(json)
            logger.i("[V2] processConfigUpdate: parseResult success=$success, meta=$newMeta")
                
                // 比较新旧配置
                val oldMeta = memoryCache.second
        
                // Compares against the cached meta even when that meta was stored under another
                // user id.
                val isSame = isSameGroups(oldMeta, newMeta)
        logger.i("[V2] processConfigUpdate: isSame=$isSame")
                
            // 如果配置有变化，触发回调
        
        if(!isSame){
                    logger.i("[V2] processConfigUpdate: meta changed, triggering callback")
                    ReporterHub.reportInfo(
                        module = KModule.tabbar,
                        business = "tab.service.v2.updated",
                        info = "scene=$scene, meta changed: $newMeta"
                    )
            
                    // 触发统一的更新回调
                    onTabMetaUpdate(scene, oldMeta, newMeta)
                }else{
                    // 配置无变化，只更新内存缓存
                    logger.i("[V2] processConfigUpdate: meta not changed, update memoryCache only, skip callback")
                    // The cache is still replaced so that it carries the current user id and the
                    // newly parsed object, but TabModule is not notified.
                    AppCoroutineScope.backgroundScope().launch {
                        val userId = KCookieHelper.getCookieInfo().getUserId()
                        memoryCache = Pair(userId, newMeta)
                        logger.i("[V2] processConfigUpdate: memoryCache updated (same meta)")
                    }
            
                }
        
    }
    
    /**
     * notify — 通过 CGI 拉取最新数据或使用传入的 userFeatureConfJson 更新 Tab Meta。
     * 支持的场景：init、login、forceRefresh、resourceUpdate，以及已废弃的 refreshMetaAndCallTabModuleIfChanged。
     *
     * 对 scene 做合法性校验，非法场景直接忽略并上报
     */
    override fun notifyScene(scene: String, userFeatureConfJson: String?) {
        // The deprecated name is kept in the allowed set so that it can be remapped below; any
        // other scene is reported and dropped.
        if (scene !in setOf(
                "init",
                "login",
                "forceRefresh",
                "resourceUpdate",
                "refreshMetaAndCallTabModuleIfChanged"
            )
        ) {
            logger.i("[V2] notify: invalid scene=$scene, ignoring")
            ReporterHub.reportError(
                module = KModule.tabbar,
                business = "tab.service.v2.notify.invalid_scene",
                info = "scene=$scene"
            )
            return
        }
        
        // 防重入检查：避免短时间内多次并发调用
        if (notifying) {
            logger.i("[V2] notify: already in progress, skip duplicate call for scene=$scene")
            return
        }
        
        logger.i("[V2] notify: start, scene=$scene, hasUserFeatureConfJson=${userFeatureConfJson != null}")
        
        // 兼容性处理：废弃的 refreshMetaAndCallTabModuleIfChanged 映射为 forceRefresh
        @Suppress("NAME_SHADOWING")
        val scene = if (scene == "refreshMetaAndCallTabModuleIfChanged") {
            logger.i("[V2] notify: deprecated scene detected, mapping to SCENCE_FORCE_REFRESH")
            "forceRefresh"
        } else {
            scene
        }

  
        // Case 1: 直接使用传入的配置（不需要网络请求）
        if (!userFeatureConfJson.isNullOrEmpty()) {
            logger.i("[V2] notify: using provided userFeatureConfJson, skipping network request")
            notifying = true
            processConfigUpdate(scene, userFeatureConfJson)
            notifying = false
            return
        }
        
        // Case 2: 需要通过网络请求获取配置
        notifying = true

        // 拉取最新的用户信息和Tab配置
        fetchUserInfo(object : ResponseCallback {
            override fun onResponse(code: Int, headers: Map<String, String>, body: String) {
                // 使用通用的 ResponseParser 解析响应的返回码
                val retCode = ResponseParser.parseResponse(code, body).first
                // ResponseParser's first value is treated as a number, and 0 means success; any
                // other code takes the fallback branch.
                if ((retCode as Number).toInt() == 0) {
                    logger.i("[V2] notify: resource fetched successfully")
                    parseUserInfo(scene, body)
                    logger.i("[V2] notify: config update completed for scene=$scene")
                    notifying = false
                } else {
                    logger.e("[V2] notify: failed to fetch resources, retCode=${retCode}, scene=$scene")
                    ReporterHub.reportError(
                        module = KModule.tabbar,
                        business = "tab.service.v2.notify.failed",
                        info = "retCode=$retCode, scene=$scene"
                    )
                    // 请求失败：确保有可用的降级数据
                    ensureFallbackData()
                    notifying = false
                }
            }
        })
    }
    
    private fun parseUserInfo(scene : String, body:String){
        // 构建 UserInfo 对象
        val userInfo = UserInfo(body)
        // The tab config string comes from the UserInfo model, while the ABTest fields are read
        // from the same body through JsonObject.
        val userFeatureConfJson = userInfo.tabList
        logger.i("[V2] notify: tab config extracted from UserInfo")
        
        val uiJson = JsonObject(body)
        val abtRetCode = uiJson.optInt("abt_retcode", -1)
        // A missing abt_retcode defaults to -1, so ABTest data is saved only when the code is
        // explicitly 0 and abt_results is non-empty.
        if (abtRetCode == 0) {
            val abtResultData = uiJson.optString("abt_results", "")
            if (abtResultData.isNotEmpty()) {
                val userId = KCookieHelper.getCookieInfo().getUserId()
                // 按用户持久化保存 ABTest 结果
                    ResultFactory.createWithMessage(userId).putString("${traceIdKey}", uiJson.optString("front_end_trace_id", ""))
                    ResultFactory.createWithMessage(userId).putString("${abtResultKey}", abtResultData)
                // The cache entry is removed first so that getAbTestInfo rebuilds it from the
                // strings that were just stored instead of returning the previous result.
                abtCache.remove(userId)
                // 读取 ABTest 信息（缓存中没有时写入缓存）
                getAbTestInfo()
                logger.i("[V2] notify: ABTest data saved")
            }
        }
        processConfigUpdate(scene, userFeatureConfJson)
    }
    
    /**
     * 确保有可用的降级数据
     * 在网络请求失败时调用，内存中没有当前用户的数据时从 TabbarMetaManager 加载
     */
    private fun ensureFallbackData() {
        val userId = KCookieHelper.getCookieInfo().getUserId()
        val cache = memoryCache
        // If memory already holds a meta for this user, the failed request leaves it untouched.
        if (cache.first == userId && cache.second != null) return  // 内存已有数据
        
        logger.i("[V2] ensureFallbackData: ensuring fallback data available (network request failed)")
        
        // 网络失败且内存中没有，从数据库获取降级配置
        val (_, meta) = TabbarMetaManager.getMetaFromDbFirst()
        // meta may be null here; getTabbarMeta then treats the cache as a miss and loads again.
        memoryCache = Pair(userId, meta)
    }
    
      /**
     * 通过网络请求获取最新的Tab配置（CGI调用）
     * @param listener 请求结果回调
     */
    private fun fetchUserInfo(listener: ResponseCallback) {
        val cookieInfo = KCookieHelper.getCookieInfo()

        // Guests get an immediate callback with code -1 and an empty body, without a request and
        // without the UserInfoCallback wrapper.
        if(cookieInfo.isGuest()){
            logger.i("[V2] fetchUserInfo: guest not login, skip")
            listener.onResponse(-1, emptyMap(), "")
            return
        }

        val date = TimeUtil.getCurrentTimeMillis()
        // 携带 front_end_trace_id：时间戳 + (设备 ID + 时间戳) 的哈希
        val deviceId = DeviceModule().getDeviceId()
        // Takes two separate clock readings: the first is written out as decimal digits, followed
        // by 32 hex characters of the MD5 of deviceId joined with the second reading.
        val traceId = (date.toString()) + (deviceId + TimeUtil.getCurrentTimeMillis()).encodeUtf8().md5().hex()

        // 组装最新的用户信息上报内容
        val updateUserInfo = mutableMapOf<String, Any>(
            "front_end_trace_id" to traceId
        )
        if (moduleCodeList.isNotEmpty()) {
            updateUserInfo["abt_module_code_list"] = moduleCodeList
        }
        if (expIdList.isNotEmpty()) {
            updateUserInfo["abt_expid_list"] = expIdList
        }

        // 发起后台刷新请求
        RequestBuilder.create()
            .setHost(ServerUrls.getBaseUrl())
            .setModule(KModule.tabbar, "fetchUserInfo.v2")
            .setCookies(cookieInfo.cookieValues())
            .postParams(
                "/fbp/fund/v1/trpc.com.tencent.fit.fuapl.app.aggregate.ao.facade.FuaplAppAggregateAoService.QryWxUserInfo",
                updateUserInfo,
                 UserInfoCallback(listener,this)
                       )
    }
    
    /**
     * Forwards the response first, so parseUserInfo has stored any new ABTest data before
     * getAbTestInfo reads it; both run on success and on failure.
     */
    class UserInfoCallback(private val callback: ResponseCallback, private val service: TabServiceV2):
        ResponseCallback {
        override fun onResponse(code: Int, headers: Map<String, String>, body: String) {
            callback.onResponse(code, headers, body)
            service.getAbTestInfo()
        }
        
    }
    
    /**
     * 初始化 TabbarMetaManager 并加载初始缓存配置
     *
     * 功能说明：
     * 1. 检查是否已初始化，防止重复初始化
     * 2. 调用 TabbarMetaManager.getMetaFromDbFirst() 加载初始缓存配置
     * 3. 将加载结果缓存到 memoryCache，供后续 getTabbarMeta() 快速访问
     * 4. 以 init 场景触发 notify
     */
    private fun initService() {
        if (initialized) {
            logger.i("[V2] init: already initialized, skipping")
            return
        }
        
        logger.i("[V2] init: TabService initializing...")
        
        // 从本地缓存读取 Tab Meta
        val (fromCgi, meta) = TabbarMetaManager.getMetaFromDbFirst()
        val userId = KCookieHelper.getCookieInfo().getUserId()
        memoryCache = Pair(userId, meta)
        logger.i("[V2] init: loaded initial cache to memory, fromCgi=$fromCgi")
        initialized = true
        
        notifyScene("init", null)
    }
    
    /**
     * 返回当前生效的 Tab 配置。
     * 优先使用内存缓存，缓存缺失时通过 TabbarMetaManager 加载。
     */
    override fun getTabbarMeta(): TabbarMeta? {
        val userId = KCookieHelper.getCookieInfo().getUserId()
        logger.i("[V2] getTabbarMeta: userId=$userId")
        val cache = memoryCache
        // A hit needs both a matching user id and a non-null meta; after a user switch the id
        // differs, so the meta is reloaded and the cache is overwritten under the new user.
        if (cache.first == userId && cache.second != null) {
            logger.i("[V2] getTabbarMeta: return from memory cache")
            return cache.second!!
        } else {
            logger.i("[V2] getTabbarMeta: loading from TabbarMetaManager")
            val (fromCgi, meta) = TabbarMetaManager.getMetaFromDbFirst()
            memoryCache = Pair(userId, meta)
            ReporterHub.reportInfo(KModule.tabbar, "tab.service.v2.getmeta.loaded", "fromCgi=$fromCgi, meta: $meta")
            return meta
        }
    }
    
    /**
     * V2 does no work here; refreshes come only through notifyScene.
     */
    override fun refreshIfChanged() {
        logger.i("[V2] refreshMetaAndCallTabModuleIfChanged is no-op in V2, use notify instead.")
    }
    
    override fun getAbTestInfo():AbTestInfo{
        val userId = KCookieHelper.getCookieInfo().getUserId()
        // A cached entry exists only when its traceId was non-empty, so a user without a traceId
        // has their stored strings parsed again on every call.
        if(abtCache.get(userId)!=null){
            return abtCache.get(userId)!!
        }
        val traceId = ResultFactory.createWithMessage(userId).getString("${traceIdKey}", "") ?: ""
        // A missing stored result defaults to "[]", which decodes to an empty list; a parse
        // failure also gives an empty list, and either way the info string is "".
        val abExpIdsStr = ResultFactory.createWithMessage(userId).getString("${abtResultKey}", "[]") ?: "[]"
        val results = try {
            // 解析 ABTest 结果列表
            json.decodeFromString<List<ABTResultItem>>(abExpIdsStr)
        }catch (e: Exception){
            logger.e("[V2] getABTest: failed to parse ABTest result, error=${e.message}, using empty list")
            ReporterHub.reportError(
                module = KModule.tabbar,
                business = "tab.service.v2.abtest.parse.failed",
                info = "error=${e.message}"
            )
            emptyList()
        }
        //转换成字符串
        if (results.isNotEmpty()) {
            val abtVersionsBuilder = StringBuilder()
            val expVersionsBuilder = StringBuilder()
            results.forEach { item ->
                // 拼接 policy_id 字符串，格式: "policyid1,policyid2"
                val expPolicyId = "${item.exp_id}:${item.policy_id}"
                // The builders decide whether a comma is needed by checking expVersionsBuilder;
                // for example items (exp_id 1, policy_id 10) and (2, 20) give abt_versions "10,20"
                // and exp_versions "1:10,2:20".
                if(expVersionsBuilder.isEmpty()){
                    abtVersionsBuilder.append("${item.policy_id}")
                    expVersionsBuilder.append("${expPolicyId}")
                }else{
                    abtVersionsBuilder.append(",${item.policy_id}")
                    expVersionsBuilder.append(",${expPolicyId}")
                }
            }
            
            // The JSON text is built by string interpolation around the two joined lists.
            val info = AbTestInfo(traceId, "{\"abt_versions\":\"${abtVersionsBuilder}\", \"exp_versions\":\"${expVersionsBuilder}\"}")
            if(info.traceId!=""){
                abtCache.put(userId, info)
            }
            return info
        }else{
            val info = AbTestInfo(traceId, "")
            if(info.traceId!=""){
                abtCache.put(userId, info)
            }
            return info
        }
        
    }
    
    /**
     * Only stored here; the lists take effect on the next fetchUserInfo call.
     */
    override fun setAbTestParams(moduleCodeList: List<String>, expIdList: List<String>) {
        this.moduleCodeList = moduleCodeList
        this.expIdList = expIdList
    }

    override fun setUserId(userId: String) {
        // memoryCache is keyed by the user id, so a new user's meta is loaded on its next read.
    }

    /**
     * V2 ignores tab lists passed in here; configuration arrives only through notifyScene.
     */
    override fun saveTabList(tabList: String){
        logger.i("[V2] setTabListFromUserInfo is no-op in V2, config must come from notify flow.")
    }
    
    
    override fun isMetaChanged(showingMeta: TabbarMeta): Boolean {
        val userId = KCookieHelper.getCookieInfo().getUserId()
        // A user switch always counts as changed, whatever showingMeta holds.
        if (userId != memoryCache.first) {
            return true
        }
        // 判断传入的 meta 与当前内存缓存是否不同（简单比较 items 数量与 groupId）
        val cur = memoryCache.second
        if (cur == null) return true
        // Only item count and groupId by position are compared; other item fields are ignored, so
        // [a, b] against [a, b] with different titles returns false.
        if (cur.items.size != showingMeta.items.size) return true
        for (i in cur.items.indices) {
            if (cur.items[i].groupId != showingMeta.items[i].groupId) return true
        }
        return false
    }
    
}
