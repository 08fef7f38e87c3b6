/*
 * Converts parameter collections between encoded and decoded forms, always writing into a new
 * `ParametersBuilder`. `encodeParameters` decodes every name and value it copies.
 * `toEncodedBuilder` does the reverse and encodes them.
 */
package app.url

import io.ktor.http.Parameters
import io.ktor.http.ParametersBuilder
import io.ktor.http.decodeURLQueryComponent
import io.ktor.http.encodeURLParameter
import io.ktor.http.encodeURLParameterValue
import io.ktor.util.StringValues
import io.ktor.util.StringValuesBuilder

@Suppress("DEPRECATION")
private fun StringValuesBuilder.appendAllFrom(source: StringValuesBuilder) {
    source.names().forEach { name ->
        val values = source.getAll(name) ?: emptyList()
        // Names are decoded without treating '+' as a space, but values are decoded with '+'
        // turned into a space.
        appendAll(
            name.decodeURLQueryComponent(),
            values.map { it.decodeURLQueryComponent(plusIsSpace = true) },
        )
    }
}

private fun StringValuesBuilder.appendAllEncodedFrom(source: StringValues) {
    source.names().forEach { name ->
        val values = source.getAll(name) ?: emptyList()
        // Names and values use different encoders: one for parameter names and one for parameter
        // values.
        appendAll(name.encodeURLParameter(), values.map { it.encodeURLParameterValue() })
    }
}

fun encodeParameters(parameters: StringValuesBuilder): Parameters {
    val result = ParametersBuilder()
    result.appendAllFrom(parameters)
    return result.build()
}

fun toEncodedBuilder(parameters: StringValues): ParametersBuilder {
    val builder = ParametersBuilder()
    builder.appendAllEncodedFrom(parameters)
    return builder
}
