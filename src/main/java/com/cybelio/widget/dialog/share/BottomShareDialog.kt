/*
 * Shows a full-screen bottom share dialog with an optional zoomable image preview, an optional ad
 * banner and a grid of share targets. Callers configure it through Builder, whose show2 builds the
 * dialog and shows it. onCreate sets the layout, applies the mask as either a window dim or a root
 * background, and then runs initUI, which builds the preview, the banner and the item grid. Every
 * image source goes through loadImage, which sends URLs straight to Glide and decodes other
 * strings as base64 off the main thread. onStart plays the enter animations, and dismiss plays the
 * exit animations before the window really closes.
 */
package com.cybelio.widget.dialog.share

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import android.graphics.Rect
import android.graphics.RectF
import android.graphics.BitmapFactory
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.graphics.drawable.LayerDrawable
import android.os.Bundle
import android.util.Base64
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewStub
import android.view.Window
import android.view.WindowManager
import android.view.animation.AnimationUtils
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.res.ResourcesCompat
import app.display2.DisplayUtils
import resources.R
import listener.OnTransformListener
import com.bumptech.glide.Glide
import com.bumptech.glide.RequestBuilder
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.load.resource.bitmap.DownsampleStrategy
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.target.Target
import com.bumptech.glide.request.transition.Transition
import com.cybelio.preview.ZoomablePhotoViewer
import com.google.android.flexbox.FlexboxLayout
import coroutine.AppCoroutineScope
import dialog.LayoutDialog
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import logging.Logger3
import share.OnItemClickListener
import share.ShareItem
import kotlin.math.min

/**
 * 底部分享对话框
 */
