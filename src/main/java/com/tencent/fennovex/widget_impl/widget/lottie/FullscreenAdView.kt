/*
 * Shows a full-screen ad overlay: a colored mask, an image or Lottie material, clickable hotspots
 * and a close button, each placed by screen-fraction coordinates. show wraps a new view in a
 * FullscreenDialog, binds the params and routes each reported click through a wrapper that
 * dismisses the dialog before forwarding to the caller. The constructors create the fixed child
 * views through initViews, which must run before bind because bind reads those lateinit fields.
 * applyPosition turns a fractional center and size into FrameLayout size and margins. Hotspot
 * views are rebuilt on every bind, and the Lottie animation is cancelled on detach.
 */
package com.tencent.fennovex.widget_impl.widget.lottie

import android.app.Activity
import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import com.airbnb.lottie.LottieDrawable
import com.bumptech.glide.Glide
import com.tencent.fennovex.widget_impl.widget.dialog.FullscreenDialog
import res.DrawableIds
import callback.ClickCallback

class FullscreenAdView : FrameLayout {
    companion object {
        fun show(
            activity: Activity,
            params: Params,
            clickCallback: ClickCallback<Int>?
        ) {
            // For a finishing activity nothing is shown, and the caller's callback is never
            // invoked.
            if (!activity.isFinishing) {
                var fullscreenAdView = FullscreenAdView(activity)
                var dialog = FullscreenDialog.Builder(fullscreenAdView).build()
                fullscreenAdView.bind(params)
                // The view's own callback is replaced by this wrapper, so every click the view
                // reports first dismisses the dialog and then passes the same four values to the
                // caller's callback, which may be null.
                fullscreenAdView.clickCallback = ClickCallback<Int> { success, err_code, msg, data ->
                    dismissAndNotify(dialog, clickCallback, success, err_code, msg, data)
                }
                dialog.show()
            }
        }

        private fun dismissAndNotify(dialog: FullscreenDialog,
                                     clickCallback: ClickCallback<Int>?,
                                     success: Boolean,
                                     err_code : Int,
                                     msg : String,
                                     data : Int?) {
            // Dismissal happens before notifying, so the caller always sees a dismissed dialog.
            dialog.dismiss()
            clickCallback?.invoke(success,err_code, msg, data)
        }
    }

    /**
     * When true, hotspots get a translucent green fill and the close button a translucent blue
     * one.
     */
    private var showDebugOverlay: Boolean = false

    var clickCallback: ClickCallback<Int>? = null
    private lateinit var mask: View
    private lateinit var lottieView: SafeLottieAnimationView
    private lateinit var imageView: ImageView
    private lateinit var closeButtonView: ImageView
    /**
     * Keyed by hotspot id converted to Int; only hotspots with a non-null id are recorded.
     */
    private val hotspotViews = HashMap<Int, View>()

    constructor(context: Context) : super(context) {
        initViews()
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        initViews()
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        initViews()
    }

    /**
     * Width and height are fractions of screen size, and centerX/centerY locate the center.
     * Example: screen 1080 wide, width 0.5, centerX 0.5 gives width 540 and leftMargin 540 - 270 =
     * 270. A null receiver yields a 0x0 box at the offsets.
     */
    private fun position?.applyPosition(
        view: View?,
        offsetX: Float = 0.0f,
        offsetY: Float = 0.0f
    ) {
        // Existing params are reused so the view keeps its other settings; a view without params
        // gets fresh 0x0 ones.
        val params =
            if (view?.layoutParams != null) view?.layoutParams as FrameLayout.LayoutParams else FrameLayout.LayoutParams(
                0,
                0
            )

        var displayMetrics = view?.context?.resources?.displayMetrics
        val screenWidth = displayMetrics?.widthPixels ?: 0
        val screenHeight = displayMetrics?.heightPixels ?: 0
        params.width = ((this?.width ?: 0.0f) * screenWidth).toInt()
        params.height = ((this?.height ?: 0.0f) * screenHeight).toInt()
        params.leftMargin = ((this?.centerX ?: 0.0f) * screenWidth - params.width / 2.0f).toInt() + offsetX.toInt()
        params.topMargin =
            ((this?.centerY ?: 0.0f) * screenHeight - params.height / 2.0f).toInt() + offsetY.toInt()
        view?.layoutParams = params
    }

