/*
 * Tracks a numeric security level for the current cookie user and tells registered listeners when
 * it is recomputed. State lives in one lazily created LoginInfo that holds the user id, the level
 * and a timestamp, and the first read of level builds it from the cookie. A cookie change triggers
 * refreshAndNotify, while refreshLevel can be called directly and can raise a logged-in user to
 * level 2. Each recompute resets the timestamp to 0. It then calls every listener with whether the
 * user id is unchanged, the old level and the new level.
 */
package com.cybelio.kmm.business.security

import app.state.AppState
import com.cybelio.kmm.business.helper.KCookieHelper
import log.Logger
import loginstate.LoginStateHub
import security.LoginInfo
import app.device2.TimeUtil

object SecurityLevelManager {

    private val listenerList: MutableList<(Boolean, Int, Int) -> Unit> by lazy { mutableListOf() }
    private val stateHolder: LoginInfo by lazy {
        LoginInfo(
            KCookieHelper.getCookieInfo().getUserId(),
            computeLevel(),
            0L
        )
    }

    private fun computeLevel(): Int {
        // Level is 0 when the cookie has no login info or the login has expired, otherwise 1; `or`
        // evaluates both checks.
        return if (!KCookieHelper.hasLoginInfo() or KCookieHelper.isLoginExpired()) 0 else 1
    }

    private fun getListeners(): MutableList<(Boolean, Int, Int) -> Unit> {
        return listenerList
    }

    private fun getState(): LoginInfo {
        return stateHolder
    }

    private fun updateTimestamp() {
        getState().timestamp = TimeUtil.getCurrentTimeMillis()
    }

    private fun checkExpiry() {
        val currentTime = TimeUtil.getCurrentTimeMillis()
        val interval = if (AppState.config.isDebug) 0 else -1
        val isExpired = interval > 0 && currentTime - getState().timestamp > interval
        if (isExpired) refreshAndNotify()
    }

    private fun refreshAndNotify() {
        val oldUin = getState().uin
        val oldLevel = getState().status
        with(getState()) {
            uin = KCookieHelper.getCookieInfo().getUserId()
            status = computeLevel()
            timestamp = 0
        }
        // Listeners get: whether the user is still the same, the previous level and the new level.
        getListeners().forEach { handler ->
            handler.invoke(
                oldUin == getState().uin,
                oldLevel,
                getState().status
            )
        }
    }

    val level: Int
        get() = getState().status

    fun addListener(handler: (Boolean, Int, Int) -> Unit) {
        // Duplicates are skipped by equality, so adding the same lambda instance twice registers
        // it once.
        if (!getListeners().contains(handler)) getListeners().add(handler)
    }

    fun refreshLevel(): Int {
        val oldUin = getState().uin
        val oldLevel = getState().status
        val newUin = KCookieHelper.getCookieInfo().getUserId()
        with(getState()) {
            uin = newUin
            // Example: a logged-in user gets 2; a user with unexpired login info who is not logged
            // in gets 1; anyone else gets 0.
            status = if (KCookieHelper.isLoggedIn()) 2 else computeLevel()
            timestamp = 0
        }
        getListeners().forEach { handler ->
            handler.invoke(
                oldUin == getState().uin,
                oldLevel,
                getState().status
            )
        }
        return getState().status
    }

    init {
        KCookieHelper.addCookieListener {
            Logger.log("Security namager user changed...")
            refreshAndNotify()
        }
        // Login records the current time as the timestamp; logout runs checkExpiry instead.
        LoginStateHub.register { loggedIn ->
            if (loggedIn) {
                updateTimestamp()
            } else {
                checkExpiry()
            }
        }
    }
}
