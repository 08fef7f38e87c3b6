/*
 * Supplies the tab bar's meta and the user's A/B test info, caching each in memory under the
 * cookie's uinKey so that a different login reads afresh. Meta comes from TabListManager, read
 * DB-first, and changes are pushed to the tab module from a background coroutine, with the cache
 * update done on the main one. A/B results arrive in the same user-info request that carries the
 * tab list; they are written to per-uinKey storage and decoded on demand into an AbTestInfo. Only
 * one user-info request runs at a time, guarded by userInfoRequesting, which UserInfoCallback
 * clears. Login events and construction start the fetches only when TabSwitch is disabled.
 */
package com.cybelio.kmm.business.service

import abtest.AbTestInfo
import net.garrobex.ResponseCallback
import com.cybelio.kmm.business.api.tabbar.ABTResultItem
import com.cybelio.kmm.business.api.tabbar.TabbarMeta
import com.cybelio.kmm.business.helper.KCookieHelper
import com.cybelio.kmm.kreporter.KModule
import coroutine.AppCoroutineScope
import app.gray.TabSwitch
import app.jsbridge.DeviceModule
import app.jsbridge.TabModule
import app.json.JsonObject
import kotlinx.coroutines.launch
import kotlinx.serialization.decodeFromString
import kotlinx.serialization.json.Json
import log.Logger
import logging.Logger2
import logging.LoggerFactory
import okio.ByteString.Companion.encodeUtf8
import analytics.ReporterHub
import netreq.RequestBuilder
import netreq.ResponseParser
import app.config.ServerUrls
import storage.ResultFactory as KStatStateManager
import tab.ITabService
import app.tabbar.TabService as TabListManager
import app.device2.TimeUtil
import model.UserInfo

class TabService : ITabService, cos.model.TabService {

    // Forwards the response, refreshes the cached A/B test info and releases the request guard.
    class UserInfoCallback(private val callback: ResponseCallback, private val service: TabService): ResponseCallback {
        override fun onResponse(idx: Int, headers: Map<String, String>, data: String) {
            try {
                callback.onResponse(idx, headers, data)
                service.getAbTestInfo()
            } finally {
                service.userInfoRequesting = false
            }
        }
    }

    /**
     * Set in fetchUserInfo before sending; a second call made while it is true is dropped, not
     * queued.
     */
    private var userInfoRequesting = false

    /**
     * Holds the uinKey the meta was cached for, paired with that meta; an empty key with null
     * means nothing is cached.
     */
    private var cachedMeta: Pair<String, TabbarMeta?> = Pair("", null)
    private val logger: Logger2 by lazy { createLogger() }
    private val json: Json by lazy { createJson() }
    private val traceIdKey = "front_end_trace_id"
    private val abResultKey = "user_ab_result"

    /**
     * A/B info per uinKey; an entry is only added when its trace id is non-empty.
     */
    private val abResultCache = LinkedHashMap<String, AbTestInfo>()

    override fun getTabbarMeta(): TabbarMeta {
            TabListManager.fetchAndCacheMeta()
            // The cache hits only for the same uinKey and a non-null meta; otherwise the DB-first
            // read below refills it.
            if (cachedMeta.first == KCookieHelper.getCookieInfo().uinKey && cachedMeta.second != null) {
                logger.i("getTabbarMeta from memery cache: ${cachedMeta.second}")
                return cachedMeta.second!!
            }
            val dbMeta = TabListManager.getMetaFromDbFirst()
            cachedMeta = Pair(KCookieHelper.getCookieInfo().uinKey, dbMeta.second)
            ReporterHub.reportInfo(KModule.tabbar, "tab.service.cold", "meta: ${cachedMeta.second}")
            return dbMeta.second
        }

