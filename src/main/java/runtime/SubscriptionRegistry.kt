package runtime

import java.util.concurrent.ConcurrentHashMap

/**
 * Open subscriptions of KMM service calls by id; a "__cancel__" call ends one.
 */
object SubscriptionRegistry {
    private val cancels = ConcurrentHashMap<String, () -> Unit>()

    fun register(subId: String, cancel: () -> Unit) {
        cancels[subId] = cancel
    }

    fun cancel(subId: String) {
        cancels.remove(subId)?.invoke()
    }
}