    /**
     * Add order sets z-order: mask at the back, then Lottie, image and close button. Hotspots
     * added later in bind sit above all of these.
     */
    private fun initViews() {
        mask = View(context)
        addView(mask)

        lottieView = SafeLottieAnimationView(context)
        addView(lottieView)

        imageView = ImageView(context)
        addView(imageView)

        closeButtonView = ImageView(context)
        closeButtonView.setImageResource(DrawableIds.img_close)
        addView(closeButtonView, FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT))
    }

    fun bind(params: Params) {
        if (params.mask != null) {
            var mask_params = params.mask!!
            // Color.parseColor throws IllegalArgumentException for a string it cannot parse.
            var color = Color.parseColor(mask_params.color)
            mask.setBackgroundColor(color)
            mask.setOnClickListener({ view -> onMaskClick(mask_params, this, view) })
        }

        if (params.material != null) {
            var material = params.material!!

            // Type 0 is an image and type 1 is a Lottie animation; any other type hides both.
            imageView.visibility = if (material.type == 0) View.VISIBLE else View.GONE
            lottieView.visibility = if (material.type == 1) View.VISIBLE else View.GONE

            if (material.type == 0) {
                var mDisplayMetrics = imageView.context?.resources?.displayMetrics
                var screenWidth = mDisplayMetrics?.widthPixels ?: 0
                var screenHeight = mDisplayMetrics?.heightPixels ?: 0
                // Glide loads only into a non-finishing Activity context; otherwise the image
                // stays empty but is still positioned.
                var activity =
                    imageView.context is Activity && !(imageView.context as Activity).isFinishing
                if (activity) {
                    Glide.with(imageView.context).load(material.info).override(screenWidth, screenHeight)
                        .into(imageView)
                }
                material.position.applyPosition(imageView)
            } else if (material.type == 1) {
                // An http or https string is loaded as a URL; anything else is treated as inline
                // JSON.
                if (material.info?.startsWith("https://") == true || material.info?.startsWith("http://") == true) {
                    lottieView.setAnimationFromUrl(material.info)
                } else {
                    lottieView.setAnimationFromJson(material.info, null)
                }
                lottieView.repeatMode = LottieDrawable.RESTART
                // A null or negative loopMode plays once (repeatCount 0); zero or above loops
                // forever.
                lottieView.repeatCount = if (material.loopMode != null && material.loopMode!! >= 0) {
                    LottieDrawable.INFINITE
                } else {
                    0
                }
                material.position.applyPosition(lottieView)
                lottieView.playAnimation()
            }
        }

        // Previous hotspot views are detached first so that a second bind does not stack new
        // hotspots on old ones.
        hotspotViews.entries.forEach { entry ->
            if (entry.value.parent != null) {
                (entry.value.parent as ViewGroup).removeView(entry.value)
            }
        }
        hotspotViews.clear()

        var hotspots = params.hotspots
        if (hotspots != null) {
            for (hotspot in hotspots) {
                var hotspotView = View(context)
                // Positioned before addView, so the view receives new FrameLayout params that
                // addView then keeps.
                hotspot.position.applyPosition(hotspotView)
                addView(hotspotView)

                if (showDebugOverlay) {
                    hotspotView.setBackgroundColor(0x8800ff00.toInt())
                }
                hotspotView.setOnClickListener { view -> onHotspotClick(this, hotspot, view) }
                // With a duplicate id, the later view replaces the earlier one in the map, but
                // both stay on screen.
                hotspot.id?.let {
                    hotspotViews.put(it.toInt(), hotspotView)
                }
            }
        }

        if (params.closeButton != null) {
            closeButtonView.apply {
                // A null, zero or negative show value hides the button, but its position and click
                // listener are still set.
                visibility =
                    if ((params.closeButton?.show ?: 0) > 0) View.VISIBLE else View.GONE
                if (showDebugOverlay) {
                    setBackgroundColor(0x880000ff.toInt())
                }

                var mDisplayMetrics = context?.resources?.displayMetrics
                var screenWidth: Int = mDisplayMetrics?.widthPixels ?: 0
                var screenHeight: Int = mDisplayMetrics?.heightPixels ?: 0

                if (params.closeButton?.position != null) {
                    params.closeButton?.position.applyPosition(this)
                } else {

                    // Default placement: a 24dp button 14dp above the material, aligned to its left edge
                    if (params.material != null) {
                        // Example with density 3 on a 1080x1920 screen and a material of 0.8x0.5
                        // at center 0.5, 0.5: the button is 72 px square, offsetX = (72 - 864) / 2
                        // = -396 and left = 504 - 396 = 108, matching the material's left edge.
                        // offsetY = -(72 + 960) / 2 - 42 = -558, so top = 924 - 558 = 366 and the
                        // bottom at 438 is 42 px above the material's top at 480.
                        var bottomOffset = 24.0f
                        var paddingWidth = bottomOffset * context.resources.displayMetrics.density
                        var paddingHeight = bottomOffset * context.resources.displayMetrics.density
                        var paddingWidthFactor = paddingWidth / screenWidth
                        var paddingHeightFactor = paddingHeight / screenHeight
                        var paddingXPixels = (paddingWidthFactor * screenWidth).toInt()
                        var paddingYPixels = (paddingHeightFactor * screenHeight).toInt()

                        var imageOffSet = 14 * context.resources.displayMetrics.density
                        var imageXPixels =
                            (params.material?.position?.width?.times(screenWidth))?.toInt() ?: 0
                        var imageYPixels =
                            (params.material?.position?.height?.times(screenHeight))?.toInt() ?: 0

                        position(
                            params.material?.position?.centerX,
                            params.material?.position?.centerY,
                            paddingWidthFactor,
                            paddingHeightFactor
                        ).let {
                            it.applyPosition(
                                this,
                                offsetX = ((paddingXPixels - imageXPixels) / 2.0f),
                                offsetY = (-1 * (paddingYPixels + imageYPixels) / 2.0f - imageOffSet)
                            )
                        }
                    }
                }
                // A remote image replaces the default close icon set in initViews.
                if (params.closeButton?.img != null) {
                    Glide.with(context).load(params.closeButton?.img).override(screenWidth, screenHeight)
                        .into(this)
                }

                setOnClickListener { view -> onCloseClick(this@FullscreenAdView, view) }
            }
        }
    }

    /**
     * Stops an infinitely looping animation once the dialog removes the view.
     */
    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        lottieView.cancelAnimation()
    }

    private fun onMaskClick(mask: mask, adView: FullscreenAdView, view: View) {
        // The mask reports nothing unless interactionEnabled is 1; when it does report, it sends
        // data 0.
        if (mask.interactionEnabled == 1) {
            adView.clickCallback?.invoke(true, 0, "mask clicked", 0)
        }
    }

    private fun onHotspotClick(adView: FullscreenAdView, hotspot: hotspot, view: View) {
        // The hotspot's id is sent as data and may be null; the close button and mask send 0
        // instead.
        adView.clickCallback?.invoke(true, 0, "hotspot clicked", hotspot.id)
    }

    private fun onCloseClick(adView: FullscreenAdView, view: View) {
        adView.clickCallback?.invoke(true, 0, "closeBtn clicked", 0)
    }
}
