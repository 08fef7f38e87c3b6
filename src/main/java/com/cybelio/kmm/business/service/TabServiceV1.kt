/*
 * Keeps tab bar metadata and AB experiment results for the current uin, fetching both from one
 * user-info POST and pushing metadata changes to a listener and an event. When the feature flag is
 * not disabled, creating the instance registers a cookie observer and requests AB results once. On
 * login the observer reloads the tab list store, pushes, then requests either the tab list or only
 * the AB results. All requests go through requestUserInfo, which refuses to start while the
 * requesting flag is set. RefreshCallback runs the caller's handler, rebuilds AB info, then clears
 * the flag; cachedMeta pairs a uin with its metadata and is shared by getTabbarMeta, isMetaChanged
 * and compareMetaAndPushByScene.
 */
package com.cybelio.kmm.business.service

import com.cybelio.kmm.business.api.tabbar.v1.ABTResultItemV1
import com.cybelio.kmm.business.api.tabbar.v1.TabbarMetaV1
import com.cybelio.kmm.business.helper.KAppUtils
import com.cybelio.kmm.business.helper.KCookieHelper
import com.cybelio.kmm.kreporter.KModule

import i2.ImeWatcherModern

import kotlinx.coroutines.launch
import kotlinx.serialization.decodeFromString
import kotlinx.serialization.json.Json

import okio.ByteString

import r2.ResponseParser

import t2.FeatureFlags

import logging.Logger3
import t3.Loggers

import v3.Reporter

import w3.Session

/**
 * TabService 的 v1 默认实现。
 *
 * tabbar 元信息委托给 [w2.TabListStore]，AB 实验结果按 uin 存在本地存储中，
 * 并在内存里按 uin 缓存。
 */
@Suppress("UNUSED")
class TabServiceV1 : ImeWatcherModern {

    companion object {
        /**
         * Called on the main scope with the scene and metadata each time compareMetaAndPushByScene
         * pushes; its setter is private, so code outside this class cannot assign it.
         */
        var pushListener: ((String, TabbarMetaV1?) -> Unit)? = null
            private set

        /**
         * Building the instance runs the init block, so the cookie observer and the first AB fetch
         * start on first access.
         */
        val instance by lazy { createInstance() }

        private fun createInstance() = TabServiceV1()
    }

    /**
     * True while a user-info POST is outstanding: set in requestUserInfo and cleared in
     * RefreshCallback's finally block.
     */
    private var requesting = false

    private val logger by lazy { createLogger() }

    /**
     * Pairs the uin the metadata belongs to with that metadata; a null metadata makes
     * areMetasEqual report a difference.
     */
    private var cachedMeta = "" to null as TabbarMetaV1?

    private val jsonLazy by lazy { createJson() }
    private val traceIdKey = "front_end_trace_id"
    private val abResultKey = "user_ab_result"

    /**
     * Built AbTestInfo per uin; an entry is removed whenever new results are stored, so
     * getAbTestInfo rebuilds it from KvStore.
     */
    private val abTestCache = mutableMapOf<String, n2.AbTestInfo>()

    private fun createLogger() =
        Loggers.create("tab.service")

    // 只比较两份元信息中各项的 groupId
    private fun areMetasEqual(meta1: TabbarMetaV1?, meta2: TabbarMetaV1): Boolean {
        // A null first argument counts as different. Order matters: groupIds [a, b] against [b, a]
        // return false.
        if (meta1 == null) return false
        if (meta1.items.size != meta2.items.size) return false
        for (i in meta1.items.indices) {
            if (meta1.items[i].groupId != meta2.items[i].groupId) {
                return false
            }
        }
        return true
    }
    
    init {
        if (FeatureFlags.isDisabled().not()) {
            logger.i("tab service created...")

            KAppUtils.observeCookie(this) {
                val cookie = KCookieHelper.getCookie()
                // With neither a login nor a session there is nothing to load, so the event is
                // ignored.
                if (cookie.isLoggedIn().not() && cookie.hasSession().not()) {
                    return@observeCookie false
                }

                logger.i("login event: ${it.loginState()}")

                if (cookie.isLoggedIn() || cookie.hasSession()) {
                    logger.i("login event, isTabListSet: ${w2.TabListStore.isTabListSet()}")

                    w2.TabListStore.load()

                    // The push comes before any network request and uses what the store already
                    // holds; the login scene pushes even when the metadata is unchanged.
                    compareMetaAndPushByScene("login")

                    if (w2.TabListStore.isTabListSet().not()) {
                        // 登录成功的时候，拉一次
                        updateTabListInfo("login")
                    } else {
                        // tab 信息已存在时，仍尝试去拉 AB 试验数据
                        fetchAbTestResults()
                    }
                }

                return@observeCookie false
            }

            // Runs once per instance whatever the login state; it returns at once if the current
            // uin already has cached AB info.
            fetchAbTestResults()
        }
    }

