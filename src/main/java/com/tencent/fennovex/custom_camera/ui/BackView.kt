/*
 * Shows a full-size camera background that is either a still image or a Lottie animation, chosen
 * by the bound CameraBackground's type. Both child views are created once in init. bindBackground
 * stores the config, detaches every child and re-adds only the one the type selects, so a type
 * other than 0 or 1 leaves the view empty. Images come from a URL on a worker thread, from an
 * inline data string or from a file path, and animations come from inline JSON or a URL.
 */
package com.tencent.fennovex.custom_camera.ui

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.util.AttributeSet
import android.util.Base64
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import com.airbnb.lottie.LottieAnimationView
import com.tencent.fennovex.custom_camera.CameraBackground
import java.net.URL

class BackView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
    config: CameraBackground? = null
) : FrameLayout(context, attrs, defStyleAttr) {

    /**
     * The last bound config. A finished download reads it to decide whether its bitmap still
     * applies.
     */
    private var background: CameraBackground? = null
    private var imageView: ImageView? = null
    private var lottieView: LottieAnimationView? = null

    init {
        setBackgroundColor(android.graphics.Color.TRANSPARENT)
        imageView = ImageView(context).apply {
            scaleType = ImageView.ScaleType.CENTER_CROP
        }
        lottieView = LottieAnimationView(context).apply {
            scaleType = ImageView.ScaleType.CENTER_CROP
        }
        addView(imageView)
        addView(lottieView)

        config?.let { bindBackground(it) }
    }

    private fun loadBase64Image(icon: String) {
        try {
            // Keeps the text after the first comma, which drops a data-URI prefix. With no comma,
            // indexOf gives -1, so the whole string is decoded.
            val pureBase64 = icon.substring(icon.indexOf(",") + 1)
            val imageBytes = Base64.decode(pureBase64, Base64.DEFAULT)
            // A failed decode returns null here, and that clears the image instead of throwing.
            val bitmap = BitmapFactory.decodeByteArray(imageBytes, 0, imageBytes.size)
            imageView?.setImageBitmap(bitmap)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private fun loadUrlImage(icon: String) {
        // Network reads must stay off the main thread, so the result reaches the view later
        // through post.
        Thread {
            downloadImage(icon)
        }.start()
    }

    private fun downloadImage(url: String) {
        try {
            val bitmap = URL(url).openStream().use { inputStream ->
                BitmapFactory.decodeStream(inputStream)
            }

            // Post the bitmap back to the main thread for the UI update
            post {
                val current = background
                // Drops a stale result: if bindBackground was called with another config during
                // the download, this bitmap is not shown.
                if (current?.type == 0 && current.info == url) {
                    showBitmap(bitmap)
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private fun showBitmap(bitmap: Bitmap?) {
        imageView?.setImageBitmap(bitmap)
    }

    private fun showImage() {
        imageView?.let { iv ->
            addView(iv, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT)
            background?.let { bg ->
                bg.info?.let { icon ->
                    when {
                        // Order matters: any string containing http is treated as a URL before the
                        // data-URI check, and anything else is read as a file path.
                        icon.contains("http") -> loadUrlImage(icon)
                        icon.contains("data:image") -> loadBase64Image(icon)
                        else -> {
                            val bitmap = BitmapFactory.decodeFile(icon)
                            iv.setImageBitmap(bitmap)
                        }
                    }
                }
            }
        }
    }

    private fun showAnimation() {
        lottieView?.let { lv ->
            addView(lv, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT)
            background?.let { bg ->
                lv.repeatMode = 1
                // A loopMode of 1 repeats without end (-1), and any other value plays the
                // animation once.
                lv.repeatCount = if (bg.loopMode == 1) -1 else 0
                // Inline JSON content versus a reference to the animation
                if (bg.info.contains("{")) {
                    lv.setAnimationFromJson(bg.info, null)
                } else {
                    lv.setAnimationFromUrl(bg.info)
                }
            }
            lv.playAnimation()
        }
    }

    fun bindBackground(background: CameraBackground?) {
        this.background = background
        removeAllViews()
        when (background?.type) {
            0 -> {
                lottieView?.visibility = View.GONE
                imageView?.visibility = View.VISIBLE
                showImage()
            }

            1 -> {
                imageView?.visibility = View.GONE
                lottieView?.visibility = View.VISIBLE
                showAnimation()
            }
        }
    }

    /**
     * Stops a looping animation once the view leaves the window.
     */
    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        lottieView?.cancelAnimation()
    }

    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        super.onLayout(changed, left, top, right, bottom)

        // Ensure all children occupy the same area as the parent
        imageView?.layout(0, 0, width, height)
        lottieView?.layout(0, 0, width, height)
    }
}
