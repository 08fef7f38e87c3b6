/*
 * Copies parameter sets between encoded and decoded form through a fresh builder from f_2.b().
 * encodeParameters decodes every name and value of its input into that builder and builds the
 * result. toParametersBuilder encodes names with encodeURLParameter and values with CodecsKt.n,
 * and returns the builder without building it.
 */
@file:JvmName("ParametersConverter")

package app.urlcodec

import io.ktor.http.CodecsKt
import io.ktor.http.decodeURLQueryComponent
import io.ktor.http.e
import io.ktor.http.encodeURLParameter
import io.ktor.http.f_2
import stringvalues.MutableStringValues
import stringvalues.StringValues

private fun MutableStringValues.copyMutable(builder: MutableStringValues) {
    names().forEach { name ->
        val values = getValues(name) ?: emptyList()
        builder.setValues(
            name.decodeURLQueryComponent(),
            values.map { it.decodeURLQueryComponent(plusIsSpace = true) }
        )
    }
}

private fun StringValues.copyToEncodeBuilder(builder: MutableStringValues) {
    names().forEach { name ->
        val values = getValues(name) ?: emptyList()
        // Same null-to-empty rule as copyMutable, but in the encoding direction.
        builder.setValues(name.encodeURLParameter(), values.map { CodecsKt.n(it) })
    }
}

fun encodeParameters(parameters: MutableStringValues): e {
    val builder = f_2.b()
    parameters.copyMutable(builder)
    return builder.build()
}

/**
 * 将请求参数转换成url请求需要做编码的Builder
 */
fun toParametersBuilder(parameters: StringValues): EncodedParametersBuilder {
    val builder = f_2.b()
    parameters.copyToEncodeBuilder(builder)
    return builder
}
