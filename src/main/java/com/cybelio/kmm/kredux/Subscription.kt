/*
 * Pushes (old, new) state pairs to a single observer, which setObserver replaces. skipRepeats
 * returns a derived Subscription wired through the private constructor; it forwards a pair when
 * oldState is null or isRepeat returns false.
 */
package com.cybelio.kmm.kredux

class Subscription<State> {
    private var observer: ((State?, State?) -> Unit)? = null

    constructor()


    private constructor(connect: (((State?, State?) -> Unit) -> Unit)) {
        connect { oldState, newState -> emit(oldState, newState) }
    }


    fun emit(oldState: State?, newState: State?) {
        observer?.invoke(oldState, newState)
    }

    fun setObserver(observer: (State?, State?) -> Unit) {
        this.observer = observer
    }

    fun skipRepeats(): Subscription<State> {
        return skipRepeats { oldState, newState ->
            oldState == newState
        }
    }


    fun skipRepeats(isRepeat: (State?, State?) -> Boolean): Subscription<State> {
        // This replaces this subscription's own observer, so only the most recently derived
        // subscription keeps receiving.
        return Subscription { sink ->
            setObserver { oldState, newState ->
                if (oldState == null || !isRepeat(
                        oldState,
                        newState,
                    )
                ) return@setObserver sink(oldState, newState)

            }
        }
    }

}
