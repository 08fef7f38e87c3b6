/*
 * Hosts a CameraX camera screen: a preview and an ImageCapture use case bound to the fragment
 * lifecycle, a tab bar that picks one CameraSetting from config, and a verify mode that shows a
 * captured or album photo before it is handed to onResult. onViewCreated registers back handling,
 * builds the overlay views, creates the capture executor and calls initCamera, whose use cases are
 * bound only once the provider future completes on the main thread. A capture is saved into the
 * cache directory on cameraExecutor, and showPhoto posts back to the view to switch into verify
 * mode. From there, Back runs resetToCamera and Verify runs confirmPhoto, which calls onResult and
 * pops the fragment. currentIndex is the shared state that every button handler reads, and config
 * must be assigned before the view is created, because setupUI reads it only once.
 */
package com.tencent.fennovex.custom_camera

import android.graphics.Color
import android.graphics.ImageFormat
import android.graphics.drawable.GradientDrawable
import android.hardware.camera2.CameraCharacteristics
import android.hardware.camera2.CameraManager
import android.net.Uri
import android.os.Bundle
import android.util.Size
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import androidx.activity.OnBackPressedCallback
import androidx.camera.camera2.interop.Camera2CameraInfo
import androidx.camera.core.Camera
import androidx.camera.core.CameraSelector
import androidx.camera.core.ImageCapture
import androidx.camera.core.ImageCaptureException
import androidx.camera.core.Preview
import androidx.camera.lifecycle.ProcessCameraProvider
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import bindings.CameraXBinding
import app.res2.ButtonConfig
import app.res2.CustomButton
import app.res2.DrawableIds
import app.res2.ImageProcessor
import app.res2.StyleIds
import camerakit.ZOOM_RATIO
import com.bumptech.glide.Glide
import com.google.common.util.concurrent.ListenableFuture
import com.tencent.fennovex.custom_camera.ui.BackView
import com.tencent.fennovex.custom_camera.ui.CustomTabBar
import com.tencent.fennovex.custom_camera.ui.FuncView
import app.imagepicker.PictureSelectorHelper
import java.io.File
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors
import logging.Logger3
import app.util5.DimenUtils

/**
 * 自定义相机页面：预览、拍照、相册选择以及照片确认。
 */
class CameraXFragment : Fragment() {

    /**
     * Non-null only between onCreateView and onDestroyView.
     */
    private var _binding: CameraXBinding? = null
    /**
     * Any read outside that window throws, including reads from runnables posted to the view.
     */
    private val binding: CameraXBinding
        get() = _binding ?: throw IllegalStateException("Cannot access binding after onDestroyView")
    /**
     * Gets the chosen URIs and the current setting's identifier; it is called only from
     * confirmPhoto, always with a single URI.
     */
    var onResult: ((List<Uri>, String?) -> Unit)? = null
    var onCancel: ((String?) -> Unit)? = null
    private var preview: Preview? = null
    private var imageCapture: ImageCapture? = null
    /**
     * Runs the ImageCapture save callbacks; it is created in onViewCreated and shut down in
     * onDestroyView.
     */
    private lateinit var cameraExecutor: ExecutorService
    /**
     * Replaced on every initCamera call; bindCamera and onDestroyView always read the latest
     * future.
     */
    private lateinit var cameraProviderFuture: ListenableFuture<ProcessCameraProvider>
    /**
     * Set by bindCamera and read by nextZoom for zoom state and control.
     */
    private var camera: Camera? = null
    private lateinit var backView: BackView
    private lateinit var funcView: FuncView
    private lateinit var customTabBar: CustomTabBar
    private lateinit var tipsView: TextView

    /**
     * Starts on the back camera; switchCamera flips it and rebinds.
     */
    private var cameraSelector: CameraSelector = CameraSelector.DEFAULT_BACK_CAMERA

    /**
     * Lazy, so the context is read on first use in bindCamera; while it is null, the
     * characteristics logging loop skips every camera.
     */
    private val cameraManager: CameraManager? by lazy { context?.getSystemService(CameraManager::class.java) }

    /**
     * Entries of ZOOM_RATIO inside the bound camera's supported range, recomputed on each bind;
     * nextZoom cycles through them in list order.
     */
    private var zoomRatios = listOf<Float>()

    /**
     * Assigning a new config also resets the tab selection to its defaultIndex.
     */
    var config = CameraConfig()
        set(value) {
            currentIndex = value.defaultIndex
            field = value
        }

    /**
     * Readers of config.configs with this index fall back to a default setting when it is out of
     * range.
     */
    private var currentIndex = config.defaultIndex