    override fun getAbTestInfo(): AbTestInfo {
            val uinKey = KCookieHelper.getCookieInfo().uinKey
            if (abResultCache[uinKey] != null) return abResultCache[uinKey]!!
            val traceId = KStatStateManager.createWithMessage(KCookieHelper.getCookieInfo().uinKey).getString(traceIdKey, "")!!
            // Stored results default to an empty JSON array, which yields an AbTestInfo with no
            // versions.
            val abResult = KStatStateManager.createWithMessage(KCookieHelper.getCookieInfo().uinKey).getString(abResultKey, "[]")
            val results: List<ABTResultItem> = json.decodeFromString(abResult!!)
            val abTestInfo = if (results.isNotEmpty()) {
                val versions = StringBuilder()
                val pss = StringBuilder()
                for (item in results) {
                    // Example: items (exp 5, policy 7) and (exp 6, policy 9) give abt_versions
                    // "7,9" and exp_versions "5:7,6:9".
                    val ps = "${item.exp_id}:${item.policy_id}"
                    if (pss.isEmpty()) {
                        versions.append(item.policy_id)
                        pss.append(ps)
                    } else {
                        versions.append(",${item.policy_id}")
                        pss.append(",${ps}")
                    }
                }
                AbTestInfo(traceId, """{"abt_versions":"$versions", "exp_versions":"$pss"}""")
            } else {
                AbTestInfo(traceId, "")
            }
            // Info without a trace id is not cached, so it is rebuilt from storage on each call
            // until a fetch stores one.
            if (abTestInfo.traceId != "") {
                abResultCache[uinKey] = abTestInfo
            }
            return abTestInfo
        }

    override fun isMetaChanged(showingMeta: TabbarMeta): Boolean {
        // True when the login changed since caching, or when the group ids differ from the meta
        // being shown.
        return KCookieHelper.getCookieInfo().uinKey != cachedMeta.first || !isSameGroups(cachedMeta.second, showingMeta)
    }

    override fun notifyScene(scene: String, extra: String?) {
        logger.i("notify(scene=$scene) called on V1 TabService, no-op by design.")
    }

    override fun refreshIfChanged() {
        // Guests never trigger the user-info request.
        if (!KCookieHelper.getCookieInfo().isGuest()) {
            updateTabListAndPush("refreshMetaAndCallTabModuleIfChanged")
        }
    }

    /** The meta is cached for the login's uin key: a new user's meta is read again on the next call. */
    override fun setUserId(userId: String) {
        cachedMeta = Pair("", null)
    }

    override fun saveTabList(tabList: String) {
        TabListManager.saveUserTabList(tabList)
    }

    private fun compareAndPushByScene(scene: String) {
        AppCoroutineScope.background().launch {
            val uinKey = KCookieHelper.getCookieInfo().uinKey
            val dbMeta = TabListManager.getMetaFromDbFirst()
            // A null cached meta counts as different, so the first compare after a reset always
            // pushes.
            val isSame = uinKey == cachedMeta.first && isSameGroups(cachedMeta.second, dbMeta.second)
            logger.i("login scene, isCgi: ${dbMeta.first}, isSame: $isSame")
            // The login scene pushes even when nothing changed.
            if (!isSame || scene == "login") {
                ReporterHub.reportInfo(KModule.tabbar, "tab.service.push", "scene: $scene, meta: ${dbMeta.second}")
                AppCoroutineScope.main().launch {
                    // The cache is updated on the main coroutine together with the push, so it
                    // matches what the tab module was told.
                    cachedMeta = Pair(uinKey, dbMeta.second)
                    TabModule().onTabBarChanged(mapOf("scene" to scene, "meta" to dbMeta.second))
                }
            }
        }
    }

    private fun updateTabListAndPush(scene: String) {
        logger.i("updateTabListInfoAndPushByScene: $scene")
        fetchUserInfo(object : ResponseCallback {
            override fun onResponse(idx: Int, headers: Map<String, String>, data: String) {
                val response = ResponseParser.parseResponse(idx, data)
                // A nonzero parse code skips all saving, but the refresh scene below still
                // compares and pushes.
                if (response.first == 0) {
                    val userInfo: UserInfo = UserInfo(data)
                    TabListManager.saveUserTabList(userInfo.tabList)
                    TabListManager.fetchAndCacheMeta()
                    val json = JsonObject(data)
                    if (json.optInt("abt_retcode", -1) == 0) {
                        val abResult = json.optString("abt_results", "")
                        if (abResult.isNotEmpty()) {
                            KStatStateManager.createWithMessage(KCookieHelper.getCookieInfo().uinKey).putString(traceIdKey, json.optString("front_end_trace_id", ""))
                            KStatStateManager.createWithMessage(KCookieHelper.getCookieInfo().uinKey).putString(abResultKey, abResult)
                            // Evicting before recomputing makes getAbTestInfo rebuild from the
                            // just-stored results instead of returning the old cached info.
                            abResultCache.remove(KCookieHelper.getCookieInfo().uinKey)
                            this@TabService.getAbTestInfo()
                        }
                    }
                }
                // The login scene already pushed from the cookie listener before this fetch, so
                // only the refresh scene compares here.
                if (scene == "refreshMetaAndCallTabModuleIfChanged") {
                    compareAndPushByScene(scene)
                }
            }
        })
    }

