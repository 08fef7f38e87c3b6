// Stand-in for CameraX's PreviewView (androidx.camera:camera-view), which no registry here serves:
// a plain frame that hands the preview use case its surface provider.
package androidx.camera.view

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout
import androidx.camera.core.Preview

class PreviewView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : FrameLayout(context, attrs) {
    val surfaceProvider: Preview.SurfaceProvider = object : Preview.SurfaceProvider {}
}
