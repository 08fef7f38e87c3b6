/*
 * Runs a callback as a coroutine in a given scope, printing any thrown exception instead of
 * letting it propagate; the companion launch builds a task, sets its scope and callback, then
 * starts it.
 */
package com.cybelio.kmm.thread

import coroutine.AppCoroutineScope as ScopeProvider
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class KTask private constructor(){

    private var delayMillis : Long = 0
    private var scope : CoroutineScope = ScopeProvider.scope()
    private var subscribeRun : () -> Unit = { }

    companion object{

        fun launch( scope: CoroutineScope, run : () -> Unit){
            val  task = KTask()
            task.scope = scope
            task.subscribeRun = run
            task.start()
        }
    }

    fun start(): Any {

        // delayMillis is never assigned after its declaration, so it stays 0. A positive delay
        // would wait in the ScopeProvider scope, then run the callback in the task's scope and
        // return the outer Job; otherwise start returns Unit.
        return if(delayMillis>0){
            ScopeProvider.scope().launch {
                delay(delayMillis)
                scope.launch {
                    kotlin.runCatching {
                        subscribeRun.invoke()
                    }.onFailure {
                        it.printStackTrace()
                    }
                }
            }
        }else{
            scope.launch {
                kotlin.runCatching {
                    subscribeRun.invoke()
                }.onFailure {
                    it.printStackTrace()
                }
            }
            Unit
        }
    }
}
