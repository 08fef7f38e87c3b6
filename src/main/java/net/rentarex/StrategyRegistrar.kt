/*
 * Stores the strategy that every RequestBuilder's resolveUrl then consults.
 */
package net.rentarex

fun register(strategy: RequestStrategy) {
    RequestBuilder.setStrategy(strategy)
}
