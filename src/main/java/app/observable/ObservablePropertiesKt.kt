/*
 * Creates read-write property delegates on a ViewIdProvider, each tied to a ReactiveTracker built
 * from that provider. Only ReactiveNoopHandler.NO_OP is handled; any other mode logs a warning and
 * hands the result off to notImplemented.
 */
package app.observable

import app.fensavio.ViewIdProvider
import diagnostics.logWarning
import errors.notImplemented
import holder.ListHolder
import kotlin.properties.ReadWriteProperty
import reactive.ReactiveDelegate
import reactive.ReactiveNoopHandler
import reactive.ReactiveProperty
import reactive.ReactiveTracker

/**
 * With NO_OP, the given initial value is wrapped in a ReactiveDelegate; the two-argument form
 * below always passes NO_OP.
 */
fun <T> ViewIdProvider.observable(mode: ReactiveNoopHandler, value: T): ReadWriteProperty<Any?, T> {
    return when (mode) {
        ReactiveNoopHandler.NO_OP -> ReactiveDelegate(value, ReactiveTracker(this))
        else -> {
            logWarning("observable $mode is not implemented")
            notImplemented(mode)
        }
    }
}

/**
 * Works like observable, but each call starts from a new empty ListHolder.
 */
fun ViewIdProvider.observableList(mode: ReactiveNoopHandler): ReadWriteProperty<Any?, ListHolder> {
    return when (mode) {
        ReactiveNoopHandler.NO_OP -> ReactiveProperty(ListHolder(), ReactiveTracker(this))
        else -> {
            logWarning("observableList $mode is not implemented")
            notImplemented(mode)
        }
    }
}

/** The form the page states call: an observable value of this scope's pager. */
fun <T> ViewIdProvider.observable(value: T): ReadWriteProperty<Any?, T> = observable(ReactiveNoopHandler.NO_OP, value)
