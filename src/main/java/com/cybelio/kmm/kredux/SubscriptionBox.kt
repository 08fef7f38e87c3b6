/*
 * Routes state changes to a subscriber: the constructor observes the selected subscription if one
 * is given, otherwise the original one, and delivers each change by launching subscriber.next on a
 * scope built from ReduxContext. notifyStateChanged feeds state pairs into the original
 * subscription.
 */
package com.cybelio.kmm.kredux

import redux.ReduxContext
import redux.State
import redux.Subscriber
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

class SubscriptionBox<S:State,SelectedState>(
    private val originalSubscription: Subscription<S>,
    subscription: Subscription<SelectedState?>?,
    val subscriber : Subscriber<SelectedState?>

) {

    private val scope = CoroutineScope(ReduxContext.context())

    init {

        if(subscription!=null){
            subscription.setObserver { oldState, newState ->
                scope.launch {
                    subscriber.next(newState)
                }
            }
        }else{
            // Without a selected subscription, forward the original state changes directly
            originalSubscription.setObserver { oldState, newState ->
                (newState as? SelectedState)?.let {
                    scope.launch {
                        subscriber.next(it)
                    }
                }
            }
        }


    }

    fun notifyStateChanged(state: S?, newState: S){

        originalSubscription.emit(state,newState)
    }
}
