/*
 * Builds a full-screen overlay from a Params object: a tinted mask, one image or Lottie animation,
 * transparent tap hotspots and a close button, each sized and placed as fractions of the display.
 * show() wraps a new view in a FullscreenDialog, binds the params, and installs a listener that
 * dismisses the dialog before forwarding the tap to the caller. The constructors create the child
 * views once, and bindParams fills and positions them. Every tap reports through listener.onResult
 * with a message and an id, which is 0 except for hotspots.
 */
package com.tencent.fennovex.widget.widget.lottie

import android.app.Activity
import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import app.system.ResultCallback
import com.bumptech.glide.Glide
import com.tencent.fennovex.widget.widget.dialog.FullscreenDialog
import app.res.ids.DrawableResources

class FullscreenAdView : FrameLayout {
    private lateinit var maskView: View
    private lateinit var lottieView: SafeLottieAnimationView
    private lateinit var imageView: ImageView
    private lateinit var closeButton: ImageView
    /**
     * Only hotspots with a non-null id are recorded here, and bindParams removes just the recorded
     * ones before adding new ones.
     */
    private val hotspotViews: HashMap<Int, View> = hashMapOf() // id -> view
    /**
     * Constant switch; when true, hotspots and the close button get translucent tints so their tap
     * areas show.
     */
    private val showDebugOverlay = false // 调试用，显示/隐藏浮层

    var listener: ResultCallback<Any?>? = null


    companion object {
        fun show(activity: Activity, params: Params, callback: ResultCallback<Any?>?) {
            if (!activity.isFinishing) {
                val view = FullscreenAdView(activity)
                val dialog = FullscreenDialog.Builder(view).build()
                // Binding before the listener is set works because click handlers read listener at
                // tap time.
                view.bindParams(params)
                view.listener = ResultCallback<Any?> { result, errCode, errMsg, clickedHotspotId ->
                    dialog.dismiss()
                    callback?.onResult(result, errCode, errMsg, clickedHotspotId)
                }
                dialog.show()
            }
        }
    }

