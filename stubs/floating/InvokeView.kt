/* Stand-in for EasyFloat's missing classes (com.github.princekin-f:EasyFloat, not on Maven Central): called members only. */
package floating

import android.view.View

/** Lets the caller set up the float's view once it is made. */
interface InvokeView {
    fun invoke(view: View)
}
