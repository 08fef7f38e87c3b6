/*
 * Sets the global domain strategy used by the URLs of every RequestBuilder.
 */
package netreq

fun setGlobalStrategy(strategy: DomainStrategy) {
    RequestBuilder.setStrategy(strategy)
}
