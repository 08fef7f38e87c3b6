/*
 * Keeps CSS-like background, border, corner radius, shadow and transform state for one view and
 * turns it into Android drawables, an outline provider and direct canvas drawing. Setters store a
 * value, return early when it is unchanged, and push it out through update methods. Background
 * colour and image go to two GradientBackgroundDrawable layers of one LayerDrawable set as the
 * view's background, the border goes to a GradientBackgroundDrawable foreground, and radius and
 * shadow decide the outline. draw leaves a clip and a matrix on the canvas for whatever is drawn
 * after it, and in legacy-layer mode the foreground appears only through drawForeground.
 */
package app.lantalio

import android.graphics.BlurMaskFilter
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Matrix
import android.graphics.Outline
import android.graphics.Paint
import android.graphics.Path
import android.graphics.RectF
import android.graphics.drawable.Drawable
import android.graphics.drawable.LayerDrawable
import android.view.View
import android.view.ViewOutlineProvider
import androidx.annotation.ColorInt
import app.drawable.GradientBackgroundDrawable
import rendercontext.KuiklyContext
import app.util.toPxF as dpToPx
import renderutil.needsMinRadius
import renderutil.usesLegacyLayer
import java.lang.ref.WeakReference

/**
 * Outline, layers and both draw paths read the same radius fields: cornerRadius is the uniform
 * radius in pixels, or -1f when the radii differ per corner or were never parsed, in which case
 * cornerRadii is used if set.
 */
class CssBorderRenderer(targetView: View) {

    /**
     * Weak so the renderer does not keep the view alive; every method that needs the view returns
     * silently once it has been collected.
     */
    private val targetViewRef= WeakReference(targetView)

    /**
     * Null when the view's context is not a KuiklyContext; it is still passed on to dpToPx,
     * ShadowParser and setDensity.
     */
    private val context = targetView.context as? KuiklyContext

    @ColorInt
    private var backgroundColor: Int = Color.TRANSPARENT
    private var backgroundImage = ""
    private var cornerRadius: Float = -1f
    private var cornerRadii: FloatArray? = null
    private var borderWidth: String = ""
    private var borderColor: String = ""
    /**
     * Raw shadow string, kept only so setShadow can skip unchanged values; the parsed parts live
     * in the four fields below.
     */
    private var shadowValue: String = ""
    private var shadowOffsetX = 0f
    private var shadowOffsetY = 0f
    @ColorInt
    private var shadowColor = 0
    private var shadowBlur = 0f
    private var transform: Matrix? = null
    /**
     * Defaults to true, so updateOutline installs a provider unless setClipToOutline(false) came
     * first or a shadow blur is set.
     */
    private var clipToOutline = true

    /**
     * Used only in legacy-layer mode, where setForeground stores the drawable here instead of on
     * the view.
     */
    private var foregroundDrawable: Drawable? = null

    /**
     * Path and RectF are shared scratch objects for the outline provider, drawBorder and
     * drawShadow; each use resets or sets them before reading.
     */
    private val path: Path by lazy { createPath() }
    private val rectF: RectF by lazy { createRectF() }
    /**
     * Anti-aliased fill paint shared by drawBorder and drawShadow; each sets the colour it needs
     * before drawing.
     */
    private val paint: Paint by lazy { createPaint() }

    /**
     * One LayerDrawable for the renderer's lifetime; layer id 1 holds the background colour and id
     * 2 the background image.
     */
    private val layerDrawable: LayerDrawable by lazy {
        createLayerDrawable()
    }

    /**
     * A zero blur is what drawShadow, updateOutline and setShadow take to mean no shadow.
     */
    private fun resetShadow() {
        shadowOffsetX = 0f
        shadowOffsetY = 0f
        shadowBlur = 0f
        shadowColor = 0
    }

    /**
     * Clipping follows the provider: null also turns clipToOutline off on the view, and any
     * provider turns it on.
     */
    private fun setOutlineProvider(provider: ViewOutlineProvider?) {
        val targetView = targetViewRef.get() ?: return
        targetView.outlineProvider = provider
        targetView.clipToOutline = provider != null
    }

