// Stand-in for CameraX's core use cases (androidx.camera:camera-core), which no registry here
// serves. The camera is a device: this plain stand-in lets the custom camera run. Only the members
// that the app calls; a capture writes a small JPEG image to the file that it is given.
package androidx.camera.core

import android.graphics.Bitmap
import android.graphics.Color
import android.net.Uri
import android.util.Size
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import java.io.File
import java.io.FileOutputStream
import java.util.concurrent.Executor

interface ZoomState {
    val zoomRatio: Float
    val minZoomRatio: Float
    val maxZoomRatio: Float
}

/** One camera of the device: its lens and its zoom. */
open class CameraInfo(val lensFacing: Int) {
    internal val zoom = MutableLiveData<ZoomState>(zoomOf(1f))
    val zoomState: LiveData<ZoomState> get() = zoom

    internal fun zoomOf(ratio: Float): ZoomState = object : ZoomState {
        override val zoomRatio = ratio
        override val minZoomRatio = 1f
        override val maxZoomRatio = 4f
    }
}

class CameraControl internal constructor(private val info: CameraInfo) {
    fun setZoomRatio(ratio: Float): com.google.common.util.concurrent.ListenableFuture<Void?> {
        info.zoom.value = info.zoomOf(ratio.coerceIn(1f, 4f))
        return com.google.common.util.concurrent.Futures.immediateFuture(null)
    }
}

class Camera(val cameraInfo: CameraInfo) {
    val cameraControl = CameraControl(cameraInfo)
}

class CameraSelector private constructor(private val lensFacing: Int) {
    fun filter(cameraInfos: List<CameraInfo>): List<CameraInfo> = cameraInfos.filter { it.lensFacing == lensFacing }

    companion object {
        const val LENS_FACING_FRONT = 0
        const val LENS_FACING_BACK = 1
        @JvmField val DEFAULT_BACK_CAMERA = CameraSelector(LENS_FACING_BACK)
        @JvmField val DEFAULT_FRONT_CAMERA = CameraSelector(LENS_FACING_FRONT)
    }
}

abstract class UseCase {
    /** The camera that the use case is bound to, or null while unbound. */
    internal var camera: Camera? = null
}

class Preview private constructor() : UseCase() {
    interface SurfaceProvider

    var surfaceProvider: SurfaceProvider? = null
        private set

    fun setSurfaceProvider(provider: SurfaceProvider?) {
        surfaceProvider = provider
    }

    class Builder {
        fun setTargetResolution(size: Size): Builder = this
        fun build(): Preview = Preview()
    }
}

class ImageCaptureException(message: String, cause: Throwable? = null) : Exception(message, cause)

class ImageCapture private constructor(var flashMode: Int, private val resolution: Size?) : UseCase() {

    class OutputFileOptions private constructor(val file: File) {
        class Builder(private val file: File) {
            fun build(): OutputFileOptions = OutputFileOptions(file)
        }
    }

    class OutputFileResults(val savedUri: Uri?)

    interface OnImageSavedCallback {
        fun onImageSaved(output: OutputFileResults)
        fun onError(exception: ImageCaptureException)
    }

    /** Takes a frame of the bound camera (one solid colour) and saves it as JPEG. */
    fun takePicture(options: OutputFileOptions, executor: Executor, callback: OnImageSavedCallback) {
        executor.execute {
            if (camera == null) {
                callback.onError(ImageCaptureException("Not bound to a valid Camera"))
                return@execute
            }
            try {
                val size = resolution ?: Size(1080, 1920)
                val frame = Bitmap.createBitmap(size.width / 40, size.height / 40, Bitmap.Config.ARGB_8888)
                frame.eraseColor(if (camera!!.cameraInfo.lensFacing == CameraSelector.LENS_FACING_BACK) Color.DKGRAY else Color.GRAY)
                FileOutputStream(options.file).use { frame.compress(Bitmap.CompressFormat.JPEG, 90, it) }
                callback.onImageSaved(OutputFileResults(Uri.fromFile(options.file)))
            } catch (e: Exception) {
                callback.onError(ImageCaptureException("Cannot save capture result to specified location", e))
            }
        }
    }

    class Builder {
        private var flashMode = FLASH_MODE_OFF
        private var resolution: Size? = null
        fun setFlashMode(mode: Int): Builder = apply { flashMode = mode }
        fun setTargetResolution(size: Size): Builder = apply { resolution = size }
        fun build(): ImageCapture = ImageCapture(flashMode, resolution)
    }

    companion object {
        const val FLASH_MODE_AUTO = 0
        const val FLASH_MODE_ON = 1
        const val FLASH_MODE_OFF = 2
    }
}