class BottomShareDialog(
    context: Context,
    private val title: String,
    private val config: PreviewConfig?,
    private val maskConfig: MaskConfig?,
    private val adSlotConfig: ADSlotConfig?,
    private val items: List<ShareItem>,
    private val listener: OnItemClickListener?
) : LayoutDialog(context, R.style.BottomShareDialogTheme) {

    /**
     * These lookups are lazy because findViewById only works after setContentView in onCreate, so
     * they must not be touched before that call.
     */
    private val mRootView by lazy { findViewById<View>(R.id.root) }
    private val mBottomSheetContainer by lazy { findViewById<LinearLayout>(R.id.bottom_sheet_container) }
    private val mTvTitle by lazy { findViewById<TextView>(R.id.tv_title) }
    private val mTvCancel by lazy { findViewById<TextView>(R.id.tv_cancel) }
    private val mPreviewContainer by lazy { findViewById<FrameLayout>(R.id.preview_container) }
    /**
     * This is null when no PreviewConfig was given, and every use goes through ?. for that reason.
     * The transform listener fits the image once, and only while it is unzoomed.
     */
    private val mPreviewImage by lazy {
        config?.run {
            ZoomablePhotoViewer(context).apply {
                scaleType = ImageView.ScaleType.FIT_CENTER

                this.configure(isSolid = false, scrollable)

                this.setOnTransformListener(object : OnTransformListener {
                    override fun onTransform(
                        rect: RectF?
                    ) {
                        // This only adjusts from the base scale, so a user's own zoom is never
                        // overridden here.
                        if (getScale() == 1f) {
                            val height = rect?.height() ?: 0f
                            val width = rect?.width() ?: 0f
                            if (width > 0F) {
                                // measuredWidth is an Int divided by a Float, so the result is a
                                // Float. For example, a 1080 px container and a 540 px image rect
                                // give a scale of 2.
                                val scale = mPreviewContainer.measuredWidth / width
                                if (this@run.scrollable) {
                                    val finalScale = if (scale <= 1) (1F) else scale.toFloat()
                                    // Returns without detaching the listener, so later transforms
                                    // are checked again. The fill-width scale is applied whenever
                                    // it is above 1; setScale caps it at the viewer's maximum.
                                    if (finalScale <= 1f) return
                                    // The listener is detached before setScale, so the scale
                                    // change it causes cannot trigger this fit again.
                                    this@apply.setOnTransformListener(null)
                                    this@apply.setScale(
                                        finalScale, 0F, 0F,
                                        false
                                    )
                                } else {
                                    // Non-scrollable previews take the smaller of the height and
                                    // width fit, so the whole image stays visible. For a 1080x1200
                                    // container and a 540x800 rect, this gives min(1.5, 2) = 1.5.
                                    val finalScale = min(mPreviewContainer.measuredHeight / height, scale)
                                        .toFloat()
                                    this@apply.setOnTransformListener(null)
                                    this@apply.setScale(
                                        finalScale, 0F, 0F,
                                        false
                                    )
                                }
                            }
                        }
                    }
                })
            }
        }
    }
    /**
     * This is a placeholder image shown under the preview until Glide reports success or failure.
     * It is null when there is no config or no placeholder resource.
     */
    private val mLoadingView by lazy {
        config?.placeHolder?.run {
            ImageView(context).apply {
                scaleType = ImageView.ScaleType.CENTER_INSIDE
                Glide.with(context).load(this@run).into(this)
            }
        }
    }
    /**
     * ViewStub.inflate can only run once. initBanner is reached only from initUI, which onCreate
     * calls.
     */
    private val mADBannerStub by lazy { findViewById<ViewStub>(R.id.ad_banner_stub) }

    private fun initBanner() {
        adSlotConfig?.run {
            val banner = mADBannerStub.inflate() as LinearLayout
            // A banner tap closes the dialog first, then forwards the banner view to the ad
            // callback.
            banner.setOnClickListener {
                dismiss()
                adSlotConfig?.callback?.onClick(banner)
            }
            val bgDrawable = ResourcesCompat.getDrawable(
                context.resources,
                R.drawable.ad_banner_bg,
                context.theme
            ) as GradientDrawable?

            bgDrawable?.also { drawable ->
                this@run.adSlotBgColor?.also {
                    // The optional ad colour replaces the fill of the banner background drawable
                    // from resources.
                    drawable.setColor(it)
                }
            }

            // This is the image-only layout: an image URL, no icon, and a null or empty
            // description. In that case the icon and text are hidden and the image fills the
            // banner width on its own.
            if (this@run.adSlotImageUrl != null && this@run.adSlotIconUrl == null
                && (this@run.adSlotDesc == null || this@run.adSlotDesc!!.isEmpty())
            ) {
                val imageView = banner.findViewById<ImageView>(R.id.ad_icon)
                imageView.visibility = View.GONE
                val textView = banner.findViewById<TextView>(R.id.ad_text)
                textView.visibility = View.GONE

                banner.background = bgDrawable
                // Padding is cleared so the added image reaches the banner edges.
                banner.setPadding(0, 0, 0, 0)
                val imageView1 = ImageView(context).apply {
                    scaleType = ImageView.ScaleType.FIT_CENTER
                    // adjustViewBounds with WRAP_CONTENT height lets the banner height follow the
                    // image's aspect ratio.
                    adjustViewBounds = true
                }
                banner.addView(
                    imageView1,
                    LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT,
                    )
                )
                loadImage(this@run.adSlotImageUrl!!) {
                    it.into(imageView1)
                }
                // The early return skips the layered-background, icon and text setup below, which
                // would otherwise run as well.
                return
            }

            this@run.adSlotImageUrl?.also {
                loadImage(it) {
                    it.into(object : CustomTarget<Drawable>() {
                        override fun onResourceReady(
                            resource: Drawable,
                            transition: Transition<in Drawable>?
                        ) {
                            // The loaded image is stacked above the coloured background, so its
                            // transparent areas show that colour.
                            banner.background = LayerDrawable(
                                arrayOf(bgDrawable, resource)
                            )
                        }

                        // Nothing is cleared here, so the layered background stays after the
                        // request is released.
                        override fun onLoadCleared(placeholder: Drawable?) {

                        }
                    })
                }

            } ?: run {
                // With no image URL, the banner shows only the plain coloured background.
                banner.background = bgDrawable
            }

            this@run.adSlotIconUrl?.also {
                val imageView = banner.findViewById<ImageView>(R.id.ad_icon)
                loadImage(it) {
                    it.into(imageView)
                }
            }
            // A null description leaves the text view empty.
            banner.findViewById<TextView>(R.id.ad_text).text = this@run.adSlotDesc
        }
    }

    private fun initPreview() {
        // The placeholder is added before the preview, so FrameLayout draws the preview above it.
        mLoadingView?.apply {
            mPreviewContainer.addView(
                this,
                FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.MATCH_PARENT,
                    FrameLayout.LayoutParams.MATCH_PARENT
                )
            )
            visibility = View.VISIBLE
        }
        mPreviewImage?.apply {
            mPreviewContainer.addView(
                this,
                FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.MATCH_PARENT,
                    FrameLayout.LayoutParams.MATCH_PARENT
                )
            )
            // The padding is applied as margins on the preview container. This requires the
            // container's layout params to be MarginLayoutParams, or the cast throws.
            config?.padding?.also {
                (mPreviewContainer.layoutParams as ViewGroup.MarginLayoutParams).setMargins(
                    it.left,
                    it.top,
                    it.right,
                    it.bottom
                )
            }

            config?.url?.also {
                // With an empty URL, no load starts, so the placeholder stays visible.
                if (it.isNotEmpty()) {
                    loadImage(it) {
                        // RESOURCE caching stores the transformed image, and
                        // DownsampleStrategy.NONE keeps full resolution so zooming stays sharp.
                        it.diskCacheStrategy(DiskCacheStrategy.RESOURCE).downsample(DownsampleStrategy.NONE).let {
                            config?.run {
                                // The radius is given in dp and converted to pixels before
                                // rounding the corners.
                                it.transform(
                                    RoundedCorners(
                                        DisplayUtils.dpToPx(
                                            context,
                                            radius
                                        )
                                    )
                                )
                            } ?: it
                        }
                            .listener(object : RequestListener<Drawable> {
                                override fun onResourceReady(
                                    resource: Drawable,
                                    model: Any,
                                    target: Target<Drawable>?,
                                    dataSource: DataSource,
                                    isFirstResource: Boolean
                                ): Boolean {
                                    // Both outcomes hide the placeholder. Returning false lets
                                    // Glide still deliver the result or error to the target.
                                    mLoadingView?.visibility = View.GONE
                                    return false
                                }

                                override fun onLoadFailed(
                                    e: GlideException?,
                                    model: Any?,
                                    target: Target<Drawable>,
                                    isFirstResource: Boolean
                                ): Boolean {
                                    mLoadingView?.visibility = View.GONE
                                    return false
                                }
                            })
                            .into(this)
                    }
                }
            }
        }
    }

    private fun initUI() {
        mTvTitle.text = title
        mTvCancel.setOnClickListener { dismiss() }

        // 预览区域初始化
        initPreview()

        // adBanner
        initBanner()

        val flexboxLayout = findViewById<FlexboxLayout>(R.id.flex_items)
        // Lists of five items or fewer get one justification mode and longer lists get another, so
        // short rows are laid out differently from wrapped grids.
        flexboxLayout.setJustifyContent(if (items.size <= 5) 4 else 0)
        val inflater = LayoutInflater.from(context)
        val screenWidth = DisplayUtils.getScreenWidth(context)
        for (i in items.indices) {
            // The item is inflated with no parent, so its layout params are set by hand below.
            val view = inflater.inflate(R.layout.share_item, null).apply {
                setOnClickListener {
                    dismiss()
                    // The dialog starts dismissing before the listener receives the item's index
                    // in items.
                    listener?.onItemClick(i)
                }
            }
            val shareIcon = items[i].resType
            val shareIconView = view.findViewById<ImageView>(R.id.item_icon)
            val shareLabelIconView = view.findViewById<ImageView>(R.id.item_label_icon)
            when (shareIcon) {
                is ShareResType.Resource -> {
                    shareIconView.setImageResource(shareIcon.resId)
                }

                is ShareResType.Url -> {
                    loadImage(shareIcon.url) {
                        it.centerInside().into(shareIconView)
                    }
                }

                else -> {}
            }
            // The label icon is shown only when the item has one, and it is gone otherwise.
            items[i].labelIcon?.apply {
                shareLabelIconView.visibility = View.VISIBLE
            } ?: run {
                shareLabelIconView.visibility = View.GONE
            }
            when (val labelIcon = items[i].labelIcon) {
                is ShareResType.Resource -> {
                    shareLabelIconView.setImageResource(labelIcon.resId)
                }

                is ShareResType.Url -> {
                    loadImage(labelIcon.url) {
                        it.centerInside().into(shareLabelIconView)
                    }
                }

                else -> {}
            }
            // SRC_ATOP recolours only the icon's existing pixels and keeps its alpha. A fully
            // transparent maskColor leaves the icon unchanged.
            shareIconView.setColorFilter(
                PorterDuffColorFilter(
                    items[i].maskColor,
                    PorterDuff.Mode.SRC_ATOP
                )
            )
            view.findViewById<TextView>(R.id.item_title).text = items[i].title
            // Each cell is one fifth of the screen width. For example, 1080 / 5 = 216 px, so five
            // cells fill a row before the flexbox wraps.
            view.layoutParams = ViewGroup.LayoutParams(screenWidth / 5, ViewGroup.LayoutParams.WRAP_CONTENT)
            flexboxLayout.addView(view)
        }
    }

    /**
     * The window is pinned to the bottom at full screen width and full height, so the root view
     * covers the whole screen and can act as the mask.
     */
    override fun createLayoutParams(window: Window): WindowManager.LayoutParams {
        return window.attributes.apply {
            gravity = Gravity.BOTTOM
            width = DisplayUtils.getScreenWidth(context)
            height = ViewGroup.LayoutParams.MATCH_PARENT
        }
    }

    override fun dismiss() {
        // Disabling cancel blocks repeated taps from starting another exit animation while this
        // one runs.
        mTvCancel.isEnabled = false
        // The preview fades and the sheet slides down over 200 ms. The real window dismissal runs
        // from the block passed to start instead of right away.
        AnimatorController()
            .addAnimation(
                AnimationUtils.loadAnimation(context, android.R.anim.fade_out),
                mPreviewContainer
            )
            .addAnimation(
                AnimationUtils.loadAnimation(context, R.anim.slide_out_bottom),
                mBottomSheetContainer
            )
            .setDuration(200)
            .start {
                super.dismiss()
            }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The layout must be set before any lazy view field is read, including mRootView just
        // below.
        setContentView(R.layout.bottom_share_dialog)
        maskConfig?.apply {
            // MaskConfig defaults to hasMask true, so Builder callers get a mask unless they turn
            // it off.
            if (hasMask) {
                // The default colour is black with alpha 178. That takes the dim branch with an
                // amount of 178 / 255 ≈ 0.70.
                val background = background ?: Color.argb(178, 0, 0, 0)
                // Translucent black is expressed as the window's dim amount. Any other colour,
                // including opaque black, is painted on the root view instead.
                if (isTransparentBlack(background)) {
                    window?.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND)
                    window?.setDimAmount(Color.alpha(background) / 255f)
                } else {
                    mRootView.setBackgroundColor(background)
                }
            }
        }

        initUI()
    }

    override fun onStart() {
        super.onStart()
        // These are the reverse of the exit animations in dismiss, with the same 200 ms duration.
        AnimatorController()
            .addAnimation(
                AnimationUtils.loadAnimation(context, android.R.anim.fade_in),
                mPreviewContainer
            )
            .addAnimation(
                AnimationUtils.loadAnimation(context, R.anim.slide_in_bottom),
                mBottomSheetContainer
            )
            .setDuration(200)
            .start()
    }

    /**
     * 检测颜色是否为透明度的纯黑色
     * @param color 颜色值
     * @return 是否为透明度的纯黑色
     */
    fun isTransparentBlack(color: Int): Boolean {
        // 获取颜色的alpha, r, g, b值
        val alpha = Color.alpha(color)
        val red = Color.red(color)
        val green = Color.green(color)
        val blue = Color.blue(color)

        // 检查RGB值是否都是0 (黑色)
        val isBlack = (red == 0 && green == 0 && blue == 0)

        // 检查alpha是否小于255
        val isTransparent = alpha < 255

        // For example, 0xB2000000 returns true and opaque 0xFF000000 returns false. Any non-zero
        // red, green or blue also returns false, whatever the alpha.
        return isBlack && isTransparent
    }

    /** 预览配置 */
    data class PreviewConfig(
        val url: String,
        val placeHolder: Int? = null,
        val scrollable: Boolean = true,
        val padding: Rect? = null,
        val radius: Int = 10
    )

    /** 蒙层配置 */
    data class MaskConfig(val hasMask: Boolean = true, val background: Int? = null)

    /** 广告Banner配置 */
    data class ADSlotConfig(
        val adSlotImageUrl: String?,
        val adSlotIconUrl: String?,
        val adSlotDesc: String?,
        val adSlotBgColor: Int?,
        val callback: View.OnClickListener?
    )

    /**
     * The builder starts with no preview, no ad slot, no items and a default mask. Unset parts
     * simply do not appear in the dialog.
     */
    class Builder(private val context: Context) {
        private var config: PreviewConfig? = null
        private var maskConfig: MaskConfig = MaskConfig()
        private var adSlotConfig: ADSlotConfig? = null
        private var title: String = "分享"
        private var listener: OnItemClickListener? = null
        private var items: List<ShareItem> = listOf()

        fun setListener(listener: OnItemClickListener): Builder {
            this.listener = listener
            return this
        }

        fun setTitle(title: String): Builder {
            this.title = title
            return this
        }

        fun setAdSlotConfig(adSlotConfig: ADSlotConfig): Builder {
            this.adSlotConfig = adSlotConfig
            return this
        }

        fun setMaskConfig(maskConfig: MaskConfig): Builder {
            this.maskConfig = maskConfig
            return this
        }

        fun setItems(items: List<ShareItem>): Builder {
            this.items = items
            return this
        }

        fun setConfig(config: PreviewConfig): Builder {
            this.config = config
            return this
        }

        /**
         * Any exception from building or showing the dialog is printed and swallowed, so the
         * caller gets no failure signal.
         */
        fun show2() {
            try {
                BottomShareDialog(
                    context,
                    title,
                    config,
                    maskConfig,
                    adSlotConfig,
                    items,
                    listener
                ).show()
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    fun loadImage(source: String, glideLoader: (RequestBuilder<Drawable>) -> Unit) {
        // Only sources with these prefixes are handed to Glide as strings. Everything else is
        // treated as base64.
        if (source.startsWith("http") || source.startsWith("file")) {
            glideLoader.invoke(Glide.with(context).load(source))
        } else {
            // base64 内容（可带 "data:...;base64," 前缀）在后台解码
            AppCoroutineScope.scope().launch {
                try {
                    // Only the text after the last comma is decoded. That strips a
                    // "data:...;base64," prefix and leaves plain base64 whole.
                    val bytes = Base64.decode(source.split(",").last(), Base64.NO_WRAP)
                    // If decoding yields no bitmap, the null fails this non-null assignment. That
                    // is caught and logged like other decode errors.
                    val bitmap: Bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.size)
                    withContext(Dispatchers.Main) {
                        // The caller's request is built and started on the main thread, where
                        // Glide targets must be set.
                        glideLoader.invoke(Glide.with(context).load(bitmap))
                    }
                } catch (e: Exception) {
                    Logger3.error("load base64 content error: $e")
                }
            }
        }
    }
}
