/*
 * Implements Logger2 with all six methods left empty, so every tag, message and throwable passed
 * in is dropped without output.
 */
package app.appstate

import core.Logger2

class NoOpLogger : Logger2 {
    override fun d(tag: String, message: String) {}

    override fun e(tag: String, message: String) {}

    override fun i(tag: String, message: String) {}

    override fun d(tag: String, message: String, throwable: Throwable?) {}

    override fun e(tag: String, message: String, throwable: Throwable?) {}

    override fun i(tag: String, message: String, throwable: Throwable?) {}
}
