/*
 * Declares an abstract, sealed serializer lookup, so every implementation must live in this module
 * and package. getContextual looks up a serializer for a class given serializers for its type
 * arguments, none by default, and its result may be null.
 */
package kotlinx.serialization.modules

import kotlin.reflect.KClass
import kotlinx.serialization.DeserializationStrategy
import kotlinx.serialization.ExperimentalSerializationApi
import kotlinx.serialization.KSerializer
import kotlinx.serialization.SerializationStrategy

public sealed class SerializersModule {
	@ExperimentalSerializationApi
	public abstract fun <T : Any> getContextual(
		kClass: KClass<T>,
		typeArgumentsSerializers: List<KSerializer<*>> = emptyList(),
	): KSerializer<T>?

	@ExperimentalSerializationApi
	public abstract fun <Base : Any> c(kClass: KClass<in Base>, serializedClassName: String): DeserializationStrategy<out Base>?

	@ExperimentalSerializationApi
	public abstract fun <Base : Any> d(kClass: KClass<in Base>, value: Base): SerializationStrategy<Base>?
}
