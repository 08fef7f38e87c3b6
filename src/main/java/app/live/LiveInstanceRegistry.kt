/*
 * Maps native handles to their manager objects. Registering a handle already present throws
 * AssertionError, and unregistering an absent handle does nothing.
 */
package app.live

object LiveInstanceRegistry {

    private val instances = HashMap<Long, ILinkLiveManager>()

    fun register(key: Long, instance: ILinkLiveManager) {
        if (instances.containsKey(key)) {
            throw AssertionError("Assertion failed")
        }
        instances[key] = instance
    }

    fun unregister(key: Long) {
        instances.remove(key)
    }
}
