package app.jalderel.adapter

import android.content.Context
import android.util.LruCache
import app.common2.AppContext
import com.tencent.fennovex.pageentity_impl.jalderel.jalderel.adapter.KRAPNGViewImpl
import com.tencent.fennovex.pageentity_impl.jalderel.loaders.JalderelBundleCache
import contracts.Component
import contracts.ComponentFactory
import com.github.penfeizhou.animation.loader.AssetStreamLoader as AssetImageSource
import com.github.penfeizhou.animation.loader.FileLoader as FileImageSource
import com.github.penfeizhou.animation.loader.Loader as ImageSource
import java.io.File

/**
 * AssetSourceResolver — 静态图片资产解析器,同时创建 [KRAPNGViewImpl]。
 *
 * 路径惯例
 * -------
 *   - `assets://<relative>` — 先在各 bundle 目录的 assets/ 下查找,找不到时读取 APK 内 assets/。
 *   - `file://<abs>`        — 去掉前缀后按文件路径读取。
 *   - 其他                  — 直接按文件路径读取。
 */
object AssetSourceResolver : ComponentFactory {

    /**
     * A new KRAPNGViewImpl is created on every call; nothing is cached here.
     */
    override fun create(context: Context): Component {
        return KRAPNGViewImpl(context)
    }

    // 按 filePath 缓存已解析的来源,最多保留 10 项
    private val cache = LruCache<String, ImageSource>(10)

    /**
     * The object lock covers the cache lookup, resolution and put, so concurrent calls cannot
     * interleave between them.
     */
    @Synchronized
    fun resolveSource(filePath: String): ImageSource {
        cache[filePath]?.let { return it }
        val src: ImageSource = when {
            filePath.startsWith("assets://") -> resolveAsset(filePath.removePrefix("assets://"))
            filePath.startsWith("file://") -> FileImageSource(filePath.removePrefix("file://"))
            else -> FileImageSource(filePath)
        }
        cache.put(filePath, src)
        return src
    }

    private fun resolveAsset(path: String): ImageSource {
        // Try bundle-assets first
        val bundlesDir = JalderelBundleCache.getBundlesDir()
        if (bundlesDir.exists()) {
            bundlesDir.listFiles()?.forEach { bundleDir ->
                val assetFile = File(bundleDir, "assets/$path")
                if (assetFile.exists()) {
                    return FileImageSource(assetFile.absolutePath)
                }
            }
        }
        // Used when no bundles directory exists, listFiles returns null, or no bundle has the
        // file.
        return AssetImageSource(AppContext.application, path)
    }
}
