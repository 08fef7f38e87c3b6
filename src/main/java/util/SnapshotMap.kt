package util

import java.util.concurrent.atomic.AtomicReferenceFieldUpdater

internal class SnapshotMap<K: Any, V: Any>() {
    // Holds an immutable Map<K, V>; declared as Any so the field updater can target it
    @Volatile
    private var current: Any = emptyMap<K, V>()

    @Suppress("UNCHECKED_CAST")
    operator fun get(key: K): V? {
        return (current as Map<K, V>)[key]
    }

    companion object {
        private val currentUpdater =
            AtomicReferenceFieldUpdater.newUpdater(
                SnapshotMap::class.java,
                Any::class.java,
                "current"
            )
    }
}
