/*
 * Builds class-name labels for objects and tests instance-of by a class name resolved at runtime.
 */
package vellevel.common

object ClassNames {

    @JvmStatic
    fun getClassName(obj: Any, number: Int?): String {
        return if (number != null) {
            // With number 3, an object of class a.B gives "a.B[3]".
            obj.javaClass.name + "[" + number + "]"
        } else {
            obj.javaClass.name
        }
    }

    @JvmStatic
    fun isInstanceOf(targetObj: Any?, className: String): Boolean {
        return try {
            targetObj != null && Class.forName(className).isInstance(targetObj)
        } catch (e: ClassNotFoundException) {
            false
        }
    }
}
