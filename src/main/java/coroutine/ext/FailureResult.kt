/*
 * Holds a failed HTTP response together with its cause, both private.
 */
package coroutine.ext

import io.ktor.client.statement.HttpResponse

class FailureResult constructor(
    private val response: HttpResponse,
    private val cause: Throwable
)
