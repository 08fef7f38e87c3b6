/*
 * Keeps the X5 cookie store in step with the cookies held by KCookieHelper, and repeats each
 * write, flush and clear on the Android system CookieManager once onX5Inited has run with isX5
 * true. syncCookie2CookieManager reads the source cookies and login expiry and turns the expiry
 * into a Max-Age. It then writes every configured host through updateCookiesForHost and flushes.
 * updateCookieExpireForHosts rewrites the same cookies with a fresh Max-Age, and checkConsistency
 * compares the X5 values for each host in hostList against the source. applyConfig sets the flags
 * these paths read, and every public read or write except the flag setters holds one
 * ReentrantLock.
 */
package com.tencent.fennovex.webview.cookie

import android.webkit.CookieManager as SystemCookieManager
import app.hostconfig.HostConfigManager
import app.system.SafeRunner
import analytics.ReporterHub
import com.cybelio.kmm.business.helper.KCookieHelper
import com.cybelio.kmm.kreporter.KModule
import com.tencent.smtt.sdk.CookieManager
import kotlinx.datetime.Clock
import logging.Logger3
import java.util.concurrent.locks.ReentrantLock
import kotlin.concurrent.withLock

object CookieAdapter {
    /**
     * Hosts checked by checkConsistency until applyConfig supplies a non-empty fluxHosts list;
     * dotted and www forms of a domain are checked as separate entries.
     */
    private val defaultHosts = listOf("www.portal-one.example", ".portal-one.example", ".portal-two.example", "www.portal-two.example", ".portal-three.example", "www.portal-three.example")
    /**
     * Off by default, so checkConsistency returns an empty map until applyConfig sets it.
     */
    @Volatile
    private var consistencyCheckEnabled = false
    /**
     * When true, writes compare against existing cookies through CookieFilter; when false, a sync
     * clears all cookies first and then writes every key.
     */
    @Volatile
    private var bulkSetFlag = true
    @Volatile
    private var excludedKeys: List<String> = listOf("login_expire")
    @Volatile
    private var isX5 = false
    /**
     * Reentrant, so getCookieString can take it again while syncCookie2CookieManager already holds
     * it on the same thread.
     */
    private val lock = ReentrantLock()

    val hosts: List<String> get() = hostList
    /**
     * Built on first use; turns cookie acceptance on if it is off before any get or set.
     */
    private val x5Manager: CookieManager by lazy {
        CookieManager.getInstance().also {
            if (!it.acceptCookie()) {
                it.setAcceptCookie(true)
            }
        }
    }

    /**
     * Writes to the local log and also reports to the webview module under the "cookie" tag.
     */
    private fun logError(message: String) {
        Logger3.error(message)
        ReporterHub.reportError(KModule.webview, "cookie", message)
    }

    private fun logInfo(message: String) {
        Logger3.info(message)
        ReporterHub.reportInfo(KModule.webview, "cookie", message)
    }

    /**
     * Volatile so a list swapped by applyConfig is seen by the thread running checkConsistency.
     */
    @Volatile
    private var hostList: List<String> = defaultHosts

