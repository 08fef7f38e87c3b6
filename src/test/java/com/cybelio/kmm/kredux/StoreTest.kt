/*
 * Checks that a store built from a reducer sends each new state to a subscriber once and skips a
 * state equal to the current one. Delivery is checked only after the main looper has been idled.
 */
package com.cybelio.kmm.kredux

import android.os.Looper
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import redux.Action
import redux.InitAction
import redux.State
import redux.StoreSubscriber

@RunWith(RobolectricTestRunner::class)
class StoreTest {
    data class Count(val n: Int) : State
    class Add : Action

    @Test
    fun subscribersGetEachNewStateOnceAndRepeatsAreSkipped() {
        // The reducer returns null for actions it does not handle. state!! assumes InitAction has
        // produced a state before any Add arrives.
        val store = Store<Count>({ action, state ->
            when (action) {
                is InitAction -> Count(0)
                is Add -> Count(state!!.n + 1)
                else -> null
            }
        }, null)
        val seen = mutableListOf<Int>()
        store.subscribe(StoreSubscriber<Count> { seen.add(it.n) })
        store.dispatch(Add())
        store.setState(Count(1))
        store.dispatch(Add())
        // Runs any deliveries queued on the main looper before the check.
        shadowOf(Looper.getMainLooper()).idle()
        // InitAction gives 0 and the first Add gives 1. setState(Count(1)) equals the current
        // state, so it adds nothing. The second Add gives 2. A repeated delivery would show as a
        // second 1.
        assertEquals(listOf(0, 1, 2), seen)
    }
}
