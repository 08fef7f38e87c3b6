package com.cybelio.kmm.business.helper

import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import model.UserInfo
import storage.ResultFactory

/**
 * Manages user information storage and retrieval
 */
object KUserInfoHelper {
    private var cachedUserInfo: UserInfo? = null
    private val listeners = mutableListOf<UserInfoChangeListener>()
    private val listenerMutex = Mutex()

    /**
     * Get current UserInfo
     */
    fun getUserInfo(): UserInfo {
        if (cachedUserInfo == null) {
            cachedUserInfo =
                UserInfo(
                    ResultFactory.FACTORY
                        .createEmpty()
                        .getString2(
                            "userinfo",
                            "",
                        ),
                )
        }
        return cachedUserInfo!!
    }

    private fun notifyListeners(
        oldUserInfo: UserInfo?,
        newUserInfo: UserInfo?,
    ) {
        // Hold the lock only while copying references (fast). Do NOT run listener code while holding the lock.
        val listenersCopy = runBlocking { listenerMutex.withLock { listeners.toList() } }

        listenersCopy.forEach { listener ->
            try {
                // Listeners run synchronously on the caller's thread, in registration order.
                listener.onUserInfoChanged(oldUserInfo, newUserInfo)
            } catch (e: Exception) {
                // Log the exception but continue notifying other listeners
                println("Error in UserInfoChangeListener: ${e.message}")
                e.printStackTrace()
            }
        }
    }

    /**
     * Clear user info and notify listeners
     */
    @JvmStatic
    fun clearUserInfo() {
        // Store old value for listener
        val oldUserInfo =
            if (cachedUserInfo?.getInfoMap()?.isNotEmpty() == true) {
                cachedUserInfo
            } else {
                null
            }

        // Clear from storage
        ResultFactory.FACTORY
            .createEmpty()
            .remove2(
                "userinfo",
            )
        cachedUserInfo = null

        // Notify listeners if we had user info before
        if (oldUserInfo != null) {
            // Listeners hear of a clear only when the cache held a non-empty map. If the info was
            // never loaded, nobody is notified, even when storage held data.
            notifyListeners(oldUserInfo, null)
        }
    }

    /**
     * Update user info with new string value
     * Notifies listeners afterwards
     */
    fun updateUserInfo(kuinfo: String): UserInfo {
        // Store old value for listener
        val oldUserInfo =
            if (cachedUserInfo?.getInfoMap()?.isNotEmpty() == true) {
                cachedUserInfo
            } else {
                null
            }

        // Update storage
        ResultFactory.FACTORY
            .createEmpty()
            .putString2(
                "userinfo",
                kuinfo,
            )
        // Dropping the cache makes getUserInfo parse the stored string. Listeners are notified on
        // every update, even when nothing changed, and old is null unless the cache held a
        // non-empty map.
        cachedUserInfo = null

        // Get new value
        val newUserInfo = getUserInfo()

        // Notify listeners
        notifyListeners(oldUserInfo, newUserInfo)

        return newUserInfo
    }
}
