/*
 * Caches the login cookie, which is parsed from the stored "logininfo" string, and tells listeners
 * when it changes. Every write goes through updateCookieInternal: it stores the raw string, drops
 * the cache, re-reads it, and compares the old and new maps with login_expire left out. Only a
 * real difference starts all listeners at once on the app scope and waits for them. setCookie,
 * clearCookies and setCookieExpire return at once and report through an optional callback, while
 * updateCookie and resetCookie suspend until the listeners finish. The cache and the listener list
 * are guarded by this object's monitor.
 */
package com.cybelio.kmm.business.helper

import com.cybelio.kmm.kjson.JsonUtils
import coroutine.AppCoroutineScope
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.launch
import logging.Logger3
import model.CookieInfo
import storage.ResultFactory

object KCookieHelper {
    private var cachedCookieInfo: CookieInfo? = null
    private val cookieListeners = mutableListOf<suspend (CookieInfo) -> Unit>()

    /**
     * Applies the modifier to a copy of the current cookies and encodes the result as JSON
     */
    private fun encodeCookie(modifier: (MutableMap<String, Any?>) -> Unit): String {
        // Works on a new map, so the modifier never changes the cached CookieInfo.
        val cookies = getCookieInfo().getInfoMap().toMutableMap()
        modifier(cookies)
        return JsonUtils.toJsonString(cookies)
    }

    /** The current login cookie, as the widget helpers read it. */
    val cookieInfo: CookieInfo @JvmName("currentCookieInfo") get() = getCookieInfo()

    @JvmStatic
    @Synchronized
    fun getCookieInfo(): CookieInfo {
        if (cachedCookieInfo == null) {
            // When nothing has been stored, an empty string is parsed.
            cachedCookieInfo = CookieInfo(ResultFactory.FACTORY.createEmpty().getString2("logininfo", ""))
        }
        return cachedCookieInfo!!
    }

    @JvmStatic
    fun hasLoginInfo(): Boolean {
        val cookieInfo = getCookieInfo()
        return cookieInfo.hasLoginInfo()
    }

    fun isLoginExpired(): Boolean {
        val cookieInfo = getCookieInfo()
        return cookieInfo.isLoginExpired()
    }

    private fun cookieChanged(
        oldInfo: CookieInfo,
        newInfo: CookieInfo,
    ): Boolean {
        val cookies1 = oldInfo.getInfoMap()
        val cookies2 = newInfo.getInfoMap()
        // A size mismatch counts as a change even when the extra key is login_expire. For example,
        // old {uid} and new {uid, login_expire} give sizes 1 and 2, so the result is true.
        // Replacing an existing login_expire value keeps the sizes equal and returns false.
        if (cookies1.size != cookies2.size) return true
        for ((key, value) in cookies1) {
            if (key == "login_expire") {
                continue
            }
            if (value != cookies2[key]) {
                return true
            }
        }
        return false
    }

    /**
     * Check if user is logged in
     */
    @JvmStatic
    fun isLoggedIn(): Boolean {
        val cookieInfo = getCookieInfo()
        return cookieInfo.isLoggedIn()
    }

    /**
     * Add listener for cookie changes
     */
    @Synchronized
    fun addCookieListener(listener: suspend (CookieInfo) -> Unit) {
        // Duplicates are detected by lambda equality, so adding the same instance twice keeps one
        // entry.
        if (listener !in cookieListeners) {
            cookieListeners.add(listener)
        }
    }

    suspend fun resetCookie() {
        updateCookie("")
    }

    @JvmStatic
    fun clearCookies(callback: ((CookieInfo) -> Unit)?) {
        setCookie("", callback)
    }

    suspend fun updateCookie(kcookie: String): CookieInfo {
        return updateCookieInternal(kcookie)
    }

    /**
     * Set cookie from string
     */
    @Synchronized
    fun setCookie(
        kcookie: String,
        callback: ((CookieInfo) -> Unit)?,
    ) {
        // The monitor covers only the launch and not the update itself, so concurrent calls are
        // not guaranteed to finish in the order they were made. The callback runs inside the
        // launched coroutine.
        AppCoroutineScope.scope().launch {
            val cookieInfo = updateCookieInternal(kcookie)
            callback?.invoke(cookieInfo)
        }
    }

    fun setCookieExpire(
        expire: String,
        callback: ((CookieInfo) -> Unit)?,
    ) {
        // Reads the current cookie at call time, adds the expiry, and writes the whole map back as
        // JSON.
        val json = encodeCookie { putLoginExpire(expire, it) }
        setCookie(json, callback)
    }

    private fun putLoginExpire(
        expire: String,
        map: MutableMap<String, Any?>,
    ) {
        map["login_expire"] = expire
    }

    private suspend fun updateCookieInternal(kcookie: String): CookieInfo {
        val os: CookieInfo
        val cookieInfo: CookieInfo
        // Storing the string, clearing the cache and re-reading happen under one lock, so
        // getCookieInfo never sees the new stored value paired with the old cache.
        synchronized(this) {
            os = getCookieInfo()
            ResultFactory.FACTORY.createEmpty().putString2("logininfo", kcookie)
            cachedCookieInfo = null
            cookieInfo = getCookieInfo()
        }
        if (cookieChanged(os, cookieInfo)) {
            // The list is copied under the lock, so a listener added while notification runs does
            // not change this iteration.
            val listenersCopy: List<suspend (CookieInfo) -> Unit> = synchronized(this) { cookieListeners.toList() }
            listenersCopy
                .map { listener ->
                    AppCoroutineScope.scope().async {
                        // Each failure is logged inside its own async, so one failing listener
                        // does not make awaitAll throw or hide the other listeners.
                        try {
                            listener.invoke(cookieInfo)
                        } catch (e: Throwable) {
                            Logger3.error("invoke ICookies listener error: $e")
                        }
                    }
                }.awaitAll()
        }
        return cookieInfo
    }
}
