package reactive

/**
 * A pager's reactive observer: while a binding block runs, the observable properties it reads are
 * recorded; a later write to one of them runs each block that read it again, so the views it set
 * follow the state.
 */
class ClickThrottle {
    private val bindings = HashMap<String, LinkedHashSet<() -> Unit>>()
    private var running: (() -> Unit)? = null

    /** Runs [block] now and again after each write to a property it read. */
    fun bind(block: () -> Unit) {
        val outer = running
        running = block
        try {
            block()
        } finally {
            running = outer
        }
    }

    fun recordRead(propertyOwner: String, propertyName: String) {
        val block = running ?: return
        bindings.getOrPut("$propertyOwner.$propertyName") { LinkedHashSet() }.add(block)
    }

    fun recordWrite(propertyOwner: String, propertyName: String) {
        bindings["$propertyOwner.$propertyName"]?.toList()?.forEach { bind(it) }
    }

    /** Drops every binding (the pager is gone). */
    fun clear() {
        bindings.clear()
    }

    /** Whether a missing pager or observer is reported, and to whom. */
    class Config {
        private var enabled = false
        private var handler: (Throwable) -> Unit = {}

        fun isEnabled(): Boolean = enabled

        fun handler(): (Throwable) -> Unit = handler

        fun setHandler(handler: ((Throwable) -> Unit)?) {
            enabled = handler != null
            this.handler = handler ?: {}
        }
    }

    companion object {
        val config = Config()
    }
}