    /**
     * Computed once, on its first read in setupUI, so it keeps the setting that was current then;
     * later tab changes do not affect it. Example: two configs with defaultIndex 3 gives a plain
     * CameraSetting().
     */
    private val defaultConfig by lazy {
        if (currentIndex >= 0 && currentIndex < config.configs.size) config.configs[currentIndex]
        else CameraSetting()
    }

    /**
     * Pops only while the fragment is added and not detached, the activity is absent or not
     * finishing, and state is not saved; when state is saved, the pop is skipped rather than
     * deferred.
     */
    private fun popFragment() {
        if (isAdded && !isDetached) {
            val activity = activity
            if (activity == null || !activity.isFinishing) { // 再次检查
                try {
                    if (!parentFragmentManager.isStateSaved) { // 绝对安全检查
                        parentFragmentManager.popBackStack()
                    }
                } catch (e: IllegalStateException) {
                    e.printStackTrace()
                }
            }
        }
    }

    /**
     * The UI switch is posted, but initCamera runs at once, so rebuilding the use cases starts
     * before the camera views reappear.
     */
    private fun resetToCamera() {
        view?.post {
            showCameraUi()
        }
        initCamera()
    }

    /**
     * Undoes showVerify; the button row is rebuilt from the current setting, with a default
     * CameraSetting when currentIndex is out of range.
     */
    private fun showCameraUi() {
        binding.previewView.visibility = View.VISIBLE
        binding.photoView.visibility = View.GONE
        backView.visibility = View.VISIBLE
        customTabBar.visibility = View.VISIBLE
        tipsView.visibility = View.VISIBLE
        funcView.bindButtons(generateButtonItems(config.configs.getOrNull(currentIndex) ?: CameraSetting()))
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        _binding = CameraXBinding.inflate(inflater, container, false)
        return binding.root
    }

    /**
     * get() blocks until the provider is ready; any exception is only logged, so _binding is still
     * cleared.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        try {
            cameraExecutor.shutdown()
            cameraProviderFuture.get().unbindAll()
        } catch (e: Exception) {
            Logger3.error("CameraXFragment: 销毁资源时出错>>> $e")
        }
        _binding = null
    }

    /**
     * setupUI must come before initCamera because bindCamera can call funcView.updateZoomText, and
     * funcView is lateinit.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        registerBackCallback()
        setupUI()
        cameraExecutor = Executors.newSingleThreadExecutor()
        initCamera()
    }

    private fun initCamera() {
        // A fresh provider future and fresh use cases on every call. The flash mode of the
        // previous capture use case is carried over.
        cameraProviderFuture = ProcessCameraProvider.getInstance(requireContext())
        // The same fixed target size is used for both use cases.
        val preSize = Size(1080, 1920)
        // 创建 Preview 用例
        preview = Preview.Builder()
            .setTargetResolution(preSize)
            .build()
        // 创建 ImageCapture 用例
        imageCapture = ImageCapture.Builder()
            .setFlashMode(imageCapture?.flashMode ?: ImageCapture.FLASH_MODE_OFF) // 默认无闪光灯
            .setTargetResolution(preSize)
            .build()
        // 连接 PreviewView
        preview?.setSurfaceProvider(binding.previewView.surfaceProvider)
        // Binding waits for the provider future; see bindCameraListener.
        bindCameraListener()
    }

    /**
     * Tied to viewLifecycleOwner, so the callback goes away with the view; back leaves verify mode
     * first and pops the fragment only from camera mode.
     */
    private fun registerBackCallback() {
        requireActivity().onBackPressedDispatcher.addCallback(
            viewLifecycleOwner, // 使用 View 的生命周期
            object : OnBackPressedCallback(/* enabled = */ true) {
                override fun handleOnBackPressed() {
                    if (binding.photoView.visibility == View.VISIBLE) {
                        resetToCamera()
                    } else {
                        popFragment()
                    }
                }
            }
        )
    }