    private fun fetchAbTestResults() {
        // If info is already cached for this user, no request is made.
        if (abResultCache[KCookieHelper.getCookieInfo().uinKey] != null) return
        fetchUserInfo(object : ResponseCallback {
            override fun onResponse(idx: Int, headers: Map<String, String>, data: String) {
                val response = ResponseParser.parseResponse(idx, data)
                if (response.first == 0) {
                    val json = JsonObject(data)
                    if (json.optInt("abt_retcode", -1) == 0) {
                        val abResult = json.optString("abt_results", "")
                        // Only storage is written here; UserInfoCallback then calls getAbTestInfo,
                        // which decodes it into the cache.
                        if (abResult.isNotEmpty()) {
                            KStatStateManager.createWithMessage(KCookieHelper.getCookieInfo().uinKey).putString(traceIdKey, json.optString("front_end_trace_id", ""))
                            KStatStateManager.createWithMessage(KCookieHelper.getCookieInfo().uinKey).putString(abResultKey, abResult)
                        }
                    }
                }
            }
        })
    }

    private fun fetchUserInfo(callback: ResponseCallback) {
        if (userInfoRequesting) {
            Logger.log("user info requesting, abort!")
            return
        }
        userInfoRequesting = true
        // The trace id is the current millis followed by the MD5 hex of the device id joined with
        // the millis, which is read a second time.
        val traceId = TimeUtil.getCurrentTimeMillis().toString() + (DeviceModule().getDeviceId() + TimeUtil.getCurrentTimeMillis()).encodeUtf8().md5().hex()
        // The module code and experiment id lists are fixed, so every request asks for the same
        // experiments.
        val params = mapOf(
            "front_end_trace_id" to traceId,
            "abt_module_code_list" to listOf("app_messagetab"),
            "abt_expid_list" to listOf("11295")
        )
        val uinInfo = KCookieHelper.getCookieInfo()
        RequestBuilder.factory.create()
            .setHost(ServerUrls.getBaseUrl())
            .setModule(KModule.tabbar, "fetchUserInfo")
            .setCookies(uinInfo.cookieValues())
            .postParams("/fbp/fund/v1/trpc.com.tencent.fit.fuapl.app.aggregate.ao.facade.FuaplAppAggregateAoService.QryWxUserInfo", params, UserInfoCallback(callback, this))
    }

    private fun isSameGroups(meta1: TabbarMeta?, meta2: TabbarMeta): Boolean {
        if (meta1 == null) return false
        // Two metas match only when their item counts agree and their group ids match position by
        // position; other item fields are ignored.
        if (meta1.items.size != meta2.items.size) return false
        for (i in 0 until meta1.items.size) {
            val group1 = meta1.items[i].groupId
            val group2 = meta2.items[i].groupId
            if (group1 != group2) {
                return false
            }
        }
        return true
    }

    init {
        // With TabSwitch enabled, no listener is registered and nothing is fetched at
        // construction.
        if (!TabSwitch.isEnabled()) {
            logger.i("tab service created...")
            KCookieHelper.addCookieListener { handler ->
                logger.i("login event: ${handler.uin}")
                // Runs on any cookie change that has login info or an expired login. The meta push
                // happens first, then either the full tab-list fetch when none is saved, or just
                // the A/B fetch.
                if (KCookieHelper.getCookieInfo().hasLoginInfo() || KCookieHelper.getCookieInfo().isLoginExpired()) {
                    logger.i("login event, isTabListSet: ${TabListManager.hasUserTabList()}")
                    TabListManager.fetchAndCacheMeta()
                    compareAndPushByScene("login")
                    if (!TabListManager.hasUserTabList()) {
                        updateTabListAndPush("login")
                    } else {
                        fetchAbTestResults()
                    }
                }
            }
            fetchAbTestResults()
        }
    }

    private fun createLogger(): Logger2 {
        return LoggerFactory.create("tab.service")
    }

    private fun createJson(): Json {
        val json = Json {
            // Unknown keys in stored results are ignored, and nulls or unknown enum values for
            // fields with defaults fall back to those defaults.
            ignoreUnknownKeys = true
            coerceInputValues = true
        }
        return json
    }
}