    /**
     * Does nothing for a host without a HostConfigManager entry, and skips hosts whose config sets
     * enableCookie to false (default true).
     */
    private fun updateCookiesForHost(host: String, maxAge: Long, cookies: Map<String, Any?>) {
        val config = HostConfigManager.findHostConfig(host) ?: return
        logInfo("updateCookiesForHost: [$host] $config")
        val enableCookie = config.optBoolean("enableCookie", true)
        if (enableCookie) {
            // A maxAge of 0 or less adds no Max-Age, which leaves a session cookie; maxAge 3600
            // gives "Max-Age=3600".
            val expireStr = if (maxAge > 0) "Max-Age=$maxAge" else ""
            //部分重置，存新删旧
            if(bulkSetFlag){
                // Entries returned with a null value are expired below, and the others are set
                // with the new value.
                val filter = CookieFilter(host, cookies)
                val old = getCookieString(host)
                val newData = filter.filterKeyEntries(old)
                newData.forEach { e ->
                    //需要删除的
                    if(e.value == null){
                        // An empty value with Max-Age=0 makes the store drop the cookie at once.
                        val value = "${e.key}=; domain=$host; path=/; Max-Age=0"
                        x5Manager.setCookie(host, value)
                        // Mirrors the write only after X5 init ran and reported isX5; a failure
                        // there is logged and the loop continues.
                        if (x5Ready && isX5) {
                            runCatching {
                                systemManager.setCookie(host, value)
                            }.onFailure { e ->
                                logError("CookieAdapter systemManager error: $e")
                            }
                        }
                    }else{
                        //需要设置的
                        val value = "${e.key}=${e.value}; domain=$host; path=/; $expireStr"
                        x5Manager.setCookie(host, value)
                        if (x5Ready && isX5) {
                            runCatching {
                                systemManager.setCookie(host, value)
                            }.onFailure { e ->
                                logError("CookieAdapter systemManager error: $e")
                            }
                        }
                    }
                }
            }else{
                // Every key is written as given, so a null value is stored as the text "null".
                cookies.forEach { (key, value) ->
                    val cookieValue = "$key=$value; domain=$host; path=/; $expireStr"
                    x5Manager.setCookie(host, cookieValue)
                    if (x5Ready && isX5) {
                        runCatching {
                            systemManager.setCookie(host, cookieValue)
                        }.onFailure { e ->
                            logError("CookieAdapter systemManager error: $e")
                        }
                    }
                }
            }
        }
    }

    /**
     * 校验各域名下 x5 中的 cookie 是否与 KCookieHelper 中的一致，返回 host -> 不一致的键值
     */
    @JvmStatic
    fun checkConsistency(from: String): Map<String, Any?> {

        // Checked before locking, so disabled calls return without waiting on the lock.
        if (!consistencyCheckEnabled) {
            Logger3.info("checkCookieConsistency: disabled by config, from=$from, skip")
            return emptyMap()
        }
        lock.withLock {
            val startTime = Clock.System.now().toEpochMilliseconds()
            return runCatching {
                val cookieInfo = KCookieHelper.getCookieInfo()
                val sourceCookies = cookieInfo.cookies
                // Excluded keys never appear in the result.
                val filteredSourceCookies = sourceCookies.filter { it.key !in excludedKeys }
                val inconsistent = mutableMapOf<String, Map<String, Any?>>()
                for (host in hostList) {
                    val cookieStr = x5Manager.getCookie(host)
                    // Each key maps to a list of values because a cookie string can hold the same
                    // key more than once.
                    val hostCookieMap = CookieFilter.parse(cookieStr)
                    val inconsistentKeys = mutableMapOf<String, Any?>()
                    for ((key, sourceValue) in filteredSourceCookies) {
                        val hostValues = hostCookieMap[key] ?: emptyList()
                        val sourceValueStr = sourceValue.toString()
                        // With source token=abc: host values [] or ["x"] or ["abc","x"] count as
                        // mismatches, while ["abc"] or ["abc","abc"] match; values are compared as
                        // toString text.
                        when {
                            hostValues.isEmpty() -> {
                                inconsistentKeys[key] = sourceValue
                            }
                            hostValues.size > 1 -> {
                                // 多个值，检查是否全部一致
                                if (hostValues.toSet().size > 1 || !hostValues.contains(sourceValueStr)) {
                                    inconsistentKeys[key] = sourceValue
                                }
                            }
                            else -> {
                                if (hostValues.first() != sourceValueStr) {
                                    inconsistentKeys[key] = sourceValue
                                }
                            }
                        }
                    }
                    // Only hosts with at least one mismatch are added, so an empty result means
                    // every host matched.
                    if (inconsistentKeys.isNotEmpty()) {
                        inconsistent[host] = inconsistentKeys
                    }
                }
                val endTime = Clock.System.now().toEpochMilliseconds()
                val cost = endTime - startTime
                if (inconsistent.isEmpty()) {
                    Logger3.info("checkCookieConsistency: all consistent, from=$from, cost=${cost}ms")
                } else {
                    Logger3.info("checkCookieConsistency: inconsistent, from=$from, count=${inconsistent.size} cost=${cost}ms detail=$inconsistent")
                    ReporterHub.reportInfo(
                        KModule.webview,
                        "cookie_consistency_fix",
                        mapOf(
                            "from" to from,
                            "cost" to cost,
                            "detail" to inconsistent
                        )
                    )
                }
                inconsistent
            }.getOrElse { e ->
                logError("checkCookieConsistency error: $e")
                // An exception also returns an empty map, which looks the same as "all consistent"
                // to the caller; only the report tells them apart.
                ReporterHub.reportError(KModule.webview, "cookie_consistency_error", e.message ?: "unknown")
                emptyMap()
            }
        }
    }

