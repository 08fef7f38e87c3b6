package heap

import shark.HeapObject

/**
 * The return type is nullable, so callers must handle a class that is not found.
 */
internal interface ClassLookup {
    /**
     * Finds the HeapClass for the class name.
     */
    fun findClass(className: String): HeapObject.HeapClass?
}
