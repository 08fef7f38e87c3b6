/*
 * Hands out the Random held in a RandomThreadLocal as this RandomProvider's random source.
 */
package random.util

import java.util.Random

@Suppress("PropertyName")
internal class RandomHolder : RandomProvider() {

    private val randomHolder =
        RandomThreadLocal()

    override fun getRandom(): Random {
        return randomHolder.get()
    }
}
