/*
 * Redux-style store that holds the current State, sends actions through dispatchFunction into the
 * reducer, and notifies one SubscriptionBox per subscriber on each change. Construction builds the
 * dispatch chain, then sets the given state or dispatches InitAction when none is given.
 */
package com.cybelio.kmm.kredux

import redux.Action
import redux.InitAction
import redux.Subscriber

class Store<State : redux.State>(
    private val reducer: (Action, State?) -> State?,
    state: State?,
) {

    private var state: State? = null

    private var middlewares: List<((Action) -> Unit, () -> State?) -> ((Action) -> Unit) -> (Action) -> Unit> =
        emptyList()

    private var automaticallySkipRepeats = true

    var dispatchFunction: (Action) -> Unit
        private set

    private val subscriptions = mutableListOf<SubscriptionBox<State, *>>()

    private var isDispatching = false
    private val skipRepeats = automaticallySkipRepeats

    /**
     * Runs after the property initializers above, so subscriptions and skipRepeats already exist
     * when updateState or dispatch is called here.
     */
    init {
        // chain the middlewares around the reducing dispatch, last middleware innermost
        var dispatcher: (Action) -> Unit = this::reduce
        for (middleware in middlewares.asReversed()) {
            dispatcher = middleware(this::dispatch, { this.state })(dispatcher)
        }
        dispatchFunction = dispatcher

        if (state != null) {
            updateState(state)
        } else {
            dispatch(InitAction())
        }
    }

    fun reduce(action: Action) {
        // A reducer that dispatches re-enters reduce while the flag is set and throws here.
        if (isDispatching) throw Exception("ReKotlin:ConcurrentMutationError-" + " Action has been dispatched while a previous action is" + " action is being processed. A reducer is dispatching an action, or ReKotlin is " + "used in a concurrent context (e.g. from multiple threads).")
        isDispatching = true
        val newState = reducer(action, state)
        isDispatching = false

        // A null result from the reducer leaves state unchanged and notifies no subscriber.
        newState?.let { updateState(it) }

    }

    private fun updateState(newState: State?) {
        val oldState = state
        state = newState
        // Boxes receive both old and new state so repeat filtering can compare them; oldState is
        // null for the first state.
        if (newState != null) {
            for (box in subscriptions) {
                box.notifyStateChanged(oldState, newState)
            }
        }
    }


    fun setState(s: State) {
        updateState(s)
    }

    fun dispatch(action: Action) = dispatchFunction(action)

    fun <S : Subscriber<State>> subscribe(subscriber: S) {
        // skipRepeats is copied from automaticallySkipRepeats, which is true, so default
        // subscriptions drop states equal by == to the previous one.
        if (skipRepeats) {
            subscribeWith(subscriber) { subscription -> subscription.skipRepeats() }
        } else {
            subscribeWith(subscriber, null)
        }
    }

    fun <SelectedState, S : Subscriber<SelectedState>> subscribeWith(
        subscriber: S,
        selector: ((Subscription<State>) -> Subscription<SelectedState>)?,
    ) {

        // Matched by identity, so subscribing the same instance again replaces its earlier box
        // instead of adding a second.
        subscriptions.indexOfFirst { it.subscriber === subscriber }.takeIf { it != -1 }
            ?.let { subscriptions.removeAt(it) }

        // each subscription gets its own SubscriptionBox so filtering of new or repeated
        // state values is specific to one subscriber
        val subscription = Subscription<State>()
        val selectedSubscription = selector?.invoke(subscription)
        // The box tells its subscriber nullable states; a subscriber of SelectedState takes them.
        @Suppress("UNCHECKED_CAST")
        subscriptions.add(SubscriptionBox(subscription, selectedSubscription as Subscription<SelectedState?>?, subscriber as Subscriber<SelectedState?>))

        // add the subscriber and pass it the current state
        state?.let { subscription.emit(null, it) }
    }

    /**
     * Removes at most one box, matched by identity; an unknown subscriber changes nothing.
     */
    fun <SelectedState> unsubscribe(subscriber: Subscriber<SelectedState>) {
        subscriptions.indexOfFirst { it.subscriber === subscriber }.takeIf { it != -1 }
            ?.let { subscriptions.removeAt(it) }
    }

}
