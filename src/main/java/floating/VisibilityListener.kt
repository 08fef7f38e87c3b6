/*
 * A single-method listener told whether something became visible or hidden.
 */
package floating

interface VisibilityListener {
    fun onVisibilityChanged(visible: Boolean): Unit
}
