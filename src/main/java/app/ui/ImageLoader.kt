/*
 * Shows an image or a Lottie animation in an ImageView, given a path string. Null or empty paths
 * are logged and dropped. Paths ending in .json go to the Lottie branch, and all others go to the
 * normal image branch. Each branch recognizes an asset prefix, a resource URI prefix or, failing
 * those, a plain file path, and the Lottie branch also accepts http and https URLs. Errors are
 * caught and logged, so callers get no result or exception back and the view may be left
 * unchanged.
 */
package app.ui

import android.graphics.drawable.Drawable
import android.view.View
import android.widget.ImageView
import app.common2.AppContext
import logging.Logger3
import com.tencent.fennovex.widget.widget.lottie.SafeLottieAnimationView
import java.io.File
import java.io.FileInputStream
import java.io.InputStream

/**
 * 图片加载器，用于加载和展示图片。
 * 支持两种图片类型：
 * - 普通图片（png、jpg等）
 * - Lottie动画文件（json）
 */
object ImageLoader {

    /**
     * 加载并展示图片。
     * 根据文件扩展名自动判断是加载普通图片还是Lottie动画。
     *
     * @param imageView 用于展示图片的ImageView
     * @param imagePath 图片文件路径，支持 file:///android_asset/、android.resource://、文件路径等
     * @param isLottieView 是否将imageView作为Lottie动画视图使用
     */
    fun load(imageView: ImageView, imagePath: String?, isLottieView: Boolean) {
        if (imagePath.isNullOrEmpty()) {
            Logger3.error("ImageLoader: imagePath is null or empty")
            return
        }
        // The check is case-sensitive, so a path ending in .JSON goes to the normal image branch.
        if (imagePath.endsWith(".json")) {
            loadLottie(imageView, imagePath, isLottieView)
        } else {
            loadNormalImage(imageView, imagePath)
        }
    }

    /**
     * 加载Lottie动画
     */
    private fun loadLottie(imageView: ImageView, imagePath: String, isLottieView: Boolean) {
        // The caller's flag must agree with the view type; both this flag and the cast below must
        // pass before anything is set on the view.
        if (!isLottieView) {
            Logger3.error("ImageLoader: ImageView is not LottieAnimationView, cannot load Lottie animation")
            return
        }
        val lottieAnimationView = imageView as? SafeLottieAnimationView
        if (lottieAnimationView == null) {
            Logger3.error("ImageLoader: ImageView is not SafeLottieAnimationView")
            return
        }
        try {
            // 启用硬件加速
            lottieAnimationView.setRenderMode(com.airbnb.lottie.RenderMode.HARDWARE)
            lottieAnimationView.setLayerType(View.LAYER_TYPE_HARDWARE, null)
            
            // 检查是否为网络 URL
            val isNetworkUrl = imagePath.startsWith("https://") || imagePath.startsWith("http://")
            
            // Only these two lowercase prefixes count as network URLs; anything else is parsed as
            // a local source. The repeat settings are applied in both branches, so the animation
            // restarts from the beginning and loops forever.
            if (isNetworkUrl) {
                // 加载网络 Lottie 文件
                lottieAnimationView.setAnimationFromUrl(imagePath)
                // 设置动画播放属性
                lottieAnimationView.setRepeatMode(com.airbnb.lottie.LottieDrawable.RESTART)
                lottieAnimationView.setRepeatCount(com.airbnb.lottie.LottieDrawable.INFINITE)
            } else {
                // 解析本地文件路径并获取InputStream和文件名
                val pair = parseLottieSource(imagePath)
                // The stream from parseLottieSource is handed to setAnimation and not closed here.
                // For assets the key keeps the folder, so anim/a.json gives cache_anim/a.json, but
                // plain files use only the file name, so /x/a.json and /y/a.json both give
                // cache_a.json.
                pair?.let { (inputStream, originalFileName) ->
                    // 生成缓存key（使用文件名作为key）
                    val cacheKey = "cache_$originalFileName"
                    
                    lottieAnimationView.setAnimation(inputStream, cacheKey)
                    
                    // 设置动画播放属性
                    lottieAnimationView.setRepeatMode(com.airbnb.lottie.LottieDrawable.RESTART)
                    lottieAnimationView.setRepeatCount(com.airbnb.lottie.LottieDrawable.INFINITE)
                    
                    Logger3.info("ImageLoader: Lottie animation loaded successfully: $originalFileName")
                } ?: run {
                    Logger3.error("ImageLoader: Failed to parse Lottie file path: $imagePath")
                }
            }
        } catch (e: Exception) {
            Logger3.error("ImageLoader: Error loading Lottie animation: $e")
            e.printStackTrace()
        }
    }