    /**
     * The system flush runs only while mirroring is active; SafeRunner wraps the whole flush.
     */
    private fun flush() {
        SafeRunner.invokeSafely("SetCookie_X5Flush") {
            if (Logger3.isDebugEnabled()) {
                Logger3.info("SetCookie_X5Flush")
            }
            x5Manager.flush()
            if (x5Ready && isX5) {
                runCatching {
                    systemManager.flush()
                }.onFailure { e ->
                    logError("CookieAdapter systemManager error: $e")
                }
            }
        }
    }

    private val systemManager: SystemCookieManager by lazy {
        SystemCookieManager.getInstance().also {
            if (!it.acceptCookie()) {
                it.setAcceptCookie(true)
            }
        }
    }

    @JvmStatic
    fun getCookieString(url: String): String {
        lock.withLock {
            // A null from X5 is returned as an empty string.
            return x5Manager.getCookie(url) ?: ""
        }
    }

    /**
     * 应用动态配置字段；fluxHosts / excludeKeys 为空时保留原值。
     */
    @JvmStatic
    fun applyConfig(
        fluxHosts: List<String>?,
        closeCheckCookie: Boolean,
        bulkSet: Boolean,
        excludeKeys: List<String>?
    ) {
        // Null or empty input keeps the previous host list.
        if (!fluxHosts.isNullOrEmpty()) hostList = fluxHosts
        // The boolean is stored as given, so passing true turns checking on.
        consistencyCheckEnabled = closeCheckCookie
        bulkSetFlag = bulkSet
        if (!excludeKeys.isNullOrEmpty()) excludedKeys = excludeKeys
    }

    @Volatile
    private var x5InitDone = false

    @JvmStatic
    fun onX5Inited(isX5: Boolean) {
        // isX5 is written before x5InitDone, so a reader that sees x5Ready true also sees this
        // isX5 value.
        this.isX5 = isX5
        x5InitDone = true
        Logger3.info("CookieAdapter.onX5Inited: isX5=$isX5")
    }

    val bulkSet: Boolean
        get() = bulkSetFlag

    val x5Ready: Boolean
        get() = x5InitDone

    @JvmStatic
    fun removeAllCookieSync() {
        lock.withLock {
            removeAllCookieSyncInternal()
        }
    }

    private fun removeAllCookieSyncInternal() {
        logInfo("removeAllCookieSyncInternal")
        runCatching {
            SafeRunner.invokeSafely("removeAllCookieSync_X5") {
                x5Manager.removeAllCookie()
                if (x5Ready && isX5) {
                    runCatching {
                        // A null callback means nothing is notified when the removal completes.
                        systemManager.removeAllCookies(null)
                    }.onFailure { e ->
                        logError("CookieAdapter systemManager error: $e")
                    }
                }
                // Flushes so the cleared state is persisted, not only held in memory.
                flush()
            }
        }.onFailure { e ->
            logError("removeAllCookieSyncInternal error: $e")
        }
    }

