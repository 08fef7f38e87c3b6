/*
 * Applies edits to a collection the caller supplies and records each edit as a ListChange. Every
 * mutating method edits first, then records the change, then calls notifyChanges. That call
 * notifies the owning Holder and clears the recorded changes, deferring the clear through the
 * holder's dispatcher when there is one.
 */
package holder

import app.observable.Holder

class TrackedList(holder: Holder?) : HolderHost {
    private val mutableChanges: MutableList<ListChange> = ArrayList<ListChange>()
    private var owner: Holder? = holder

    /**
     * Exposes the live list, not a copy, so readers also see later additions and clears.
     */
    val changes: MutableList<ListChange>
        get() = mutableChanges

    private fun recordInsert(index: Int, count: Int) {
        mutableChanges.add(ListChange(1, index, count))
    }

    private fun recordRemove(index: Int, count: Int) {
        mutableChanges.add(ListChange(2, index, count))
    }

    override fun getHolder(): Holder? {
        return owner
    }

    override fun setHolder(holder: Holder?) {
        owner = holder
    }

    private fun notifyChanges() {
        if (owner != null) {
            owner!!.notifyChanged()
        }
        val dispatcher = owner?.getDispatcher()
        if (dispatcher != null) {
            // The clear is posted rather than done here so that code reacting to notifyChanged can
            // still read the changes. With no owner or no dispatcher, they are cleared at once.
            dispatcher.post { this.clearChanges() }
        } else {
            mutableChanges.clear()
        }
    }

    private fun clearChanges() {
        mutableChanges.clear()
    }

    fun add(mutableCollection: MutableList<Any?>, index: Int, element: Any?) {
        mutableCollection.add(index, element)
        recordInsert(index, 1)
        notifyChanges()
    }

    fun addItem(mutableCollection: MutableCollection<Any?>, element: Any?): Boolean {
        val added: Boolean = mutableCollection.add(element)
        if (added) {
            // Assumes add appends at the end, so the new item's index is size - 1. notifyChanges
            // runs even when nothing was added.
            recordInsert(mutableCollection.size - 1, 1)
        }
        notifyChanges()
        return added
    }

    fun addAll(mutableCollection: MutableCollection<Any?>, elements: Collection<Any?>): Boolean {
        val added: Boolean = mutableCollection.addAll(elements)
        if (added) {
            // The block's start comes from the new size. With 3 items and 2 added, the size is 5
            // and the start is 5 - 2 = 3.
            recordInsert(mutableCollection.size - elements.size, elements.size)
        }
        notifyChanges()
        return added
    }

    fun addAllAt(mutableCollection: MutableList<Any?>, index: Int, elements: Collection<Any?>): Boolean {
        val added: Boolean = mutableCollection.addAll(index, elements)
        if (added) {
            recordInsert(index, elements.size)
        }
        notifyChanges()
        return added
    }

    fun clearAll(mutableCollection: MutableCollection<Any?>) {
        val oldSize: Int = mutableCollection.size
        mutableCollection.clear()
        // Records a removal of every old element from index 0, even when the collection was
        // already empty and the count is 0.
        recordRemove(0, oldSize)
        notifyChanges()
    }

    fun remove(mutableCollection: MutableCollection<Any?>, element: Any?): Boolean {
        // The index is read before removing because it can no longer be found afterwards.
        val index: Int = mutableCollection.indexOf(element)
        val removed: Boolean = mutableCollection.remove(element)
        if (removed) {
            recordRemove(index, 1)
        }
        notifyChanges()
        return removed
    }

    fun removeAll(mutableCollection: MutableCollection<Any?>, elements: Collection<Any?>): Boolean {
        var changed = false
        // Each element goes through remove, so every match produces its own change and its own
        // notification.
        for (element in elements) {
            if (remove(mutableCollection, element)) {
                changed = true
            }
        }
        return changed
    }

    fun removeAt(mutableCollection: MutableList<Any?>, index: Int): Any? {
        val removed: Any? = mutableCollection.removeAt(index)
        recordRemove(index, 1)
        notifyChanges()
        return removed
    }

    fun removePrevious(iterator: MutableListIterator<Any?>) {
        val prevIndex: Int = iterator.previousIndex()
        // previousIndex is -1 when the cursor is at the start, and then nothing is removed or
        // recorded.
        if (prevIndex != -1) {
            iterator.remove()
            recordRemove(prevIndex, 1)
            notifyChanges()
        }
    }

    fun setAt(mutableCollection: MutableList<Any?>, index: Int, element: Any?): Any? {
        val prev: Any? = mutableCollection.set(index, element)
        // A replacement is recorded as a removal followed by an insert at the same index.
        recordRemove(index, 1)
        recordInsert(index, 1)
        notifyChanges()
        return prev
    }
}
