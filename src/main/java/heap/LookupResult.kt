/*
 * Exposes an identifier, a heap object and a name as read-only computed properties with no backing
 * fields.
 */
package heap

import shark.HeapObject

class LookupResult {
    val identifier: Int?
        get() = throw NullPointerException()

    val heapObject: HeapObject
        get() = throw NullPointerException()

    val name: String
        get() = throw NullPointerException()
}
