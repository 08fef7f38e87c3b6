/*
 * Describes one list edit: type 1 is an insert and 2 a removal, of count items starting at index.
 */
package holder

class ListChange(private val type: Int, val index: Int, val count: Int) {
    val isInsert: Boolean
        get() = type == 1

    val isRemove: Boolean
        get() = type == 2

    companion object {
    }
}
