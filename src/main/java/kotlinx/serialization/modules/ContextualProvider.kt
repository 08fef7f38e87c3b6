/*
 * Resolves a serializer from the serializers of a type's arguments: Argless returns one fixed
 * serializer whatever list it gets, while WithTypeArguments passes the list to its resolver.
 */
package kotlinx.serialization.modules

import gq.ActionBlock
import kotlinx.serialization.KSerializer

sealed class ContextualProvider {
    class Argless(private val serializer: KSerializer<*>) : ContextualProvider() {
        override fun a(typeArgumentsSerializers: List<KSerializer<*>>): KSerializer<*> = serializer

        /**
         * Two Argless providers are equal when they wrap equal serializers; WithTypeArguments
         * keeps identity equality.
         */
        override fun equals(other: Any?): Boolean {
            return other is Argless && other.serializer == this.serializer
        }

        override fun hashCode(): Int = this.serializer.hashCode()
    }

    class WithTypeArguments(private val resolver: ActionBlock<List<KSerializer<*>>, KSerializer<*>>) :
        ContextualProvider() {
        override fun a(typeArgumentsSerializers: List<KSerializer<*>>): KSerializer<*> {
            return resolver(typeArgumentsSerializers)
        }
    }

    abstract fun a(typeArgumentsSerializers: List<KSerializer<*>>): KSerializer<*>
}
