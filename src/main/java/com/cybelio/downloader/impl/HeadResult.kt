/*
 * Outcome of a HEAD size query: a content length or an error.
 */
package com.cybelio.downloader.impl

sealed class HeadResult {
    data class Error(val e: Throwable) : HeadResult()
    class ContentLength(val length: Long) : HeadResult()

}
