/*
 * Formats a ktor Url as text. toBaseUrlString writes through URLUtilsKt.e, and toFullString
 * appends one further part chosen by a port check.
 */
@file:JvmName("UrlFormatter")

package app.urlcodec

import io.ktor.http.URLUtilsKt
import io.ktor.http.Url

/**
 * 用户信息加主机，端口为空或为协议默认端口时不带端口
 */
fun Url.toFullString(): String = buildString {
    append(toBaseUrlString())

    val port = this@toFullString.i()
    // A port of 0, or one equal to h().c(), takes the d() branch. Any other port goes through
    // URLUtilsKt.f.
    if (port == 0 || port == this@toFullString.h().c()) {
        append(this@toFullString.d())
    } else {
        append(URLUtilsKt.f(this@toFullString))
    }
}

fun Url.toBaseUrlString(): String = buildString {
    URLUtilsKt.e(this, this@toBaseUrlString.c(), this@toBaseUrlString.b())
}