    /**
     * Uses currentIndex for the initial tab, and defaultConfig for the background, buttons and
     * tips.
     */
    private fun setupUI() {
        val context = requireContext()
        customTabBar = CustomTabBar(
            context,
            config = TabConfig(
                generateTabs(config.configs),
                config.highlightTitleColor,
                currentIndex
            )
        ).apply {
            // Tab selection from the bar and each TabItem's own click both go through selectTab.
            setOnTabSelected {
                selectTab(it)
            }
        }
        val cameraSetting = defaultConfig
        backView = BackView(context, config = cameraSetting.background).apply {
            layoutParams = FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
            )
        }
        funcView = FuncView(
            context, buttonItems = generateButtonItems(
                cameraSetting
            )
        ).apply {
            layoutParams = FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
            )
            // Keeps the button layer above backView, which is added to the same container.
            bringToFront()
        }
        tipsView = createTipsView(cameraSetting.tips)
        binding.apply {
            contentContainer.addView(backView)
            contentContainer.addView(funcView)
            tabContainer.addView(customTabBar)
            // tipsView is added last, so it is drawn above the button and background layers.
            contentContainer.addView(tipsView)
        }
    }

    /**
     * A pill label hidden when tips is null or empty, centred horizontally 108dp below the top of
     * contentContainer.
     */
    private fun createTipsView(tips: String?): TextView {
        val context = requireContext()
        val tv = TextView(context).apply {
            visibility = if (tips.isNullOrEmpty()) View.GONE else View.VISIBLE
            text = tips
            setTextColor(Color.WHITE)
            gravity = Gravity.CENTER
            val hPadding = DimenUtils.dpToPx(20f)
            val vPadding = DimenUtils.dpToPx(7f)
            setPadding(hPadding, vPadding, hPadding, vPadding)
            background = GradientDrawable().apply {
                // A 100dp radius exceeds half of the 35dp height, which gives fully rounded ends.
                cornerRadius = DimenUtils.dpToPx(100f).toFloat()
                setColor(context.getColor(StyleIds.tipsBackground))
            }
            val params = FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, DimenUtils.dpToPx(35f))
            layoutParams = params.apply {
                gravity = Gravity.CENTER_HORIZONTAL
                topMargin = DimenUtils.dpToPx(108f)
            }
        }
        return tv
    }

    /**
     * currentIndex changes at once, so album, capture and confirm read the new setting even before
     * the posted view update runs.
     */
    private fun selectTab(index: Int) {
        currentIndex = index
        view?.post {
            updateTab(index)
        }
    }

    /**
     * index must be a valid position in config.configs; generateTabs only produces indices from 0
     * to size - 1.
     */
    private fun updateTab(index: Int) {
        backView.bindBackground(config.configs[index].background)
        funcView.bindButtons(generateButtonItems(
            config.configs[index]
        ))
        if (config.configs[index].tips != null) {
            tipsView.visibility = View.VISIBLE
            tipsView.text = config.configs[index].tips
        } else {
            tipsView.visibility = View.GONE
        }
    }

    /**
     * One tab per setting, in order; a null title becomes an empty label.
     */
    private fun generateTabs(configs: List<CameraSetting>): List<TabItem> {
        if (configs.isEmpty()) return emptyList()
        return configs.mapIndexed { index, cameraSetting ->
            TabItem(cameraSetting.title ?: "") {
                selectTab(index)
            }
        }
    }

    /**
     * Buttons in a fixed order: cancel, flash, album, capture, flip, zoom. Cancel, capture and
     * zoom are always enabled, the others follow the setting. The flash icon is FLASHON only when
     * the current capture's mode is AUTO.
     */
    private fun generateButtonItems(cameraSetting: CameraSetting) =
        mutableListOf<CustomButton>().apply {
            add(CustomButton(
                type = ButtonType.CANCEL,
                ButtonConfig(true, onClick = {
                    popFragment()
                })
            ))
            add(
                CustomButton(
                    if (imageCapture?.flashMode == ImageCapture.FLASH_MODE_AUTO) ButtonType.FLASHON else ButtonType.FLASHOFF, ButtonConfig(cameraSetting.enableFlash, onClick = {
                        toggleFlash()
                    })
                )
            )
            add(
                CustomButton(
                    ButtonType.ALBUM, ButtonConfig(cameraSetting.enableChooseAlbum, onClick = {
                        openAlbum()
                    })
                )
            )
            add(CustomButton(ButtonType.CAPTURE, ButtonConfig(true, cameraSetting.cameraButtonIcon,
                cameraSetting.cameraButtonBorderColor, onClick = {
                takePhoto()
            })))
            add(
                CustomButton(
                    ButtonType.FLIP, ButtonConfig(cameraSetting.enableFlip, onClick = {
                        switchCamera()
                    })
                )
            )
            add(CustomButton(ButtonType.ZOOM, ButtonConfig(true, onClick = {
                nextZoom()
            })))
        }

    /**
     * Under the app cache directory; a plain file with the same name is deleted first so the
     * directory can be created.
     */
    private fun cacheImageDir(): File {
        val dir = File(requireContext().cacheDir, "custom_camera_images")
        // 同名文件占用目录路径时先删除
        if (dir.exists() && !dir.isDirectory) {
            dir.delete()
        }
        if (!dir.exists()) {
            dir.mkdirs()
        }
        return dir
    }

    /**
     * The file is named by the current millisecond; the call does nothing when imageCapture is
     * null, and failures are only logged.
     */
    private fun takePhoto() {
        // 创建用于保存照片的文件
        val outputDirectory = cacheImageDir()
        val photoFile = File(
            outputDirectory,
            "photo_${System.currentTimeMillis()}.jpg"
        )
        val outputOptions = ImageCapture.OutputFileOptions.Builder(photoFile).build()
        // 拍摄照片
        imageCapture?.takePicture(
            outputOptions,
            cameraExecutor,
            object : ImageCapture.OnImageSavedCallback {
                // Runs on cameraExecutor; the screen stays in camera mode.
                override fun onError(exception: ImageCaptureException) {
                    Logger3.error("CameraXFragment: 拍照失败>>> $exception")
                }

                override fun onImageSaved(output: ImageCapture.OutputFileResults) {
                    Logger3.info("CameraXFragment: 照片保存成功${output.savedUri}")
                    // Called on cameraExecutor, so showPhoto posts to the view; a null savedUri
                    // makes showPhoto pop the fragment.
                    showPhoto(output.savedUri)
                }
            }
        )
    }

    private fun openAlbum() {
        // The max count defaults to 1 when the index is out of range or chooseAlbumMaxCount is
        // null.
        val max = (config.configs.getOrNull(currentIndex) ?: CameraSetting()).chooseAlbumMaxCount ?: 1
        PictureSelectorHelper().requestAlbum(requireActivity(), max, object : PictureSelectorHelper.UriCallback {
            override fun onResult(uris: List<*>) {
                // Non-Uri entries are dropped; an empty result does nothing.
                val uriList = uris.filterIsInstance<Uri>()
                if (uriList.isNotEmpty()){
                    // One URI goes to verify mode; two or more go straight to ImageProcessor with
                    // the setting's identifier and config.maxSize, without verify or onResult.
                    if (uriList.size == 1) {
                        showPhoto(uriList[0])
                    } else {
                        ImageProcessor.processImages(requireContext(), uriList,(config.configs.getOrNull(currentIndex) ?: CameraSetting()).identifier,config.maxSize)
                    }
                }
            }
        })
    }

    /**
     * Alternates only between AUTO and OFF; a null imageCapture yields AUTO. The new mode is set
     * on the live use case, and initCamera copies it into the next one.
     */
    private fun toggleFlash() {
        var nextFlash = imageCapture.let {
            if (it != null && it.flashMode == ImageCapture.FLASH_MODE_AUTO) {
                ImageCapture.FLASH_MODE_OFF
            } else {
                ImageCapture.FLASH_MODE_AUTO
            }
        }
        imageCapture?.apply { flashMode = nextFlash }
        // 更新按钮图标
        funcView.bindButtons(
            listOf(
                CustomButton(
                    if (nextFlash == ImageCapture.FLASH_MODE_OFF) {
                        ButtonType.FLASHOFF
                    } else {
                        ButtonType.FLASHON
                    },
                    ButtonConfig(true, onClick = { toggleFlash() })
                )
            )
        )
    }

    /**
     * Using the main executor runs bindCamera on the main thread, where bindToLifecycle and the
     * funcView updates happen.
     */
    private fun bindCameraListener() {
        cameraProviderFuture.addListener({
            bindCamera()
        }, ContextCompat.getMainExecutor(requireContext()))
    }

    /**
     * The loop over the matching cameras only logs the zoom range (API 30+) and JPEG sizes; it
     * does not affect binding. The use cases are bound to the fragment, not to its view lifecycle.
     */
    private fun bindCamera() {
        try {
            val preview = preview ?: return
            val cameraProvider = cameraProviderFuture.get() as ProcessCameraProvider
            val camerList = cameraSelector.filter(cameraProvider.availableCameraInfos)
            for (info in camerList) {
                val cameraId = Camera2CameraInfo.from(info).cameraId
                val characteristics = cameraManager?.getCameraCharacteristics(cameraId) ?: continue
                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.R) {
                    Logger3.info(
                        "Camera[$cameraId]: Zoom>> ${
                            characteristics.get(
                                CameraCharacteristics.CONTROL_ZOOM_RATIO_RANGE
                            )
                        }"
                    )
                }
                val configMap = characteristics.get(CameraCharacteristics.SCALER_STREAM_CONFIGURATION_MAP)
                kotlin.runCatching {
                    Logger3.info("Camera[$cameraId]: configMap>> ${configMap?.getOutputSizes(ImageFormat.JPEG)}")
                }

            }
            // 解绑所有用例
            cameraProvider.unbindAll()
            // 绑定预览及拍照用例到生命周期
            camera = cameraProvider.bindToLifecycle(
                this, cameraSelector, preview, imageCapture
            )
            // zoomState has no value until the camera posts one; in that case the ratios are
            // cleared and -1 is sent to the zoom label.
            camera?.cameraInfo?.zoomState?.value?.let {
                val minRatio = it.minZoomRatio
                val maxRatio = it.maxZoomRatio
                // Keeps ratios within [min, max]; for example, an entry of 10 is dropped for a
                // range of 1 to 8.
                zoomRatios = ZOOM_RATIO.filter { it >= minRatio && it <= maxRatio }
            } ?: run {
                zoomRatios = emptyList()
                funcView.updateZoomText(-1f)
            }
        } catch (e: Exception) {
            // On failure, camera and zoomRatios keep their previous values.
            Logger3.error("CameraXFragment: 相机绑定失败>>> $e")
        }
    }

    private fun switchCamera() {
        // Toggles only between the two default selectors.
        cameraSelector = if (cameraSelector == CameraSelector.DEFAULT_BACK_CAMERA) {
            CameraSelector.DEFAULT_FRONT_CAMERA
        } else {
            CameraSelector.DEFAULT_BACK_CAMERA
        }
        // Rebuilds the future and the use cases; the flash mode carries over through initCamera.
        initCamera()
    }

    /**
     * Steps to the next ratio, wrapping at the end. With ratios [1, 2, 5], a current 2 gives 5 and
     * a current 5 gives 1. Equality is exact, so a current 1.3 is not found (-1) and moves to the
     * first ratio.
     */
    private fun nextZoom() {
        val camera = camera ?: return
        val cameraInfo = camera.cameraInfo
        val currentZoom = cameraInfo.zoomState.value ?: return
        val ratios = zoomRatios
        if (ratios.isEmpty()){
            funcView.updateZoomText(-1f)
            return
        }
        var index = ratios.indexOf(currentZoom.zoomRatio)
        index = (index + 1) % ratios.size
        if(index < 0) return
        this.camera?.cameraControl?.setZoomRatio(ratios[index])
        funcView.updateZoomText(ratios[index])
    }

    /**
     * Both branches post to the view, so results from cameraExecutor or the picker reach the main
     * thread; nothing happens once the view is gone.
     */
    private fun showPhoto(uri: Uri?) {
        if (uri == null) {
            view?.post { popFragment() }
        } else {
            view?.post {
                showVerify(uri)
            }
        }
    }

    /**
     * The identifier falls back to a default CameraSetting's when currentIndex is out of range.
     */
    private fun confirmPhoto(uri: Uri) {
        onResult?.invoke(listOf(uri), (config.configs.getOrNull(currentIndex) ?: CameraSetting()).identifier)
        popFragment()
    }

    /**
     * The camera stays bound while the photo is shown; previewView keeps its visibility, and
     * photoView covers it.
     */
    private fun showVerify(uri: Uri) {
        binding.apply {
            photoView.visibility = View.VISIBLE
            backView.visibility = View.GONE
            customTabBar.visibility = View.GONE
            tipsView.visibility = View.GONE
            // 加载照片
            Glide.with(this@CameraXFragment)
                .load(uri)
                .into(photoView)
        }
        // Back returns to the camera; Verify posts confirmPhoto; flip, zoom and flash are passed
        // in as disabled.
        val buttonItems = listOf(
            CustomButton(
                ButtonType.Back, ButtonConfig(
                    true, onClick = {
                        resetToCamera()
                    })
            ),
            CustomButton(
                ButtonType.Verify,
                ButtonConfig(true, DrawableIds.iconShare, null, onClick = {
                    view?.post {
                        confirmPhoto(uri)
                    }
                }
                )
            ),
            CustomButton(ButtonType.FLIP, ButtonConfig(false)),
            CustomButton(ButtonType.ZOOM, ButtonConfig(false)),
            CustomButton(ButtonType.FLASHON, ButtonConfig(false)),
        )
        // Raised again so the verify buttons sit above photoView.
        funcView.let {
            it.bringToFront()
            it.bindButtons(buttonItems)
        }
    }

    companion object
}
