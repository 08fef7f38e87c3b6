package redux

import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.Dispatchers

/** What the KMM store (com.cybelio.kmm.kredux.Store) holds, and what its reducer is handed. */
interface State

interface Action

/** The action a store dispatches when it starts with no state, so that its reducer builds the first. */
class InitAction : Action

/** Told each new state that a store subscription lets through. */
fun interface Subscriber<S> {
    fun next(state: S)
}

/** A subscriber written as a lambda, as the screens subscribe. */
fun interface StoreSubscriber<S> : Subscriber<S>

object ReduxContext {
    /** Subscribers are told on the main thread, where the screens that subscribe touch their views. */
    fun context(): CoroutineContext = Dispatchers.Main
}