    private fun updateOutline() {
        val targetView = targetViewRef.get() ?: return
        // A shadow is drawn outside the view's bounds, so any shadow with a non-zero blur turns
        // outline clipping off.
        if (!clipToOutline || shadowBlur != 0f) {
            setOutlineProvider(null)
        } else {
            // The provider reads cornerRadius and cornerRadii when the view asks for its outline,
            // not when it is installed, so later radius changes are seen the next time the outline
            // is computed.
            setOutlineProvider(object : ViewOutlineProvider() {
                override fun getOutline(view: View?, outline: Outline?) {
                    if (view == null || outline == null || view.getWidth() <= 0 || view.getHeight() <= 0) {
                        return
                    }
                    // Per-corner radii build a path; with neither a uniform radius nor cornerRadii
                    // the outline is left as it was.
                    if (this@CssBorderRenderer.cornerRadius == -1f) {
                        val cornerRadii = cornerRadii ?: return
                        path.reset()
                        rectF.set(0f, 0f, view.width.toFloat(), view.height.toFloat())
                        path.addRoundRect(rectF, cornerRadii, Path.Direction.CW)
                        // Outline.setPath exists from Android R; earlier versions only accept a
                        // convex path through setConvexPath.
                        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.R) {
                            outline.setPath(path)
                        } else {
                            outline.setConvexPath(path)
                        }
                    } else {
                        if (usesLegacyLayer()) {
                            // Grows the outline on every side by the foreground drawable's stroke width.
                            // This is 0 without a GradientBackgroundDrawable foreground.
                            val d = targetViewRef.get()?.let { getForeground(it) }
                            val strokeState = (d as? GradientBackgroundDrawable)?.getStrokeWidth() ?: 0
                            // Example: a stroke of 2 on a 100 by 50 view gives the rect -2,-2 to
                            // 102,52.
                            outline.setRoundRect(
                                -strokeState,
                                -strokeState,
                                view.width + strokeState,
                                view.height + strokeState,
                                cornerRadius
                            )
                        } else {
                            val radius = cornerRadius
                            // Where needsMinRadius is true, radii below 0.5 are raised to 0.5, so
                            // a radius of 0 becomes 0.5.
                            val alignedRadius = if (needsMinRadius() && radius < 0.5f) 0.5f else radius
                            outline.setRoundRect(0, 0, view.width, view.height, alignedRadius)
                        }
                    }
                }
            })
        }
    }

    /**
     * Finds or creates the colour layer (id 1), updates it and reattaches the LayerDrawable. The
     * local layerDrawable shadows the property, which is reached through this.layerDrawable.
     */
    private fun updateBackgroundLayer() {
        val layoutId = 1
        var layerDrawable = layerDrawable.findDrawableByLayerId(layoutId)
        if (layerDrawable == null) {
            layerDrawable = GradientBackgroundDrawable()
            layerDrawable.setDensity(this.context)
            // Legacy mode replaces a placeholder: index 0, or index 1 when the image layer already
            // holds index 0; otherwise the layer is appended. Either way the layer created first
            // sits at the lower index and is drawn underneath.
            if (usesLegacyLayer()) {
                val id = if (this.layerDrawable.findDrawableByLayerId(2) != null) 1 else 0
                this.layerDrawable.setId(id, layoutId)
                this.layerDrawable.setDrawableByLayerId(layoutId, layerDrawable)
            } else {
                val n = this.layerDrawable.addLayer(layerDrawable)
                this.layerDrawable.setId(n, layoutId)
            }
        }
        val backgroundDrawable = layerDrawable as GradientBackgroundDrawable
        backgroundDrawable.setColor(backgroundColor)
        backgroundDrawable.setCornerRadiusSpec(borderWidth)
        applyBackground()
    }

    /**
     * Same steps as updateBackgroundLayer for the image layer (id 2), choosing the legacy index by
     * whether the colour layer exists.
     */
    private fun updateImageLayer() {
        val layoutId = 2
        var layerDrawable = layerDrawable.findDrawableByLayerId(layoutId)
        if (layerDrawable == null) {
            layerDrawable = GradientBackgroundDrawable()
            layerDrawable.setDensity(context)
            if (usesLegacyLayer()) {
                val id = if (this.layerDrawable.findDrawableByLayerId(1) != null) 1 else 0
                this.layerDrawable.setId(id, layoutId)
                this.layerDrawable.setDrawableByLayerId(layoutId, layerDrawable)
            } else {
                val n = this.layerDrawable.addLayer(layerDrawable)
                this.layerDrawable.setId(n, layoutId)
            }
        }
        val imageDrawable = layerDrawable as GradientBackgroundDrawable
        imageDrawable.setBackgroundImage(backgroundImage)
        imageDrawable.setCornerRadiusSpec(borderWidth)
        applyBackground()
    }

    private fun updateBackground() {
        val targetView = targetViewRef.get() ?: return
        // The border lives in the foreground so it is drawn over the content. An existing
        // foreground must be a GradientBackgroundDrawable or the cast throws.
        var drawable = getForeground(targetView)
        if (drawable == null) {
            drawable = GradientBackgroundDrawable();
        }
        val borderDrawable = drawable as GradientBackgroundDrawable
        borderDrawable.setDensity(context)
        borderDrawable.setBorderSpec(borderColor)
        borderDrawable.setCornerRadiusSpec(borderWidth)
        borderDrawable.setAnchorView(targetView)
        borderDrawable.setFollowScroll(true)
        // Settings are reapplied to an existing foreground each call; it is attached only when
        // none exists, otherwise the view is just invalidated.
        if (getForeground(targetView) == null) {
            setForeground(targetView, drawable);
        } else {
            targetView.invalidate();
        }
    }

    /**
     * Assigning the background replaces whatever the view had before; when this LayerDrawable is
     * already attached, an invalidate repaints the changed layer.
     */
    private fun applyBackground() {
        val targetView = targetViewRef.get() ?: return
        if (targetView.getBackground() == layerDrawable) {
            targetView.invalidate();
        } else {
            targetView.setBackground(layerDrawable);
        }
    }

    /**
     * 设置背景色
     */
    fun setBackgroundColor(@ColorInt color: Int) {
        // On a fresh renderer, setting Color.TRANSPARENT returns here and creates no layer.
        if (color == backgroundColor) return
        backgroundColor = color
        updateBackgroundLayer()
    }

    /**
     * 设置背景图
     */
    fun setBackgroundImage(value: String) {
        // On a fresh renderer, an empty string returns here and creates no image layer.
        if (value == backgroundImage) return
        backgroundImage = value

        updateImageLayer()
    }

    /**
     * 设置圆角、设置描边后，需要根据圆角调整背景的显示
     */
    fun setBorderWidth(value: String) {
        if (value == borderWidth) return
        borderWidth = value
        // Parsing runs first so the outline and every drawable below see the new radius; the raw
        // string becomes each drawable's corner spec, which also creates the colour and image
        // layers if missing.
        parseBorderWidth(value)

        updateOutline()
        updateBackgroundLayer()
        updateImageLayer()
        updateBackground()
    }

    /**
     * 设置描边颜色
     */
    fun setBorderColor(value: String) {
        if (value == borderColor) return
        borderColor = value

        updateBackground()
    }

    /**
     * 设置阴影
     */
    fun setShadow(value: String) {
        if (value == shadowValue) return
        shadowValue = value
        parseShadow(value)

        // 有阴影时取消轮廓裁剪并重绘
        if (shadowBlur != 0f) {
            setOutlineProvider(null);
            targetViewRef.get()?.invalidate();
        } else {
            // Without blur, updateOutline reinstalls the provider only if clipToOutline is still
            // true.
            updateOutline()
            targetViewRef.get()?.invalidate()
        }
    }

    fun setForeground(view: View, s : Drawable?) {
        // Legacy mode keeps the drawable for drawForeground; getForeground reads from the same
        // place in each mode.
        if (usesLegacyLayer()) {
            this.foregroundDrawable = s
        } else {
            view.foreground = s
        }
    }

    /**
     * 设置变形矩阵
     */
    fun setTransform(matrix: Matrix?) {
        // Only stored here; it takes effect when draw concatenates it onto the canvas.
        if (matrix == transform) return
        transform = matrix
        targetViewRef.get()?.invalidate()
    }

    /**
     * 设置是否按轮廓裁剪
     */
    fun setClipToOutline(value: Boolean) {
        // Turning clipping off removes the provider at once; turning it back on takes effect only
        // at the next updateOutline, from setBorderWidth or setShadow.
        clipToOutline = value
        if (!clipToOutline) {
            val targetView = targetViewRef.get() ?: return
            if (targetView.getOutlineProvider() != null) {
                setOutlineProvider(null)
            }
        }
    }


    /**
     * 绘制 非 Android Drawable， 包括：
     * 1. 模糊
     * 2. 边框
     * 3. 变换
     * */
    fun draw(width: Int, height: Int, canvas: Canvas) {
        // The shadow is painted before drawBorder clips the canvas, so it can extend past the
        // rounded shape, and the matrix is concatenated last, so it applies only to what is drawn
        // after draw returns. Clip and matrix stay on the canvas until the caller restores it.
        drawShadow(width, height, canvas)
        drawBorder(width, height, canvas)
        drawTransform(width, height, canvas)
    }

    private fun drawTransform(width: Int, height: Int, canvas: Canvas) {
        transform?.let {
            canvas.concat(it)
        }
    }

    /**
     * With no radius at all the canvas stays unclipped. The path is drawn with a transparent
     * paint, so its effect comes from the clip to the rounded shape.
     */
    private fun drawBorder(width: Int,height: Int,canvas: Canvas) {
        val cornerRadius = cornerRadius
        val cornerRadii = cornerRadii
        if (cornerRadius == -1f && cornerRadii == null) return
        rectF.set(0f, 0f, width.toFloat(), height.toFloat())
        paint.color = Color.TRANSPARENT
        if (cornerRadius == -1f) {
            if (cornerRadii != null) {
                path.reset()
                path.addRoundRect(rectF, cornerRadii, Path.Direction.CW)
            }
        } else {
            path.reset()
            path.addRoundRect(rectF, cornerRadius, cornerRadius, Path.Direction.CW)
        }
        canvas.drawPath(path, paint)
        canvas.clipPath(path)
    }

    /**
     * The shadow rect is the view rect moved by the offsets: a 100 by 50 view with offsets 4 and 6
     * gives 4,6 to 104,56. Per-corner radii give a path, no radius a plain rect, otherwise the
     * uniform radius.
     */
    private fun drawShadow(width: Int,height: Int,canvas: Canvas) {
        if (shadowBlur == 0f) return
        rectF.set(shadowOffsetX, shadowOffsetY, width + shadowOffsetX, height + shadowOffsetY)
        paint.color = shadowColor
        paint.maskFilter = BlurMaskFilter(shadowBlur, BlurMaskFilter.Blur.NORMAL)
        if (cornerRadius == -1f) {
            val cornerRadii = cornerRadii
            if (cornerRadii != null) {
                path.reset()
                path.addRoundRect(rectF, cornerRadii, Path.Direction.CW)
                canvas.drawPath(path, paint)
            } else {
                canvas.drawRect(rectF, paint)
            }
        } else {
            canvas.drawRoundRect(rectF, cornerRadius, cornerRadius, paint)
        }
    }

    /**
     * Paints only in legacy mode, stretching the stored foreground to the full width and height on
     * each call.
     */
    fun drawForeground(width: Int,height: Int,canvas: Canvas) {
        if (usesLegacyLayer()) {
            val foregroundDrawable = foregroundDrawable
            if (foregroundDrawable != null) {
                val bounds = foregroundDrawable.bounds
                bounds.set(0, 0, width, height)
                foregroundDrawable?.bounds = bounds
                foregroundDrawable.draw(canvas)
            }
        }
    }

    /**
     * Expects four comma-separated dp values, top-left, top-right, bottom-right, bottom-left, each
     * converted with dpToPx. Any other count leaves the radius fields unchanged, and a part that
     * is not a number makes toFloat throw.
     */
    private fun parseBorderWidth(value: String) {
        val uniformBorderWidth = value.split(",")
        if (uniformBorderWidth.size == 4) {
            val topLeft = dpToPx(context, uniformBorderWidth[0].toFloat())
            val topRight = dpToPx(context, uniformBorderWidth[1].toFloat())
            val bottomRight = dpToPx(context, uniformBorderWidth[2].toFloat())
            val bottomLeft = dpToPx(context, uniformBorderWidth[3].toFloat())

            // Each value appears twice, as x and y radius; for example 4,4,8,8 gives dpToPx of
            // 4,4,4,4,8,8,8,8.
            val cornerRadii = floatArrayOf(
                topLeft,
                topLeft,
                topRight,
                topRight,
                bottomLeft,
                bottomLeft,
                bottomRight,
                bottomRight
            )

            // The uniform branch does not clear cornerRadii. Whenever cornerRadius is not -1 it
            // takes precedence everywhere and cornerRadii is ignored.
            if (GradientBackgroundDrawable.isUniformRadii(cornerRadii)) {
                cornerRadius = topLeft
            } else {
                cornerRadius = -1f
                this.cornerRadii = cornerRadii
            }
        }
    }

    /**
     * An empty string clears the shadow; a malformed value also ends as no shadow, since
     * ShadowParser then leaves the blur at 0.
     */
    private fun parseShadow(value: String) {
        if (value == "") {
            resetShadow()
            return
        }
        val shadowParser = ShadowParser(value, context)
        this.shadowOffsetX = shadowParser.offsetX
        this.shadowOffsetY = shadowParser.offsetY
        this.shadowBlur = shadowParser.blurRadius
        this.shadowColor = shadowParser.color
    }

    companion object {
        private fun createPaint(): Paint {
            return Paint().apply {
                isAntiAlias = true
                style = Paint.Style.FILL
            }
        }

        private fun createPath(): Path {
            return Path()
        }

        /**
         * Legacy mode starts with two placeholder layers so the layer updates have indices 0 and 1
         * to tag and replace; otherwise it starts empty and grows through addLayer.
         */
        private fun createLayerDrawable(): LayerDrawable {
            return if (!usesLegacyLayer()) {
                LayerDrawable(arrayOfNulls(0))
            } else {
                LayerDrawable(
                    arrayOf(
                        GradientBackgroundDrawable(),
                        GradientBackgroundDrawable()
                    )
                )
            }
        }

        private fun createRectF(): RectF = RectF()
    }

    fun getBackgroundColor(): Int {
        return backgroundColor
    }

    /**
     * Returns -1f when the radii are per corner or were never parsed.
     */
    fun getCornerRadius(): Float {
        return cornerRadius
    }

    fun getForeground(view: View) : Drawable? {
        return if (usesLegacyLayer()) {
            foregroundDrawable
        } else {
            view.foreground
        }
    }
}
