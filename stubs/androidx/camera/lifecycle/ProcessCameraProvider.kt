// Stand-in for CameraX's ProcessCameraProvider (androidx.camera:camera-lifecycle), which no
// registry here serves: the device has one back and one front camera; binding use cases to a
// lifecycle opens one of them. Only the members that the app calls.
package androidx.camera.lifecycle

import android.content.Context
import androidx.camera.core.Camera
import androidx.camera.core.CameraInfo
import androidx.camera.core.CameraSelector
import androidx.camera.core.UseCase
import androidx.lifecycle.LifecycleOwner
import com.google.common.util.concurrent.Futures
import com.google.common.util.concurrent.ListenableFuture

class ProcessCameraProvider private constructor() {
    val availableCameraInfos: List<CameraInfo> =
        listOf(CameraInfo(CameraSelector.LENS_FACING_BACK), CameraInfo(CameraSelector.LENS_FACING_FRONT))

    private val bound = mutableListOf<UseCase>()

    fun bindToLifecycle(owner: LifecycleOwner, selector: CameraSelector, vararg useCases: UseCase?): Camera {
        val info = selector.filter(availableCameraInfos).firstOrNull()
            ?: throw IllegalArgumentException("No available camera can be found")
        val camera = Camera(info)
        useCases.filterNotNull().forEach { it.camera = camera; bound.add(it) }
        return camera
    }

    fun unbindAll() {
        bound.forEach { it.camera = null }
        bound.clear()
    }

    companion object {
        private val instance = ProcessCameraProvider()

        @JvmStatic
        fun getInstance(context: Context): ListenableFuture<ProcessCameraProvider> = Futures.immediateFuture(instance)
    }
}
