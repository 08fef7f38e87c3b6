/*
 * Supplies random numbers from the calling thread's ThreadLocalRandom.
 */
package random

import java.util.Random
import java.util.concurrent.ThreadLocalRandom

class RandomProvider : random.util.RandomProvider() {
    override fun nextRandomInt(min: Int, max: Int): Int {
        // min is inclusive and max exclusive; max must be greater than min, or nextInt throws
        // IllegalArgumentException.
        return ThreadLocalRandom.current().nextInt(min, max)
    }

    override val random: Random
        get() = ThreadLocalRandom.current()
}