    /**
     * 单独拉取 AB 试验结果
     */
    private fun fetchAbTestResults() {
        if (abTestCache[KCookieHelper.getCookie().uin()] != null) {
            return
        }

        requestUserInfo(object : q3.HttpCallback {
            override fun onResponse(code: Int, header: Map<String, String>, body: String) {
                // Only a response whose parsed second value is 0 is used; otherwise nothing is
                // stored.
                if (ResponseParser.parse(code, body).second != 0) {
                    return
                }
                val content = s3.JsonWrapper(body)
                if (content.getInt("abt_retcode", -1) == 0) {
                    val exps = content.getString("abt_results", "")
                    if (exps.isNotEmpty()) {
                        i3.KvStore.of(KCookieHelper.getCookie().uin()).putString(traceIdKey, content.getString("front_end_trace_id", ""))
                        i3.KvStore.of(KCookieHelper.getCookie().uin()).putString(abResultKey, exps)
                        // Dropping the entry lets the getAbTestInfo call in RefreshCallback, which
                        // runs after this handler, rebuild it from the values just stored.
                        abTestCache.remove(KCookieHelper.getCookie().uin())
                    }
                }
            }
        })
    }

    /**
     * 更新 tablist 和 abtest 信息，并尝试推送
     */
    private fun updateTabListInfo(scene: String) {
        logger.i("updateTabListInfoAndPushByScene: $scene")

        requestUserInfo(object : q3.HttpCallback {
            override fun onResponse(code: Int, header: Map<String, String>, body: String) {
                if (ResponseParser.parse(code, body).second == 0) {
                    val resp = p2.UserInfoResp(body)

                    // The list is saved and the store reloaded before the AB handling and the
                    // optional push below.
                    w2.TabListStore.saveTabList(resp.tabList())
                    w2.TabListStore.load()
                    val content = s3.JsonWrapper(body)
                    if (content.getInt("abt_retcode", -1) == 0) {
                        val exps = content.getString("abt_results", "")
                        if (exps.isNotEmpty()) {
                            i3.KvStore.of(KCookieHelper.getCookie().uin()).putString(traceIdKey, content.getString("front_end_trace_id", ""))
                            i3.KvStore.of(KCookieHelper.getCookie().uin()).putString(abResultKey, exps)
                            abTestCache.remove(KCookieHelper.getCookie().uin())
                            // 其中可能包含ab test的变更,尝试更新内存缓存
                            getAbTestInfo()
                        }
                    }
                }

                // Only the refresh scene compares and pushes here, because login already pushed
                // from the observer. This runs even after a failed response, comparing whatever
                // the store holds.
                if (scene == "refreshMetaAndCallTabModuleIfChanged") {
                    compareMetaAndPushByScene(scene)
                }
            }
        })
    }

    /**
     * 比较新旧的 tabbar 元信息，决定是否推送给刷新回调
     *
     * @param scene 触发此次元信息刷新的场景标识；为 "login" 时总会推送
     */
    private fun compareMetaAndPushByScene(scene: String) {
        // The uin and metadata are read on the background scope; cachedMeta is written and the
        // listener called on the main scope.
        m4.AppScopes.background().launch {
            val newest = KCookieHelper.getCookie().uin()
            val meta = w2.TabListStore.queryMeta()
            // Example: cached uin 1 with groupIds [a, b] against current uin 1 with [a, b] is the
            // same, so a non-login scene pushes nothing; uin 2 would push.
            val isSame = newest == cachedMeta.first && areMetasEqual(cachedMeta.second, meta.second)

            logger.i("login scene, isCgi: ${meta.first}, isSame: $isSame")

            if (!isSame || scene == "login") {
                // 缓存最新数据并推送给订阅者
                Reporter.report(KModule.tabbar, "tab.service.push", "scene: $scene, meta: ${meta.second}")

                m4.AppScopes.main().launch {
                    cachedMeta = newest to meta.second
                    q2.EventSender().send(mapOf("scene" to scene, "meta" to meta.second))

                    pushListener?.invoke(scene, meta.second)
                }
            }
        }
    }

    private fun requestUserInfo(callback: q3.HttpCallback) {
        // A call made while one is outstanding is dropped and its callback never runs, so a
        // refresh during a login fetch loses its push.
        if (requesting) {
            Logger3.log("user info requesting, abort!")
            return
        }

        requesting = true

        val serviceId = "FuaplAppAggregateAoService"
        val funcId = "QryWxUserInfo"

        val abTestCodes = listOf(
            "app_messagetab",
        )

        val abTestExpIds = listOf(
            "11295",
        )

        // The session token followed by a value computed from the device id joined with the token;
        // the same value is later stored per uin and read back by getAbTestInfo.
        val traceId = Session.token() + ByteString.h.c(q2.DeviceInfo().id() + Session.token()).x().u()

        val params = mapOf(
            "front_end_trace_id" to traceId,
            "abt_module_code_list" to abTestCodes,
            "abt_expid_list" to abTestExpIds,
        )

        val cookie = KCookieHelper.getCookie()

        r2.HttpRequest.newBuilder()
            .host(l2.HostConfig.baseUrl())
            .tag(KModule.tabbar, "fetchUserInfo")
            .cookie(cookie.cookieHeader())
            .post(
                "/fbp/fund/v1/trpc.com.tencent.fit.fuapl.app.aggregate.ao.facade.${serviceId}.${funcId}",
                params,
                RefreshCallback(callback, this)
            )
    }

