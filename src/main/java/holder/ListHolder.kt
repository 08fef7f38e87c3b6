package holder

import app.observable.Holder

/**
 * An observable list: every change goes through a TrackedList, which records it and tells the
 * owner (the observable property that holds the list), so the views bound to it follow.
 */
class ListHolder private constructor(private val items: MutableList<Any?>) : MutableList<Any?> by items, HolderHost {
    private val tracker = TrackedList(null)

    constructor() : this(ArrayList())

    val changes: List<ListChange>
        get() = tracker.changes

    override fun getHolder(): Holder? = tracker.getHolder()

    override fun setHolder(holder: Holder?) = tracker.setHolder(holder)

    override fun add(element: Any?): Boolean = tracker.addItem(items, element)

    override fun add(index: Int, element: Any?) = tracker.add(items, index, element)

    override fun addAll(elements: Collection<Any?>): Boolean = tracker.addAll(items, elements)

    override fun addAll(index: Int, elements: Collection<Any?>): Boolean = tracker.addAllAt(items, index, elements)

    override fun clear() = tracker.clearAll(items)

    override fun remove(element: Any?): Boolean = tracker.remove(items, element)

    override fun removeAll(elements: Collection<Any?>): Boolean = tracker.removeAll(items, elements)

    override fun removeAt(index: Int): Any? = tracker.removeAt(items, index)

    override fun set(index: Int, element: Any?): Any? = tracker.setAt(items, index, element)
}
