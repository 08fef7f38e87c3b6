/*
 * Keeps a list of login observers, each stored with a reference object. On every cookie change
 * that KCookieHelper reports, it runs the observers one by one with the new CookieInfo while
 * holding a mutex, and drops each observer that returns true. Registering and unregistering are
 * launched on the app coroutine scope, so they take effect some time after the call returns.
 */
package com.cybelio.kmm.business.helper

import coroutine.AppCoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlinx.coroutines.withContext
import logging.Logger3
import model.CookieInfo
import app.device2.TimeUtil

/**
 * Handles Login observers
 */
object KAppUtils {
    /**
     * The first element is only an identity for unregistering. The same ref can appear many times,
     * and unregistering removes every entry whose ref is equal to it.
     */
    private val loginObservers = mutableListOf<Pair<Any, (CookieInfo) -> Boolean>>()
    private val loginMutex = Mutex()

    init {
        // Runs on first access to this object, so observers only receive cookie changes that
        // happen after KAppUtils has been touched.
        KCookieHelper.addCookieListener { cookieInfo ->
            loopVisit(cookieInfo)
        }
    }

    // Observers that return true are removed after being visited
    private suspend fun loopVisit(cookieInfo: CookieInfo) {
        withContext(Dispatchers.Default) {
            loginMutex.withLock {
                // Observers run inside the lock. A true result makes an observer one-shot.
                // Register and unregister calls made from inside an observer wait in their own
                // coroutines until the loop ends.
                loginObservers.removeAll { pair ->
                    var callTime = TimeUtil.getCurrentTimeMillis();
                    val ret = pair.second.invoke(cookieInfo);
                    Logger3.info("loopVisit ${pair.first}, execResult: $ret, time: ${TimeUtil.getCurrentTimeMillis()-callTime}");
                    ret
                }
            }
        }
    }

    @JvmStatic
    fun registerLoginObserver(
        ref: Any,
        iLogin: (CookieInfo) -> Boolean,
    ) {
        // The add is asynchronous, so a cookie change that happens right after this call can be
        // missed.
        AppCoroutineScope.scope().launch {
            loginMutex.withLock {
                loginObservers.add(Pair(ref, iLogin))
            }
        }
    }

    fun unregisterLoginObserver(ref: Any) {
        AppCoroutineScope.scope().launch {
            loginMutex.withLock {
                loginObservers.removeAll { pair ->
                    if (pair.first == ref) {
                        return@removeAll true
                    } else {
                        return@removeAll false
                    }
                }
            }
        }
    }
}