    constructor(context: Context) : super(context) { initViews() }
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) { initViews() }
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) { initViews() }

    /**
     * Children are added in drawing order, so the close button sits above the material and the
     * mask, and hotspots added later sit above all of these. addView without params gives
     * FrameLayout's default MATCH_PARENT, so the mask covers the whole view.
     */
    private fun initViews() {
        maskView = View(context).also {
            addView(it)
        }
        lottieView = SafeLottieAnimationView(context).apply {
            enableMergePathsForKitKatAndAbove(true)
            setLayerType(View.LAYER_TYPE_HARDWARE, null)
        }.also {
            addView(it)
        }
        imageView = ImageView(context).also {
            addView(it)
        }
        closeButton = ImageView(context).apply {
            setImageResource(DrawableResources.widget_ic_close)
        }.also {
            addView(it, FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT))
        }
    }

    fun bindParams(params: Params) {
        params.mask?.let { mask ->
            val color = Color.parseColor(mask.color)
            maskView.setBackgroundColor(color)
            // Setting a listener makes the mask clickable, so it swallows taps even when
            // interactionEnabled is not 1.
            maskView.setOnClickListener {
                if (mask.interactionEnabled == 1) {
                    listener?.onResult(true, 0, "mask clicked", 0)
                }
            }
        }

        params.material?.let { material ->
            val materialType = material.type
            // Type 0 is a Glide image and type 1 a Lottie animation; any other type hides both and
            // lays out neither.
            imageView.visibility = if (materialType == 0) View.VISIBLE else View.GONE
            lottieView.visibility = if (materialType == 1) View.VISIBLE else View.GONE

            when {
                materialType == 0 -> {
                    val displayMetrics = imageView.context?.getResources()?.getDisplayMetrics()
                    val widthPixels = displayMetrics?.widthPixels ?: 0
                    val heightPixels = displayMetrics?.heightPixels ?: 0
                    imageView.context.let {
                        // The image loads only into a live Activity; other contexts get the layout
                        // but no image.
                        if (it is Activity && !it.isFinishing) {
                            Glide.with(imageView.context)
                                .load(material.info).override(widthPixels, heightPixels).into(imageView)
                        }
                    }
                    layoutByPosition(imageView, material.position, 0f, 0f)
                }

                materialType == 1 -> {
                    when {
                        // An http(s) URL is loaded from the URL. Anything else, including null, is read as JSON.
                        material.info?.startsWith("https://") == true ||
                        material.info?.startsWith("http://") == true ->
                            lottieView.setAnimationFromUrl(material.info)
                        else -> lottieView.setAnimationFromJson(material.info, null)
                    }
                    // 1 is restart mode. A null or negative loopMode plays once (count 0), and any
                    // loopMode from 0 upward loops forever (-1).
                    lottieView.repeatMode = 1
                    lottieView.repeatCount = if ((material.loopMode ?: -1) >= 0) -1 else 0
                    layoutByPosition(lottieView, material.position)
                    lottieView.playAnimation()

                }
            }
        }

        // 清理旧的 hotspots
        hotspotViews.forEach { entry ->
            entry.value.parent?.let { (it as ViewGroup).removeView(entry.value) }
        }
        hotspotViews.clear()
        params.hotspots?.forEach { hotspot ->
            val v = View(context).also {
                // The layout params are created here while the view has none, and addView then
                // keeps them.
                layoutByPosition(it, hotspot.position)
                addView(it)
                if (showDebugOverlay) it.setBackgroundColor(0x8800FF00.toInt()) // 半透明绿色覆盖
                it.setOnClickListener {
                    listener?.onResult(true, 0, "hotspot clicked", hotspot.id)
                }
            }
            hotspot.id?.let {
                hotspotViews[it] = v
            }
        }
        // Without closeButton params, the button keeps its initViews state: visible, default icon,
        // at the top-left, with no click listener.
        if (null != params.closeButton) {
            closeButton.apply {
                // Elvis binds tighter than >, so a null show becomes -1 and hides the button.
                visibility = if (params.closeButton?.show ?: -1 > 0) View.VISIBLE else View.GONE
                if (showDebugOverlay) setBackgroundColor(0x880000FF.toInt()) // 半透明蓝色覆盖
            }
            val displayMetrics = closeButton.context?.getResources()?.getDisplayMetrics()
            val widthPixels = displayMetrics?.widthPixels ?: 0
            val heightPixels = displayMetrics?.heightPixels ?: 0
            if (params.closeButton?.position !=null) {
                layoutByPosition(closeButton, params.closeButton?.position)
            } else if (params.material!=null) {
                // Converts 24dp to a fraction of the screen and back. At density 3 on a 1080x2400
                // screen, both sides come out at 72px.
                val iconWidthDp = 24f
                val iconWidthPx = iconWidthDp * closeButton.context.getResources().getDisplayMetrics().density
                val relWidthRatio = iconWidthPx / widthPixels.toFloat()

                val iconHeightDp = 24f
                val iconHeightPx = iconHeightDp * closeButton.context.getResources().getDisplayMetrics().density
                val relHeightRatio = iconHeightPx / heightPixels.toFloat()

                // 1️⃣ 关闭按钮原始像素尺寸（外切区域）
                val iconSizePx = (relWidthRatio * widthPixels).toInt()
                val iconSizeHeightPx = (relHeightRatio * heightPixels).toInt()

                // 2️⃣ 预留间隙（14dp）
                val marginPx = 14f * closeButton.context.getResources().getDisplayMetrics().density

                // 3️⃣ 内容区域的像素尺寸
                val contentWidthPx  = ((params.material?.position?.width?:0f) * widthPixels).toInt()
                val contentHeightPx = ((params.material?.position?.height?:0f) * heightPixels).toInt()

                // 4️⃣ 计算按钮位置
                val contentCenterX = params.material?.position?.centerX
                val contentCenterY = params.material?.position?.centerY

                // 关闭按钮与内容左边缘对齐，放在内容上方外侧并留出间隙
                val offsetX = (iconSizePx - contentWidthPx) / 2f
                val offsetY = ((iconSizeHeightPx+contentHeightPx) / -2f)-marginPx

                layoutByPosition(closeButton,
                    position(contentCenterX, contentCenterY, relWidthRatio, relHeightRatio), offsetX, offsetY)
            }

            // load icon if needed
            params.closeButton?.img?.let {
                // A given icon replaces the default close drawable, loaded with the screen size as
                // Glide's override.
                Glide.with(closeButton.context).load(params.closeButton?.img)
                    .override(widthPixels, heightPixels)
                    .into(closeButton)
            }
            closeButton.setOnClickListener {
                listener?.onResult(true, 0, "closeBtn clicked", 0)
            }
        }
    }

    /**
     * Stops the animation when the view leaves the window, for example on dialog dismiss, so a
     * looping animation stops running.
     */
    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        lottieView.cancelAnimation()
    }

    /**
     * Takes size from fractions of the display and places the view by its center through left and
     * top margins. A null position gives a 0x0 view at the top-left. Any existing layoutParams
     * must be FrameLayout ones, which holds for children of this view.
     */
    private fun layoutByPosition(view: View?, position: position?, offsetX: Float=0f, offsetY:Float=0f) {
        val params = if (view?.layoutParams != null) view.layoutParams as FrameLayout.LayoutParams else FrameLayout.LayoutParams(0,0)
        val displayMetrics = view?.context?.getResources()?.getDisplayMetrics()
        val width = displayMetrics?.widthPixels ?:0
        val height = displayMetrics?.heightPixels ?:0
        val relWidth = position?.width ?: 0.0f
        val relHeight = position?.height ?:0.0f
        val relCenterX = position?.centerX ?:0.0f
        val relCenterY = position?.centerY ?:0.0f
        params.width = (relWidth*width).toInt()
        params.height = (relHeight*height).toInt()
        // Example: width 1080, relWidth 0.5 and centerX 0.5 give width 540 and leftMargin 540-270
        // = 270. Offsets are truncated to Int separately.
        params.leftMargin = ((relCenterX*width)-params.width/2f).toInt()+offsetX.toInt()
        params.topMargin = ((relCenterY*height) - params.height/2f).toInt()+offsetY.toInt()
        view?.layoutParams = params
    }

}
