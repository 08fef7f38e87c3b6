/*
 * Combines the class-lookup contract with Closeable, so one object serves class lookups and can be
 * closed once they are done.
 */
package heap

import java.io.Closeable
import shark.HeapObject

class HeapGraphSession:ClassLookup, Closeable {
    override fun findClass(className: String): HeapObject.HeapClass? {
        throw NullPointerException()
    }

    override fun close() {
    }

}
