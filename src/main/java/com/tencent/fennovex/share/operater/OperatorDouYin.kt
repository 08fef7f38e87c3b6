/*
 * Shares a picture or a video to DouYin through its open SDK. shareDirectly starts a coroutine,
 * initialises the SDK once, and builds a ShareRequest with loadShareFile. loadShareFile picks the
 * media type from the item's config and turns each image or video into a file in the cache
 * directory. Each file is exposed as a FileProvider content URI that the receiving apps may read.
 * Every failure while loading media ends as an exception or a null media content, and both stop
 * the share before the SDK is called.
 */
package com.tencent.fennovex.share.operater

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.util.Base64
import androidx.annotation.Keep
import androidx.core.content.FileProvider
import com.bumptech.glide.Glide
import com.bytedance.sdk.open.aweme.base.ImageObject
import com.bytedance.sdk.open.aweme.base.MediaContent
import com.bytedance.sdk.open.aweme.base.ShareParam
import com.bytedance.sdk.open.aweme.base.TitleObject
import com.bytedance.sdk.open.aweme.base.VideoObject
import com.bytedance.sdk.open.aweme.init.DouYinOpenSDKConfig
import com.tencent.fennovex.share.DouYinEntryActivity
import com.tencent.fennovex.share.model.SharePanelItem
import com.tencent.fennovex.share.model.ShareAction
import com.tencent.fennovex.share.model.ShareType
import com.tencent.fennovex.widgetframework_impl.dialog.KLoading
import app.common2.AppContext
import app.share3.AppHostInfo
import services.LogServiceImpl
import app.system.ResultCallback
import app.util5.ImageUtils
import imageservice.ImageServiceImpl
import networkservice.NetworkServiceImpl
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import log.Logger
import page.state.CallInvoker
import request.ShareRequest
import opensdk.DouYinOpenSdk
import coroutine.AppCoroutineScope
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import kotlin.coroutines.Continuation
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlin.coroutines.suspendCoroutine

@Keep
class OperatorDouYin : ShareAction {

    /**
     * Builds the full request: the media type comes from config "type", the title from "title" and
     * "desc", and the media from sharePicture or shareVideo.
     */
    private suspend fun loadShareFile(
        context: Context,
        item: SharePanelItem
    ): ShareRequest {
        // A missing "type" falls back to the scene's default. An unknown name makes
        // ShareType.valueOf throw, and the catch turns type into null, so the request ends up with
        // no media content.
        val type =try {
            when(item.config["type"] as? String){
                null ->  item.shareScene().defaultType
                else ->ShareType.valueOf(item.config["type"] as String) ?: item.shareScene().defaultType
            }
        } catch (ex:Exception){
            Logger.error("DouYin >> loadShareFile error: $ex")
            null
        }

        val shareParam = ShareParam()

        val mTitleObject = TitleObject()
        mTitleObject.shortTitle = item.config["title"] as? String
        // Replaces the two-character sequence backslash-n with a real line break, so "a\\nb"
        // becomes "a", a newline, then "b". A missing desc uses the fixed default title.
        mTitleObject.title =
            (item.config["desc"] as? String ?: "示例应用").replace("\\n", "\n")
        shareParam.titleObject = mTitleObject

        // Any type other than picture or video gives null, and shareDirectly then aborts the
        // share.
        val shareContent: MediaContent? = when (type) {
            ShareType.picture -> sharePicture(context, item)
            ShareType.video -> shareVideo(context, item)
            else -> null
        }

        val request = ShareRequest().apply {
            mediaContent = shareContent
            this.shareParam = shareParam
        }
        return request
    }

    /**
     * Returns a named subfolder of the app cache dir and creates it if it is missing. Images and
     * videos share this helper but use different folder names.
     */
    private fun getShareDirectory(context: Context, dirName: String): File {
        return File(context.cacheDir.path, dirName).apply {
            if (!exists()) mkdirs()
        }
    }

    /**
     * Decodes the whole Base64 string in memory and writes it to a new mp4 file named by the
     * current millisecond time. A decode or write error is rethrown as IOException.
     */
    private suspend fun saveBase64Video(base64: String, context: Context): File {
        return try {
            val data = Base64.decode(base64, Base64.DEFAULT)
            val dir = getShareDirectory(context, "shared_videos")
            File(dir, "share_video_${System.currentTimeMillis()}.mp4").apply {
                FileOutputStream(this).use { it.write(data).also { _ -> it.flush() } }
            }
        } catch (e: Exception) {
            throw IOException("DouYin >> Failed to process base64 video", e)
        }

    }

