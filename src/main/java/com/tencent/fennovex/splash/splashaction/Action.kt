/*
 * Runs a splash action list as one coroutine in the handler's lifecycle scope. startLoop walks the
 * list in order: synchronous mustRun actions run inline, and async ones start as child coroutines.
 * It then awaits the async ones and calls doAllFinishJob. Every action goes through runAction,
 * which skips it once loopCancelled is set, applies withTimeout for a positive timeout, and
 * reports exceptions instead of rethrowing them. The flag and job live in the companion, so only
 * the latest loop is tracked and cancellable.
 */
package com.tencent.fennovex.splash.splashaction

import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Job
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.launch
import kotlinx.coroutines.withTimeout
import launchflow.LifecycleScopeProvider
import logging.Logger3
import analytics.ReporterHub

abstract class Action {
    /**
     * 是否异步执行
     */
    var async = false

    /**
     * 超时时间
     */
    var timeout = 0L

    /**
     * 是否必须执行
     */
    var mustRun = false

    companion object {
        /**
         * This is checked only when runAction starts an action, so an action already executing is
         * stopped by cancelling loopJob, not by this flag.
         */
        var loopCancelled = false
        var loopJob: Job? = null
        fun cancelLoop() {
            loopCancelled = true
            // A null job compares as null, not false, so cancel runs only for an existing job that
            // is not yet cancelled.
            if (loopJob?.isCancelled == false) {
                loopJob?.cancel()
            }
        }

        fun startLoop(actions: List<Action>, actionHandler: LifecycleScopeProvider) {
            // Clears any earlier cancelLoop so that the new loop can run its actions.
            loopCancelled = false
            loopJob = actionHandler.lifecycleScope().launch {
                val asyncActions = mutableListOf<Deferred<Unit>>()
                // Actions without mustRun are skipped. A sync action blocks the walk, so for [A
                // sync, B async, C sync], A finishes first, then B starts and runs alongside C.
                actions.forEach {
                    if (it.mustRun) {
                        if (it.async) {
                            asyncActions.add(async {
                                runAction(it, actionHandler)
                            })
                        } else {
                            runAction(it, actionHandler)
                        }
                    }
                }
                // Because runAction swallows exceptions, one failing action does not stop the
                // others or doAllFinishJob.
                asyncActions.awaitAll()
                Logger3.info("action run finish, do AllFinishJob")
                actionHandler.doAllFinishJob()
            }
        }

        fun hasActions(actions: List<Action>): Boolean {
            var hasMustRun = false
            actions.forEach {
                // Once this becomes true it stays true, so the result is whether any action has
                // mustRun; an empty list gives false.
                if (hasMustRun || it.mustRun) {
                    hasMustRun = true
                }
            }
            return hasMustRun
        }

        suspend fun runAction(
            it: Action,
            actionHandler: LifecycleScopeProvider
        ) {
            try {
                if (loopCancelled) {
                    Logger3.info("action loop is cancel!!!")
                            return
                        }
                        val timeout = it.timeout
                        // A timeout of 0 or below means no limit. With 3000, execute is cancelled
                        // after 3000 ms, and the timeout exception, being an Exception, is
                        // reported below.
                        if (timeout > 0) {
                            withTimeout(timeout) {
                                Logger3.info("action run with timeout[$timeout]: $it")
                                it.execute(actionHandler)
                            }
                        } else {
                            Logger3.info("action run: $it")
                            it.execute(actionHandler)
                            Logger3.info("action run finish: $it")
                        }
                    } catch (e: Exception) {
                            ReporterHub.dispatchInfo(
                                    "splash",
                                    "action",
                                    "doAction Execution:$e"
                            )
                    }
        }
    }

    /**
     * The default does nothing; subclasses supply the actual splash work.
     */
    open suspend fun execute(actionHandler: LifecycleScopeProvider) {
    }

}
