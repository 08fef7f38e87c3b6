/*
 * Shows one picture on a page that scrolls vertically. The fragment keeps a PictureObject as JSON
 * in its arguments and builds a FrameLayout that holds a ScrollView, which holds an ImageView. It
 * then passes imgUrl to loadImage, which either fetches it through Glide or decodes it as Base64
 * and reports a Bitmap through a ResultCallback. The callback picks padding and gravity from the
 * bitmap's shape and sizes the ImageView to match the bitmap.
 */
package app.picture.panel

import android.content.Context
import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.util.Base64
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.ScrollView
import androidx.fragment.app.Fragment
import app.display.DensityUtil
import android.graphics.BitmapFactory
import app.sysinfo.NavigationBar
import com.bumptech.glide.Glide
import com.google.gson.Gson
import com.tencent.fennovex.share.model.media.PictureObject
import com.bumptech.glide.request.target.CustomTarget as BitmapTarget
import com.bumptech.glide.request.transition.Transition as ImageTransition
import app.system.ResultCallback

class PictureFragment() : Fragment() {

    // Kept in the arguments, so the panel's pager can restore its pages after a recreate.
    constructor(pictureObject: PictureObject) : this() {
        // A Bundle cannot hold an arbitrary object, so Gson turns it into a string; the lazy
        // property below reads it back under the same key.
        arguments = Bundle().apply { putString("pictureObject", Gson().toJson(pictureObject)) }
    }

    /**
     * This is parsed on first use in onCreateView, and requireArguments throws if no arguments
     * were ever set.
     */
    private val pictureObject: PictureObject by lazy { Gson().fromJson(requireArguments().getString("pictureObject"), PictureObject::class.java) }

    companion object {}

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // If the fragment has no activity, the let block is skipped and onCreateView returns null.
        val rootView = activity?.let {
            // clipToPadding false lets the image scroll through the padding that the callback sets
            // later instead of being cut off at it.
            val scrollView = ScrollView(it).apply {
                overScrollMode = ScrollView.OVER_SCROLL_NEVER
                clipToPadding = false
                clipChildren = false
                isVerticalScrollBarEnabled = false
                layoutParams = FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
                (layoutParams as FrameLayout.LayoutParams).topMargin = DensityUtil.dpToPx(2.5f)
                (layoutParams as FrameLayout.LayoutParams).bottomMargin = DensityUtil.dpToPx(2.5f)
            }
            val imageView = ImageView(it).apply {
                layoutParams = FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
            }
            scrollView.addView(imageView)
            val frameLayout = FrameLayout(it).apply {
                addView(scrollView)
            }
            // The views are created before loading starts, so the callback can reach them either
            // way: a Base64 image runs it before this method returns, and Glide runs it later.
            loadImage(it, pictureObject.imgUrl ?: "", object : ResultCallback<Bitmap> {
                // success, resultCode and message are ignored, and only a non-null bitmap changes
                // the views, so a failed load leaves the ImageView empty.
                override fun onResult(success: Boolean, resultCode: Int, message: String, data: Bitmap?) {
                    data?.let { bitmap ->
                        val ratio = bitmap.height.toFloat() / bitmap.width.toFloat()
                        // The ratio is height over width. A 1080x3000 image gives about 2.78 and
                        // takes the first branch, with 45dp sides and top alignment. A 1000x1800
                        // image gives 1.8, centred with no side padding. A 1000x1000 image gives
                        // 1.0 and gets 30dp sides. A ratio of exactly 1.5 is not above 1.5, so it
                        // also falls to the last branch.
                        when {
                            //长图
                            ratio >= 2.2222223f -> {
                                val dp = 45f
                                scrollView.apply {
                                    setPadding(DensityUtil.dpToPx(dp), DensityUtil.dpToPx(14f), DensityUtil.dpToPx(dp),
                                        DensityUtil.dpToPx(14f))

                                    (this.layoutParams as FrameLayout.LayoutParams).apply {
                                        gravity = Gravity.CENTER_HORIZONTAL or Gravity.TOP
                                    }
                                }
                                (imageView.layoutParams as FrameLayout.LayoutParams).apply {
                                    gravity = Gravity.CENTER_HORIZONTAL or Gravity.TOP
                                }
                            }
                            //长方图
                            (ratio > 1.5f && ratio < 2.2222223f) -> {
                                scrollView.apply {
                                    setPadding(DensityUtil.dpToPx(0f), DensityUtil.dpToPx(14f), DensityUtil.dpToPx(0f), DensityUtil.dpToPx(14f))
                                    (this.layoutParams as FrameLayout.LayoutParams).apply {
                                        gravity = Gravity.CENTER
                                    }
                                }
                                (imageView.layoutParams as FrameLayout.LayoutParams).apply {
                                    gravity = Gravity.CENTER
                                }
                            }
                            //方图
                            else -> {
                                val dp = 30f
                                scrollView.apply {
                                    setPadding(DensityUtil.dpToPx(dp), DensityUtil.dpToPx(14f), DensityUtil.dpToPx(dp), DensityUtil.dpToPx(14f))
                                    (this.layoutParams as FrameLayout.LayoutParams).apply {
                                        gravity = Gravity.CENTER
                                    }
                                }
                                (imageView.layoutParams as FrameLayout.LayoutParams).apply {
                                    gravity = Gravity.CENTER
                                }
                            }
                        }

                        // The ImageView is sized in the bitmap's own pixels, so the ScrollView
                        // scrolls once the bitmap is taller than the space inside the padding.
                        imageView.layoutParams.width = bitmap.width
                        imageView.layoutParams.height = bitmap.height

                        imageView.setImageBitmap(bitmap)
                    }
                }
            })
            frameLayout
        }
        return rootView
    }

    //加载静态web图片；本地图片（base64编码）；
    private fun loadImage(context: Context, contentUrl: String, callback: ResultCallback<Bitmap>) {
        // Any string starting with http, which includes https, goes to Glide; every other string
        // is decoded as Base64 image data.
        if (contentUrl.startsWith("http")) {
            Glide.with(context)
                .asBitmap()
                .override(NavigationBar.getScreenWidth(context), NavigationBar.getScreenHeight(context))
                .dontTransform()
                .load(contentUrl)
                .into(object : BitmapTarget<Bitmap>() {
                    override fun onLoadFailed(errorDrawable: Drawable?) {
                        // Glide failures report code -1; the Base64 path reports -2 for exceptions
                        // and 0 otherwise.
                        callback.onResult(false, -1, "PictureItemFragment: load url content error, url:$contentUrl", null)
                    }

                    override fun onResourceReady(bmp: Bitmap, transition: ImageTransition<in Bitmap>?) {
                        callback.onResult(true, 0, "", bmp)
                    }

                    override fun onLoadCleared(placeholder: Drawable?) {
                    }
                })
        } else {
            try {
                val contentBytes = Base64.decode(contentUrl, Base64.NO_WRAP)
                val bmp = BitmapFactory.decodeByteArray(contentBytes, 0, contentBytes.size)
                // decodeByteArray returns null for bytes it cannot read as an image, which gives
                // success false with code 0.
                callback.onResult(bmp != null, 0, "", bmp)
            } catch (e: Throwable) {
                // Catching Throwable turns both bad Base64 input and errors thrown while decoding
                // into a failed result.
                callback.onResult(false, -2, "PictureItemFragment: load base64 content error", null)
            }
        }
    }

}
