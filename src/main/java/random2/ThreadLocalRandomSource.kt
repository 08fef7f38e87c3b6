/*
 * Serves random values from the calling thread's own ThreadLocalRandom, so threads share no
 * generator.
 */
package random2

import random.RandomSourceBase
import java.util.Random
import java.util.concurrent.ThreadLocalRandom

class ThreadLocalRandomSource : RandomSourceBase() {
	override fun nextInt2(from: Int, until: Int): Int {
		// Excludes until; from >= until throws.
		return ThreadLocalRandom.current().nextInt(from, until)

	}

	override val javaRandom: Random
		get() {
			return ThreadLocalRandom.current()

		}
}
