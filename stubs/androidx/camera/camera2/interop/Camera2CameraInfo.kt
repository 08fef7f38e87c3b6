// Stand-in for CameraX's Camera2 interop (androidx.camera:camera-camera2), which no registry here
// serves: the camera2 id of a stand-in camera ("0" back, "1" front).
package androidx.camera.camera2.interop

import androidx.camera.core.CameraInfo
import androidx.camera.core.CameraSelector

class Camera2CameraInfo private constructor(val cameraId: String) {
    companion object {
        @JvmStatic
        fun from(info: CameraInfo) = Camera2CameraInfo(if (info.lensFacing == CameraSelector.LENS_FACING_BACK) "0" else "1")
    }
}
