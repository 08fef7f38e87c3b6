/*
 * Checks how TrackedList records removals and replacements of a null element in a plain list. The
 * owner's notifyChanged reads tracked.changes and writes each one into seen as + or -, then the
 * index and the count, so the assertions see what the owner is told.
 */
package holder

import app.observable.Holder
import org.junit.Assert.assertEquals
import org.junit.Test
import reactive.ClickThrottle

class TrackedListTest {
    /** The changes as the owner sees them when told, one "type index count" each. */
    private val seen = mutableListOf<String>()
    private val list = mutableListOf<Any?>("a", null, "c")
    private lateinit var tracked: TrackedList

    /**
     * tracked is lateinit because the owner's callback refers to it, and that callback is built
     * before the assignment completes.
     */
    init {
        tracked = TrackedList(object : Holder {
            override fun currentObserver(): ClickThrottle? = null
            override fun firstHandler(): Holder? = null
            override fun addHandler(otherHandler: Holder) {}
            override fun removeHandler(otherHandler: Holder) {}
            override fun notifyChanged() {
                tracked.changes.forEach { seen.add("${if (it.isInsert) "+" else "-"}${it.index} ${it.count}") }
            }
        })
    }

    @Test
    fun removingANullElementByIndexRecordsTheRemoval() {
        tracked.removeAt(list, 1)
        assertEquals(listOf("-1 1"), seen)
    }

    @Test
    fun replacingANullElementRecordsARemovalAndAnInsert() {
        tracked.setAt(list, 1, "b")
        // A replacement arrives as a removal followed by an insert at the same index, in that
        // order.
        assertEquals(listOf("-1 1", "+1 1"), seen)
    }
}