    /**
     * 加载普通图片
     */
    private fun loadNormalImage(imageView: ImageView, imagePath: String) {
        try {
            when {
                imagePath.startsWith("android.resource://") -> {
                    // Android 资源 URI 格式，需要转换为 drawable 资源 ID
                    val resName = imagePath.substringAfterLast("/").substringBeforeLast(".")
                    val resId = imageView.context.resources.getIdentifier(
                        resName,
                        "drawable",
                        imageView.context.packageName
                    )
                    if (resId != 0) {
                        imageView.setImageResource(resId)
                    }
                }
                imagePath.startsWith("file:///android_asset/") -> {
                    // Asset 文件路径
                    val assetPath = imagePath.substringAfter("file:///android_asset/")
                    val drawable = imageView.context.assets.open(assetPath).use { inputStream ->
                        Drawable.createFromStream(inputStream, null)
                    }
                    imageView.setImageDrawable(drawable)
                }
                else -> {
                    // 普通文件路径
                    val file = File(imagePath)
                    // A missing file leaves the view unchanged and logs no error.
                    if (file.exists()) {
                        val drawable = FileInputStream(file).use { inputStream ->
                            Drawable.createFromStream(inputStream, null)
                        }
                        imageView.setImageDrawable(drawable)
                    }
                }
            }
            Logger3.info("ImageLoader: Normal image loaded successfully: $imagePath")
        } catch (e: Exception) {
            Logger3.error("ImageLoader: Error loading normal image: $e")
            e.printStackTrace()
        }
    }

    /**
     * 解析Lottie文件路径，返回InputStream和原始文件名
     *
     * @param imagePath 图片文件路径，支持 file:///android_asset/、android.resource://、文件路径等
     * @return Pair<InputStream, String> 返回InputStream和原始文件名，如果无法解析则返回null
     */
    private fun parseLottieSource(imagePath: String): Pair<InputStream, String>? {
        // Streams returned here are opened but not closed, so the caller owns them.
        return try {
            when {
                // Asset 文件路径
                imagePath.startsWith("file:///android_asset/") -> {

                    // The asset path itself, such as anim/a.json, serves as the returned name.
                    val assetPath = imagePath.substringAfter("file:///android_asset/")
                    val app = AppContext.getApplication()
                    val inputStream = app.assets.open(assetPath)
                    Pair(inputStream, assetPath)
                }
                // Android 资源 URI 格式，需要转换为 raw 资源 ID
                imagePath.startsWith("android.resource://") -> {
                    // The returned name keeps its extension, such as a.json, while the raw lookup
                    // uses a; the application context and its package are used rather than a
                    // view's.
                    val resName = imagePath.substringAfterLast("/")
                    val app = AppContext.getApplication()
                    val resId: Int = app.getResources().getIdentifier(
                        resName.substringBeforeLast("."),
                        "raw",
                        app.getPackageName()
                    )
                    // If the identifier is 0, openRawResource throws, and the catch below turns
                    // that into null.
                    val inputStream = app.resources.openRawResource(resId)
                    Pair(inputStream, resName)
                }
                // 普通文件路径
                else -> {
                    val file = File(imagePath)
                    if (file.exists()) {
                        val inputStream = FileInputStream(file)
                        Pair(inputStream, file.name)
                    } else {
                        Logger3.error("ImageLoader: File does not exist: $imagePath")
                        null
                    }
                }
            }
        } catch (e: Exception) {
            Logger3.error("ImageLoader: Error parsing image path: $e")
            null
        }
    }
}
