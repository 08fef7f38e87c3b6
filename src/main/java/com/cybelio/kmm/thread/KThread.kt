/*
 * Runs a lambda on one coroutine scope and delivers its result or thrown error to a callback on a
 * second scope. Only create builds instances, setting the run scope and lambda. configure then
 * sets the result scope and callback, and start launches the work.
 */
package com.cybelio.kmm.thread

import coroutine.AppCoroutineScope
import coroutine.ResultCallback
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

class KThread private constructor() {
    private var launchScope = AppCoroutineScope.scope()
    private lateinit var subscribeRun: () -> Any?
    private var resultScope = AppCoroutineScope.scope()
    private var callback: ResultCallback<Any?>? = null

    fun start() {
        launchScope.launch {
            try {
                val result = subscribeRun()
                resultScope.launch {
                    callback?.onSuccess(result)
                }
            } catch (t: Throwable) {
                resultScope.launch {
                    callback?.onError(t)
                }
            }
        }
    }

    fun configure(scope: CoroutineScope, action: ResultCallback<Any?>): KThread {
        return apply {
            resultScope = scope
            callback = action
        }
    }

    companion object {
        @JvmStatic
        fun create(scope: CoroutineScope, run: () -> Any?): KThread {
            return KThread().apply {
                this.launchScope = scope
                this.subscribeRun = run
            }
        }
    }
}
