/*
 * Adapts a Kotlin lambda to Java's Consumer by forwarding each accepted value to it.
 */
package consumer

import java.util.function.Consumer

internal class BlockConsumer<S>(private val block: (S) -> Unit) : Consumer<S> {
    override fun accept(s: S) {
        block(s)
    }
}