    /**
     * Turns the callback-based ImageUtils.loadImage into a suspend call. Every path through
     * onResult and saveBitmap resumes the continuation exactly once, with the saved file or an
     * IOException.
     */
    private suspend fun processImage(url: String, context: Context): File {
        return withContext(Dispatchers.IO) {
            suspendCoroutine { continuation ->
                ImageUtils.loadImage(context, url, object : ResultCallback<Bitmap> {
                    override fun onResult(
                        isSuccess: Boolean,
                        i: Int,
                        s: String?,
                        bitmap: Bitmap?
                    ) {
                        // A failed load or a null bitmap ends the wait with an exception instead
                        // of saving anything.
                        if (!isSuccess || bitmap == null) {
                            continuation.resumeWithException(IOException("DouYin >> Failed to load image: $url"))
                            return
                        }
                        saveBitmap(continuation, context, url, bitmap as Bitmap)
                    }

                    fun saveBitmap(
                        continuation: Continuation<File>,
                        context: Context, url: String, bitmap: Bitmap
                    ) {
                        // The outer catch covers failures before writing starts, such as creating
                        // the output stream. The inner catch covers compress and flush errors.
                        try {
                            val dir = getShareDirectory(context, "shared_images")
                            val file2 =
                                File(
                                    dir,
                                    "share_img_${System.currentTimeMillis()}.png"
                                )
                            val fos = FileOutputStream(file2)
                            try {
                                fos.use {
                                    // PNG is lossless, so the quality value 100 has no effect. A
                                    // false return from compress is turned into an exception so
                                    // the caller never receives a partial file.
                                    if (!bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos)) {
                                        throw IOException("DouYin >> Failed to compress image: $url")
                                    }
                                    fos.flush()
                                }
                            } catch (e: Throwable) {
                                e.printStackTrace()
                                continuation.resumeWithException(IOException("DouYin >> Failed to process image: $url", e))
                                return
                            }
                            // Resumes only when the inner block finished without an error, because
                            // the catch above has already resumed and returned.
                            continuation.resume(file2)
                        } catch (e: Exception) {
                            continuation.resumeWithException(IOException("DouYin >> Failed to process image: $url", e))
                        }
                    }
                })
            }
        }
    }

    /**
     * Blocks on Glide's future with get(), so it must run off the main thread; processVideo calls
     * it on Dispatchers.IO. The file Glide returns is copied into the share folder and then
     * removed.
     */
    private fun downloadVideo(url: String, context: Context): File {
        return try {
            val dir = getShareDirectory(context, "shared_videos")
            val resultFile = File(
                dir,
                "share_video_${System.currentTimeMillis()}.mp4"
            )
            val source = Glide.with(context)
                .asFile()
                .load(url)
                .submit()
                .get()
            source.copyTo(resultFile, overwrite = true)
            source.delete() // 删除临时文件
            resultFile
        } catch (e: Exception) {
            throw IOException("DouYin >> Failed to process network video: $url", e)
        }
    }

    private suspend fun processVideo(url: String, context: Context): File {
        return withContext(Dispatchers.IO) {
            // The "http" prefix also matches https. Any other string is treated as Base64 video
            // data.
            if (url.startsWith("http")) {
                downloadVideo(url, context)
            } else {
                saveBase64Video(url, context)
            }
        }
    }

    /**
     * A non-empty "images" list takes priority. A single "imgUrl" is wrapped into a one-element
     * list only when that list is null or empty.
     */
    private suspend fun sharePicture(context: Context, item: SharePanelItem): MediaContent? {
        val imgUrl = item.config["imgUrl"] as? String
        var images = item.config["images"] as? List<String>
        if (images.isNullOrEmpty() && !imgUrl.isNullOrEmpty()) {
            images = listOf(imgUrl)
        }
        if (images.isNullOrEmpty()) {
            Logger.error("DouYin >> sharePicture error: imgUrl or images is empty")
            return null
        }

        val imagePaths = arrayListOf<String>()
        // Images are processed one after another. One failed image throws out of this method, so
        // no partial image list is returned.
        images.forEach { url ->
            val file = processImage(url, context)
            // The authority is the package name plus ".pic.provider", so it must match a provider
            // declared with that authority. Without a matching provider, getUriForFile throws.
            val imageUri = FileProvider.getUriForFile(
                context,
                context.packageName + ".pic.provider",
                file
            )
            // Read access is granted to each of the three receiving packages separately, so
            // whichever of those apps handles the share can open the URI.
            context.grantUriPermission(
                "com.ss.android.ugc.aweme",
                imageUri,
                Intent.FLAG_GRANT_READ_URI_PERMISSION
            )
            context.grantUriPermission(
                "com.ss.android.ugc.aweme.lite",
                imageUri,
                Intent.FLAG_GRANT_READ_URI_PERMISSION
            )
            context.grantUriPermission(
                "com.ss.android.ugc.live",
                imageUri,
                Intent.FLAG_GRANT_READ_URI_PERMISSION
            )
            imagePaths.add(imageUri.toString())
        }
        val content = MediaContent()
        val imageObject = ImageObject()
        imageObject.mImagePaths = imagePaths
        content.mMediaObject = imageObject
        return content
    }

    private suspend fun shareVideo(context: Context, item: SharePanelItem): MediaContent? {
        val imgUrl = item.config["imgUrl"] as? String
        val videoUrl = item.config["videoUrl"] as? String
        // Returns null unless both imgUrl and videoUrl are non-empty, even though only videoUrl is
        // turned into a file below.
        if (imgUrl.isNullOrEmpty() || videoUrl.isNullOrEmpty()) {
            Logger.error("DouYin >> shareVideo error: imgUrl or videoUrl is empty")
            return null
        }

        val videoPaths = arrayListOf<String>()
        val fileVideo = processVideo(videoUrl, context)
        // This URI points to the video file itself and gets the same provider authority and read
        // grants as the images.
        val thumbUri = FileProvider.getUriForFile(
            context,
            context.packageName + ".pic.provider",
            fileVideo
        )
        context.grantUriPermission(
            "com.ss.android.ugc.aweme",
            thumbUri,
            Intent.FLAG_GRANT_READ_URI_PERMISSION
        )
        context.grantUriPermission(
            "com.ss.android.ugc.aweme.lite",
            thumbUri,
            Intent.FLAG_GRANT_READ_URI_PERMISSION
        )
        context.grantUriPermission(
            "com.ss.android.ugc.live",
            thumbUri,
            Intent.FLAG_GRANT_READ_URI_PERMISSION
        )
        videoPaths.add(thumbUri.toString())

        val content = MediaContent()
        val videoObject = VideoObject()
        videoObject.mVideoPaths = videoPaths
        content.mMediaObject = videoObject
        return content
    }

    /**
     * Returns at once; the work runs in AppCoroutineScope while a loading dialog is shown. Errors
     * are only logged, and the finally block closes the dialog on every path, including the early
     * return.
     */
    override fun shareDirectly(
        context: Context,
        item: SharePanelItem,
        callback: CallInvoker?
    ) {
        AppCoroutineScope.get().launch {
            val loading = KLoading(context).also { it.show() }
            try {
                // The SDK must be initialised before a request is built or sent. An init failure
                // throws and skips the share.
                initDouYinSdk()
                val request = loadShareFile(context, item).apply {
                    // Marks the request as coming from the SDK and names DouYinEntryActivity as
                    // the local entry that receives the result.
                    sdkRequest = true
                    callerLocalEntry = DouYinEntryActivity::class.java.name
                }
                if (request.mediaContent == null || request.shareParam == null) {
                    Logger.error("DouYin >> 分享失败：Request mMediaContent or shareParam is null")
                    return@launch
                }
                // A context that is not an Activity is passed to getApi as null.
                DouYinOpenSdk.getApi(context as? Activity).share(request)
                Logger.info("DouYin >> shareRequest: 分享发起!!")

            } catch (e: Exception) {
                Logger.error("DouYin >> 分享失败：$e")
                e.printStackTrace()
            } finally {
                loading.dismiss()
            }
        }

    }

    // SDK初始化标志
    private var sdkInitialized = false

    /**
     * Resumes synchronously inside suspendCoroutine. The flag is set only after init succeeds, so
     * a failed init is retried on the next share, and later calls after a success return at once.
     */
    suspend fun initDouYinSdk() =
        suspendCoroutine { continuation ->
            if (sdkInitialized) {
                continuation.resume(Unit)
                return@suspendCoroutine
            }
            val application = AppContext.application
            // Uses the application context rather than the caller's, and plugs the app's log,
            // network, image and host-info services into the SDK.
            val config =
                DouYinOpenSDKConfig.Builder().context(application)
                    .clientKey("YOUR_DOUYIN_CLIENT_KEY")
                    .logService(LogServiceImpl())
                    .networkService(NetworkServiceImpl())
                    .imageService(ImageServiceImpl())
                    .hostInfoService(AppHostInfo())
                    .build()
            try {
                DouYinOpenSdk.init(config)
                sdkInitialized = true
                continuation.resume(Unit)
            } catch (ex: Exception) {
                Logger.error("DouYin >> initDouYinSdk error: $ex")
                // Wraps the init error in IllegalStateException, which shareDirectly catches and
                // logs.
                continuation.resumeWithException(
                    IllegalStateException(
                        "DouYin >> init error $ex"
                    )

                )

            }
        }

    companion object
}
