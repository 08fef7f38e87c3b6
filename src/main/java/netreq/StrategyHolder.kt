/*
 * Holds one global domain strategy, null until setStrategy is called; RequestBuilder reads it on
 * every send.
 */
package netreq

/**
 * 域名策略管理器
 */
object StrategyHolder {
    private var strategy: DomainStrategy? = null

    fun getStrategy(): DomainStrategy? {
        return strategy
    }

    fun setStrategy(strategy: DomainStrategy) {
        this.strategy = strategy
    }
}
