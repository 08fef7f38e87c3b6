/*
 * Holds a heap class, its name and lookup details, readable by anyone but assignable only inside
 * this class.
 */
package heap

import shark.HeapObject

class HeapClassInfo {
    var heapClass: HeapObject.HeapClass? = null
        private set
    var className: String? = null
        private set
    var details: LookupResult? = null
        private set
}
