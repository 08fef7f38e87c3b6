/* Stand-in for EasyFloat's missing classes (com.github.princekin-f:EasyFloat, not on Maven Central): called members only. */
package easyfloat

import android.util.Log

object EasyFloatLogger {
    fun warn(msg: String) {
        Log.w("EasyFloat", msg)
    }
}
