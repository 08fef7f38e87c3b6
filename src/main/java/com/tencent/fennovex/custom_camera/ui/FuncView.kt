/*
 * Overlays a transparent layer of camera control buttons, inflated from a binding and set up from
 * CustomButton items according to each item's location. bindButtons sends every item to the binder
 * for its slot, which sets visibility, wires the item's onClick and sets an icon. Items for
 * unhandled locations are ignored, and a later item for the same slot overwrites an earlier one.
 * The bottom-center button is built differently: a main-scope coroutine layers an optional
 * gradient under an icon taken from a resource id, an encoded string or a URL. For a URL it
 * suspends until IconLoadTarget resumes it.
 */
package com.tencent.fennovex.custom_camera.ui

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Color
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.graphics.drawable.LayerDrawable
import android.util.AttributeSet
import android.util.Base64
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import androidx.core.content.ContextCompat
import app.res2.CustomButton
import app.res2.DrawableIds
import com.bumptech.glide.Glide
import com.tencent.fennovex.custom_camera.LocationType
import coroutine.AppCoroutineScope
import databinding.FuncViewBinding
import kotlin.coroutines.Continuation
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import logging.Logger3
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition

class FuncView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
    buttonItems: List<CustomButton>? = null
) : FrameLayout(context, attrs, defStyleAttr) {
    private val binding: FuncViewBinding
    private var buttonItems: List<CustomButton>? = null

    /**
     * The job that configures the bottom-center button. It is cancelled before each new
     * configuration starts.
     */
    private var bottomCenterJob: Job? = null

    init {
        this.buttonItems = buttonItems
        // Must be assigned before bindButtons runs, because every binder reads its button from the
        // inflated views.
        binding = FuncViewBinding.inflate(LayoutInflater.from(context), this, true)
        Logger3.debug("FuncView: Constructor called")
        setBackgroundColor(Color.TRANSPARENT)
        bindButtons(this.buttonItems)
    }

    private fun configureBottomCenterButton(item: CustomButton) {
        bottomCenterJob?.cancel()
        // Runs on the main scope because it touches views, and because the URL branch has to
        // suspend.
        bottomCenterJob = AppCoroutineScope.mainScope().launch {
            val button = binding.bottomCenterButton
            button.visibility = if (item.config.visible) VISIBLE else GONE
            button.setOnClickListener({ handleBottomCenterClick(item, it) })
            // mutate gives this button its own drawable state, so changing layer colors does not
            // alter other drawables loaded from the same resource.
            val iconDrawable = ContextCompat.getDrawable(button.context, DrawableIds.iconBack)?.mutate() as? LayerDrawable
            iconDrawable?.let { layerDrawable ->
                // Layer 0 holds the gradient background, layer 2 the icon
                val gradientDrawable = layerDrawable.getDrawable(0) as? GradientDrawable
                // Each color string is parsed on its own, and one that fails to parse becomes 0,
                // which is fully transparent. A null or empty list removes the gradient layer
                // instead.
                item.config.borderColor?.takeIf { it.isNotEmpty() }?.let { fromColors ->
                    gradientDrawable?.colors = fromColors.map { str ->
                        try {
                            Logger3.debug("FuncView: color: $str")
                            Color.parseColor(str)
                        } catch (e: IllegalArgumentException) {
                            0
                        }
                    }.toIntArray()
                } ?: layerDrawable.setDrawable(0, null)
                val iconDrawable = when (val icon = item.config.icon) {
                    is String -> {
                        // Any string without http is treated as encoded image data. A URL suspends
                        // this coroutine until Glide reports back.
                        if (!icon.contains("http")) {
                            loadIconFromBase64(icon)
                        }else {
                            loadIconFromUrl(icon)
                        }
                    }

                    is Int -> {
                        Logger3.debug("FuncView: iconDrawable-> getDrawable")
                        ContextCompat.getDrawable(button.context, icon)
                    }

                    else -> {
                        Logger3.debug("FuncView: iconDrawable-> null")
                        null
                    }
                }
                // A null icon empties layer 2.
                layerDrawable.setDrawable(2, iconDrawable)
                button.background = layerDrawable
            }
        }
    }

    private fun loadIconFromBase64(base64Image: String): Drawable? {
        try {
            Logger3.debug("FuncView: loadIconFromBase64")
            // substringAfter returns the whole string when there is no comma, so bare data without
            // a prefix also decodes.
            val pureBase64 = base64Image.substringAfter(",")
            val imageBytes = Base64.decode(pureBase64, Base64.DEFAULT)
            imageBytes?.let {
                // If the bytes do not form an image, decoding returns null and so does this
                // method. Decode errors from bad input are logged, and they also return null.
                return BitmapFactory.decodeByteArray(it, 0, it.size)
                    ?.let { BitmapDrawable(context.resources, it) }
            }
        } catch (e: Exception) {
            Logger3.error("FuncView: Failed to load icon from Base64 $e")
        }
        return null
    }

    /**
     * Suspends until IconLoadTarget resumes the continuation with a drawable, or with null on
     * failure or clear.
     */
    private suspend fun loadIconFromUrl(url: String): Drawable? =
        suspendCoroutine<Drawable?> { continuation ->
            Logger3.debug("FuncView: loadIconFromUrl: $url")
            Glide.with(context).asBitmap()
                .load(url)
                .into(IconLoadTarget(continuation, this, url))

        }

    private class IconLoadTarget(
        private val continuation: Continuation<Drawable?>,
        private val view: FuncView,
        private val url: String
    ) : CustomTarget<Bitmap>() {
        /**
         * Set once a result is delivered, so a later onLoadCleared does not resume the
         * continuation a second time, which would throw.
         */
        private var resumed = false

        override fun onResourceReady(
            resource: Bitmap,
            transition: Transition<in Bitmap>?
        ) {
            resumeWithBitmap(resource, transition)
        }

        /**
         * Resuming with null here only when nothing was delivered keeps the coroutine from waiting
         * forever after Glide clears the request.
         */
        override fun onLoadCleared(drawable: Drawable?) {
            if (resumed) return
            Logger3.error("FuncView: Failed to load icon from URL: $url")
            continuation.resume(null)
        }

        override fun onLoadFailed(errorDrawable: Drawable?) {
            resumed = true
            Logger3.error("FuncView: Failed to load icon from URL: $url")
            continuation.resume(null)
        }

        fun resumeWithBitmap(bmp: Bitmap, transition: Transition<in Bitmap>?) {
            resumed = true
            continuation.resume(BitmapDrawable(view.context.resources, bmp))
        }
    }

    fun bindButtons(buttonItems: List<CustomButton>?) {
        // A null list binds nothing.
        buttonItems?.forEach { buttonItem ->
            when (buttonItem.type.location) {
                LocationType.TopLeft -> bindTopLeftButton(buttonItem)
                LocationType.TopRight -> bindTopRightButton(buttonItem)
                LocationType.BottomLeft -> bindBottomLeftButton(buttonItem)
                LocationType.BottomRight -> bindBottomRightButton(buttonItem)
                LocationType.BottomCenter -> configureBottomCenterButton(buttonItem)
                LocationType.Zoom -> bindZoomButton(buttonItem)
                else -> {}
            }
        }
    }

    fun updateZoomText(zoom: Float) {
        // A value of -1 hides the button. The format %.0f rounds to a whole number with halves
        // rounded up: 1.5 gives "2x" and 2.4 gives "2x".
        if (zoom == -1f) {
            binding.zoomButton.visibility = GONE
        }
        val text = String.format("%.0fx", zoom)
        // Skips setText and the log when the text has not changed.
        if (binding.zoomButton.text.toString() != text) {
            binding.zoomButton.text = text
            Logger3.debug("FuncView: Zoom button text updated to $text")
        }
    }

    private fun bindZoomButton(buttonItem: CustomButton) {
        val button = binding.zoomButton
        button.visibility = if (buttonItem.config.visible) VISIBLE else GONE
        button.setOnClickListener { handleZoomClick(buttonItem, it) }
        // Resets the label to 1x on every bind, and updateZoomText changes it later.
        button.text = "1x"
    }

    private fun handleZoomClick(buttonItem: CustomButton, view: View) {
        buttonItem.config.onClick?.invoke()
    }

    private fun bindTopLeftButton(buttonItem: CustomButton) {
        val button = binding.topLeftButton
        button.visibility = if (buttonItem.config.visible) VISIBLE else GONE
        button.setOnClickListener { handleTopLeftClick(buttonItem, it) }
        button.setImageResource(buttonItem.type.iconRes)
    }

    private fun handleTopLeftClick(buttonItem: CustomButton, view: View) {
        buttonItem.config.onClick?.invoke()
    }

    private fun bindTopRightButton(buttonItem: CustomButton) {
        val button = binding.topRightButton
        button.visibility = if (buttonItem.config.visible) VISIBLE else GONE
        button.setOnClickListener { handleTopRightClick(buttonItem, it) }
        button.setImageResource(buttonItem.type.iconRes)
    }

    private fun handleTopRightClick(buttonItem: CustomButton, view: View) {
        buttonItem.config.onClick?.invoke()
    }

    private fun bindBottomLeftButton(buttonItem: CustomButton) {
        val button = binding.bottomLeftButton
        button.visibility = if (buttonItem.config.visible) VISIBLE else GONE
        button.setOnClickListener { handleBottomLeftClick(buttonItem, it) }
        button.setImageDrawable(
            ContextCompat.getDrawable(
                button.context,
                buttonItem.type.iconRes
            )
        )
    }

    private fun handleBottomLeftClick(buttonItem: CustomButton, view: View) {
        buttonItem.config.onClick?.invoke()
    }

    private fun bindBottomRightButton(buttonItem: CustomButton) {
        val button = binding.bottomRightButton
        button.visibility = if (buttonItem.config.visible) VISIBLE else GONE
        button.setOnClickListener { handleBottomRightClick(buttonItem, it) }
        button.setImageDrawable(
            ContextCompat.getDrawable(
                button.context,
                buttonItem.type.iconRes
            )
        )
    }

    private fun handleBottomRightClick(buttonItem: CustomButton, view: View) {
        buttonItem.config.onClick?.invoke()
    }

    private fun handleBottomCenterClick(buttonItem: CustomButton, view: View) {
        buttonItem.config.onClick?.invoke()
    }

}
