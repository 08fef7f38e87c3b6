/*
 * Keeps the process-wide RequestStrategy; it stays null until update sets it.
 */
package net.rentarex

object StrategyHolder {
    var strategy: RequestStrategy? = null
        private set

    fun update(strategy: RequestStrategy) {
        this.strategy = strategy
    }
}
