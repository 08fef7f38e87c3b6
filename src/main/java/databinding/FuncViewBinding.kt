/*
 * Inflates the func_view layout and looks up its six camera controls under the layout's root, so
 * callers get every control from one binding object instead of finding views themselves.
 */
package databinding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.tencent.fennovex.R

/** View binding of the custom camera's controls (layout func_view). */
class FuncViewBinding private constructor(
    val root: View,
    val topLeftButton: ImageView,
    val topRightButton: ImageView,
    val bottomLeftButton: ImageView,
    val bottomCenterButton: View,
    val bottomRightButton: ImageView,
    val zoomButton: TextView
) {
    /**
     * The constructor is private, so inflate here is the only way to build a binding.
     */
    companion object {
        @JvmStatic
        fun inflate(inflater: LayoutInflater, parent: ViewGroup, attachToParent: Boolean): FuncViewBinding {
            // With attachToParent false, parent only supplies layout params and the returned view
            // is the layout root itself.
            val view = inflater.inflate(R.layout.func_view, parent, attachToParent)
            // Attached, inflate returns the parent; the layout's root is its last child.
            val root = if (attachToParent) parent.getChildAt(parent.childCount - 1) else view
            // Each lookup starts at root, so views of the parent's other children are never
            // matched.
            return FuncViewBinding(
                root,
                root.findViewById(R.id.topLeftButton),
                root.findViewById(R.id.topRightButton),
                root.findViewById(R.id.bottomLeftButton),
                root.findViewById(R.id.bottomCenterButton),
                root.findViewById(R.id.bottomRightButton),
                root.findViewById(R.id.zoomButton)
            )
        }
    }
}
