/*
 * Provides overridable helpers. addSuppressed calls Throwable.addSuppressed through reflection;
 * the method is looked up once, when the nested object is first used, and the call does nothing if
 * no such method is found. createRandom returns a RandomProvider.
 */
package exception

import random.RandomProvider
import java.lang.reflect.Method
import kotlin.random.Random

open class ThrowableUtil {
    open fun addSuppressed(cause: Throwable, suppressed: Throwable) {
        SuppressionMethods.addSuppressedMethod?.invoke(cause, suppressed)
    }

    open fun createRandom(): Random = RandomProvider()

    private object SuppressionMethods {
        @JvmField
        val getSuppressedMethod: Method? =
            Throwable::class.java.methods.firstOrNull {
                it.name == "getSuppressed"
            }
        @JvmField
        val addSuppressedMethod: Method? =
            Throwable::class.java.methods.firstOrNull {
                it.name == "addSuppressed" && it.parameterTypes.singleOrNull() == Throwable::class.java
            }
    }
}