    private class RefreshCallback(
        private val callback: q3.HttpCallback,
        private val tabService: TabServiceV1
    ) : q3.HttpCallback {
        override fun onResponse(code: Int, header: Map<String, String>, body: String) {
            // The finally block clears requesting even if the handler or getAbTestInfo throws, so
            // later requests are not blocked.
            try {
                callback.onResponse(code, header, body)
                tabService.getAbTestInfo()
            } finally {
                tabService.requesting = false
            }
        }
    }

    private fun createJson() =
        Json {
            c(true)
            f(true)
        }

    fun getTabbarMeta(): TabbarMetaV1 {
        // The store is reloaded on every call; the cached metadata is returned only when it
        // belongs to the current uin.
        w2.TabListStore.load()

        if (cachedMeta.first == KCookieHelper.getCookie().uin() && cachedMeta.second != null) {
            logger.i("getTabbarMeta from memery cache: ${cachedMeta.second}")
            return cachedMeta.second!!
        }

        val queryResult = w2.TabListStore.queryMeta()
        // Caching here means a later compareMetaAndPushByScene for this uin with the same groupIds
        // pushes only for login.
        cachedMeta = KCookieHelper.getCookie().uin() to queryResult.second

        // 调试埋点
        Reporter.report(KModule.tabbar, "tab.service.cold", "meta: ${cachedMeta.second}")

        return queryResult.second
    }

    fun refreshTabListIfNeeded() {
        // Anonymous users never trigger the request or the comparison.
        if (!KCookieHelper.getCookie().isAnonymous()) {
            // 先尝试一次 tab 拉取，拉取到了不一样的 tab 才尝试推
            updateTabListInfo("refreshMetaAndCallTabModuleIfChanged")
        }
    }

    fun setAbTestParams(moduleCodeList: List<*>, expIdList: List<*>) {
        // Accepts the parameters and only logs them; the lists sent by requestUserInfo do not
        // change.
        logger.i("setABTestParams(moduleCodeList=$moduleCodeList, expIdList=$expIdList) called on V1 TabServiceV1, no-op by design.")
    }

    fun saveTabList(tabList: String) {
        w2.TabListStore.saveTabList(tabList)
    }

    fun isMetaChanged(showingMeta: TabbarMetaV1): Boolean {
        // True when the uin changed or the groupIds differ, including when nothing is cached yet.
        return KCookieHelper.getCookie().uin() != cachedMeta.first
                || !areMetasEqual(cachedMeta.second, showingMeta)
    }

    fun getAbTestInfo(): n2.AbTestInfo {
        val newestUin = KCookieHelper.getCookie().uin()
        // A cached result for the current uin skips the KvStore reads and JSON decoding.
        abTestCache[newestUin]?.let {
            return it
        }

        val traceId = i3.KvStore.of(KCookieHelper.getCookie().uin()).getString(traceIdKey, "")!!
        // Missing results default to an empty JSON array, which decodes to an empty list and
        // yields AbTestInfo with blank experiment data.
        val exps = i3.KvStore.of(KCookieHelper.getCookie().uin()).getString(abResultKey, "[]")

        val abTests = jsonLazy.decodeFromString<List<ABTResultItemV1>>(exps!!)

        val result = if (abTests.isNotEmpty()) {
            val versionArr = StringBuilder()
            val expVersionArr = StringBuilder()

            // Example: items (exp_id 7, policy_id 3) and (exp_id 9, policy_id 5) give
            // {"abt_versions":"3,5", "exp_versions":"7:3,9:5"}.
            for (item in abTests) {
                val expVersion = "${item.exp_id}:${item.policy_id}"

                if (expVersionArr.isEmpty()) {
                    versionArr.append(item.policy_id)
                    expVersionArr.append(expVersion)
                } else {
                    versionArr.append(",${item.policy_id}")
                    expVersionArr.append(",${expVersion}")
                }
            }

            n2.AbTestInfo(traceId, """{"abt_versions":"$versionArr", "exp_versions":"$expVersionArr"}""")
        } else {
            n2.AbTestInfo(traceId, "")
        }

        // Caching only with a non-empty trace id means a uin without a stored trace id is read
        // from KvStore again on each call.
        if (result.traceId.isNotEmpty()) {
            abTestCache[newestUin] = result
        }

        return result
    }

}
