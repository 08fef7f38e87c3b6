/*
 * Inflates the camera_x layout and holds its preview, photo, content and tab views, each found
 * once by id, so the page reaches them without further lookups.
 */
package bindings

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.camera.view.PreviewView
import com.tencent.fennovex.R

/** View binding of the custom camera page (layout camera_x). */
class CameraXBinding private constructor(
    val root: View,
    val previewView: PreviewView,
    val photoView: ImageView,
    val contentContainer: FrameLayout,
    val tabContainer: FrameLayout
) {
    companion object {
        @JvmStatic
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean): CameraXBinding {
            // As with LayoutInflater, when attachToParent is true and parent is given, the
            // returned view is the parent rather than the layout's own root.
            val root = inflater.inflate(R.layout.camera_x, parent, attachToParent)
            return CameraXBinding(
                root,
                root.findViewById(R.id.previewView),
                root.findViewById(R.id.photoView),
                root.findViewById(R.id.contentContainer),
                root.findViewById(R.id.tabContainer)
            )
        }
    }
}