    @JvmStatic
    fun syncCookie2CookieManager() {
        lock.withLock {
            SafeRunner.invokeSafely("SetCookie_update") {
                Logger3.info("syncCookie2CookieManager")
                val cookieInfo = KCookieHelper.getCookieInfo()
                val cookies = cookieInfo.cookies
                val hosts = HostConfigManager.getConfigs()
                val loginExpire = cookieInfo.loginExpire
                // loginExpire is treated as epoch seconds; if it is 1000 seconds after now, maxAge
                // becomes 1000.
                if (loginExpire <= 0L) {
                    logError("Invalid login_expire: $loginExpire")
                    return@invokeSafely
                }
                val now = Clock.System.now().epochSeconds
                val maxAge = loginExpire - now
                if (maxAge <= 0) {
                    logError("Cookie will expire immediately, maxAge: $maxAge")
                    return@invokeSafely
                }
                // Only the non-bulk path clears everything, because the bulk path expires stale
                // keys itself.
                if (!bulkSetFlag) {
                    removeAllCookieSyncInternal()
                }
                // Covers every host in HostConfigManager's configs, not hostList.
                hosts.keys.forEach { host ->
                    updateCookiesForHost(host, maxAge, cookies)
                }
                flush()
            }
        }
    }

    /**
     * Builds one string per cookie, always with Max-Age, and hands it to callback; a failure on
     * one cookie is logged and the rest still run.
     */
    private fun setCookieExpire(
        cookies: Map<String, Any>,
        maxAge: Long,
        host: String,
        callback: (String) -> Unit
    ) {
        cookies.forEach { (key, value) ->
            runCatching {
                val setStr = "$key=$value; domain=$host; path=/; Max-Age=$maxAge"
                callback(setStr)
                setStr
            }.onFailure { e ->
                logError("Failed to update cookie expire for host: $host - ${e.message}")
            }
        }
    }

    /**
     * Applies the new expiry to every host that has a config.
     */
    fun updateCookieExpire(loginExpire: Long) {
        updateCookieExpireForHosts(loginExpire, HostConfigManager.getConfigs().keys.toList())
    }

    /**
     * Runs the same expiry checks as syncCookie2CookieManager but logs them as info; it neither
     * clears nor expires stale keys.
     */
    fun updateCookieExpireForHosts(loginExpire: Long, targetHosts: List<String>) {
        lock.withLock {
            Logger3.info("updateCookieExpire: $loginExpire")
            if (loginExpire <= 0L) {
                logInfo("Invalid loginExpire: $loginExpire")
                return
            }

            val now = Clock.System.now().epochSeconds

            val maxAge = loginExpire - now
            if (maxAge <= 0) {
                logInfo("Cookie will expire immediately, maxAge: $maxAge")
                return
            }

            // Collects each host's config text so all of them go out in one log line.
            val buff = mutableMapOf<String, String>()
            val cookies = KCookieHelper.getCookieInfo().cookies

            targetHosts.forEachIndexed { index, host ->
                val config = HostConfigManager.findHostConfig(host) ?: return@forEachIndexed
                buff[host] = config.toString()
                val enableCookie = config.optBoolean("enableCookie", true)
                if (enableCookie) {
                    setCookieExpire(cookies, maxAge, host) { value ->
                        x5Manager.setCookie(host, value)
                        if (x5Ready && isX5) {
                            runCatching {
                            systemManager.setCookie(host, value)
                        }.onFailure { e ->
                            logError("CookieAdapter systemManager error: $e")
                        }
                    } }

                }
            }


            logInfo("""updateCookieExpire: 
                $buff
            """.trimIndent())
            // One flush after all hosts are written persists the batch.
            flush()

        }
    }
}
