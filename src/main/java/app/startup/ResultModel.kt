/*
 * Wraps a single result; out T lets ResultModel<Sub> serve as ResultModel<Super>.
 */
package app.startup

data class ResultModel<out T>(val result: T)
