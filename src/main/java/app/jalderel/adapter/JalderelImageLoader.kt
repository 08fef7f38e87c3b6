/*
 * Loads images through Glide and reports the result to a callback. loadImage rejects base64
 * sources at once and rewrites asset sources as android_asset file URLs. It then picks a GIF or
 * drawable request by suffix and applies optional resizing and scaling. The callback gets the
 * Drawable on success, or null on failure or exception.
 */
package app.jalderel.adapter

import android.graphics.drawable.Drawable
import android.widget.ImageView
import app.common2.AppContext
import logging.Logger3
import com.bumptech.glide.Glide
import com.bumptech.glide.RequestBuilder
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition
import contracts.ImageLoadOption
import contracts.Tracker

object JalderelImageLoader : Tracker {
        override fun loadImage(imageLoadOption: ImageLoadOption, callback: (Drawable?) -> Unit) {
            val app = AppContext.application
            // File, web and any unmatched sources all keep src unchanged as the URL.
            var url = imageLoadOption.src
            Logger3.info("KRImageAdapter start: ${imageLoadOption.src}, isAssets=${imageLoadOption.isAssets()}, isFile=${imageLoadOption.isFile()}, isWebUrl=${imageLoadOption.isWebUrl()}")
            if (imageLoadOption.isBase64()) {
                Logger3.info("KRImageAdapter: base64 image, skipping (not supported yet)")
                callback.invoke(null)
                return
            }

            if (imageLoadOption.isAssets()) {
                val path = imageLoadOption.src.substring(9)
                url = "file:///android_asset/$path"
                Logger3.info("KRImageAdapter assets mode: $url")
            } else if (imageLoadOption.isFile()) {
                url = imageLoadOption.src
                Logger3.info("KRImageAdapter file mode: $url")
            } else if (imageLoadOption.isWebUrl()) {
                url = imageLoadOption.src
            }

            // 根据 URL 后缀选择 Glide 加载方式
            // GIF 使用 asGif()，其余使用 asDrawable()
            try {
                // The check is case-sensitive, so "a.GIF" takes the asDrawable path. The cast lets
                // both branches share one request type.
                val request = if (url.endsWith(".gif")) {
                    Glide.with(app).asGif().load(url) as RequestBuilder<Drawable>
                } else {
                    Glide.with(app).asDrawable().load(url)
                }

                // The size override applies only when needResize is set. Only CENTER_CROP and
                // FIT_CENTER add a transform; other scale types keep the override alone.
                if (imageLoadOption.needResize) {
                    val dims = imageLoadOption
                    request.override(dims.requestWidth, dims.requestHeight)
                    when (imageLoadOption.scaleType) {
                        ImageView.ScaleType.CENTER_CROP -> request.centerCrop()
                        ImageView.ScaleType.FIT_CENTER -> request.fitCenter()
                        else -> {}
                    }
                }

                request.into(object : CustomTarget<Drawable>() {
                    // Each outcome calls the callback once, with the resource on success and null
                    // on failure; onLoadCleared does not call it.
                    override fun onResourceReady(resource: Drawable, transition: Transition<in Drawable>?) { Logger3.info("KRImageAdapter success: $url"); callback.invoke(resource) }
                    override fun onLoadFailed(errorDrawable: Drawable?) { Logger3.error("KRImageAdapter failed: $url"); callback.invoke(null) }
                    override fun onLoadCleared(placeholder: Drawable?) {}
                })
            } catch (e: Exception) {
                Logger3.error("KRImageAdapter exception: ${imageLoadOption.src}, error=${e.message}")
                callback.invoke(null)
            }
        }
    }
