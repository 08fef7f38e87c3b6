/*
 * Builds a vertical toolbar that puts a status-bar spacer above a horizontal row inflated from a
 * layout, holding the back and close icons, the title with its logo and icon, the subtitle, up to
 * three right-side items, the menu icon and a divider. bindState subscribes to many flows of a
 * WebPageState and writes each value into fields or calls a setter. The style string ("always",
 * "none", "hidden", "auto", "fullscreen") drives visibility, text colors, the fade threshold and
 * the background. Collectors share fields such as style, backgroundColor, titleStyle, scrollY and
 * cachedBackgroundColor, so results depend on the order values arrive. In "auto" mode the scroll
 * position fades the background in and moves the title toward its dynamic text and color.
 */
package com.tencent.fennovex.widget.base.page.widget

import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.AccelerateDecelerateInterpolator
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.annotation.DrawableRes
import androidx.core.content.ContextCompat
import androidx.lifecycle.LifecycleOwner
import com.bumptech.glide.Glide
import com.bumptech.glide.load.DecodeFormat
import com.cybelio.kmm.kjson.JsonValues
import com.tencent.fennovex.basemodule.ViewUnit
import com.tencent.fennovex.page.collectOnLifeCycle
import com.tencent.fennovex.R
import contextutil.getActivity
import app.util3.ColorUtils
import app.theme2.ThemeColorAdapter
import app.deviceid.DeviceInfo
import app.util5.ImageUtils
import page.state.WebPageState
import logging.Logger2
import app.system.ResultCallback
import kotlinx.coroutines.flow.combine
import kotlin.math.abs

/**
 * Every constructor reads XML attributes before building views, because setupViews reads the
 * title, text color and finish flag that readAttributes stores.
 */
class ExtToolbar : LinearLayout {

    companion object {
        /**
         * Held in the companion, so one call changes every toolbar in the process; it gates
         * setSubTitle, setTitleIcon and setTitleLogo.
         */
        private var contentEnabled = true

        fun setContentEnabled(enabled: Boolean) {
            contentEnabled = enabled
        }
    }

    /**
     * Optional; when null, the safe calls skip all debug output.
     */
    var logger: Logger2? = null

    /**
     * Null until the loadStatus collector sets it; with null, every mode check returns false and
     * scrollAlpha returns 255.
     */
    private var style: String? = null
    private var initialTitle: String? = null
    private var finishOnLeftClick = false
    private var textColor = Color.BLACK
    /**
     * Last background color applied; -1 makes refreshBackground set the drawable at once without
     * animating. Color.WHITE is 0xFFFFFFFF, which equals -1 as an Int, so the first refresh takes
     * that direct branch.
     */
    private var cachedBackgroundColor = Color.WHITE

    /**
     * Scroll distance in pixels at which the fade completes, set by updateLayoutHeight; it is 0
     * outside the scroll-effect modes, where any non-negative scroll counts as full progress.
     */
    private var fadeThreshold = 0F
    private var scrollY = 0
    /**
     * One-shot flag: style collectors set it so applyScrollProgress applies an unchanged scrollY
     * again, and the next call clears it.
     */
    private var forceScrollRefresh = false
    /**
     * One animator is reused for every background blend; refreshBackground cancels it first, so at
     * most one blend runs.
     */
    private val colorAnimator = ValueAnimator.ofFloat(0F, 1F)

    /**
     * Static title from the referrer flow; when empty, the dynamic title fades in by itself
     * instead of swapping with it.
     */
    private var titleText = ""
    private var titleDynamic = ""
    private var titleStyle = ""
    private var subTitleStyle = ""
    /**
     * Color string the image tint blends toward while scrolling; empty turns the tint blend off.
     */
    private var titleDynamicColor = ""
    /**
     * Raw color string, resolved through ThemeColorAdapter with defaultBackgroundColor as fallback
     * wherever it is used.
     */
    private var backgroundColor = ""

    /**
     * Assigned in setupViews; holds the inflated row, so "hidden" mode can hide it while the
     * spacer stays.
     */
    lateinit var contentContainer: LinearLayout

    /**
     * A status-bar-height view that starts GONE and sits at index 0; applyStatusBarSpacer and the
     * mode code switch it.
     */
    val statusBarSpacer by lazy {
        View(context).apply {
            id = View.generateViewId()
            layoutParams = LayoutParams(
                LayoutParams.MATCH_PARENT,
                ViewUnit.statusBarHeight(context)
            )
            visibility = View.GONE
        }
    }
    /**
     * These lazy lookups must first run after setupViews inflates the layout, since lazy keeps
     * whatever the first lookup returned.
     */
    private val leftIcon by
        lazy {
            findViewById<ImageView>(R.id.oi_toolbar_left_iv)
        }
    private val leftXIcon by
        lazy {
            findViewById<ImageView>(R.id.oi_toolbar_left_x_iv)
        }
    private val menuIcon by
        lazy {
            findViewById<ImageView>(R.id.oi_toolbar_right_iv)
        }
    private val rightItemContainer by
        lazy {
            findViewById<LinearLayout>(R.id.oi_toolbar_right_ll)
        }

    private val titleLogo by
        lazy {
            findViewById<ImageView>(R.id.oi_toolbar_title_logo_iv)
        }
    private val titleIcon by
        lazy {
            findViewById<ImageView>(R.id.oi_toolbar_title_icon_iv)
        }
    private val title by
        lazy {
            findViewById<TextView>(R.id.oi_toolbar_title_tv)
        }
    private val titleLayout by
        lazy {
            findViewById<LinearLayout>(R.id.oi_toolbar_title_ll)
        }
    private val subTitle by
        lazy {
            findViewById<TextView>(R.id.oi_toolbar_subtitle_tv)
        }
    private val divider by
        lazy {
            findViewById<View>(R.id.oi_toolbar_line)
        }

    /**
     * itemCallback gets a right item's callback string as its last argument; titleCallback fires
     * when the title row is tapped.
     */
    private var itemCallback: ResultCallback<Any?>? = null
    private var titleCallback: ResultCallback<Any?>? = null

    constructor(context: Context) : super(context) {
        readAttributes(null)
        setupViews(context)
    }

    constructor(context: Context, attrs: AttributeSet?) :
        super(context, attrs) {
        readAttributes(attrs)
        setupViews(context)
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) :
        super(context, attrs, defStyleAttr) {
        readAttributes(attrs)
        setupViews(context)
    }

    /**
     * Fixes the child order: spacer at index 0, content row at index 1.
     */
    private fun setupViews(context: Context) {
        orientation = VERTICAL

        addView(statusBarSpacer, 0)

        contentContainer = LinearLayout(context).apply {
            orientation = HORIZONTAL
            layoutParams = LayoutParams(
                LayoutParams.MATCH_PARENT,
                LayoutParams.WRAP_CONTENT
            )
        }

        // Attaching to contentContainer puts the toolbar ids under this view, which the lazy
        // findViewById lookups depend on.
        LayoutInflater.from(context)
            .inflate(R.layout.custom_toolbar_layout, contentContainer, true)
        addView(contentContainer, 1)

        // INVISIBLE keeps the menu icon's and close icon's space in the row, unlike GONE.
        menuIcon.visibility = INVISIBLE
        subTitle.visibility = GONE
        leftXIcon.visibility = INVISIBLE

        // textColor is the XML color, defaultTextColor if the attribute is missing, or BLACK when
        // no attributes were given.
        leftIcon.setColorFilter(textColor)
        leftXIcon.setColorFilter(textColor)
        menuIcon.setColorFilter(textColor)

        // The XML title is applied only when one was given; otherwise the inflated text stays.
        if (!this.initialTitle.isNullOrEmpty()) {
            title.text = this.initialTitle
            title.setTextColor(textColor)
        }

        if (finishOnLeftClick) {
            // Finishes the hosting activity, if the context resolves to one, and only if it is not
            // already finishing.
            setLeftIconClickListener {
                context.getActivity()?.let { activity ->
                    if (!activity.isFinishing) {
                        activity.finish()
                    }
                }
            }
        }

        // Title-row taps report success with empty strings to titleCallback, when one is set.
        titleLayout.setOnClickListener { v ->
            titleCallback?.onResult(true, 0, "", "")
        }
    }

    private fun currentScrollY(): Float = scrollY.toFloat()

    /**
     * In auto mode the alpha grows with scroll: threshold 400 and scroll 100 give 255 × 0.25 = 63;
     * always mode gives 0 and other styles 255.
     */
    private fun scrollAlpha(): Int = when {
        isAutoMode() -> if (currentScrollY() >= fadeThreshold) 255 else (255 * (currentScrollY() / fadeThreshold)).toInt()
        isAlwaysMode() -> 0
        else -> 255
    }

    /**
     * Starts from white over a dark resolved background, unless in always mode, and black
     * otherwise; a non-empty expect string overrides it, with that default as fallback.
     */
    private fun resolveColor(expect: String): Int {
        var defaultColor = if (ColorUtils.isDarkColor(
                ThemeColorAdapter.adaptColor(backgroundColor, defaultBackgroundColor)
            ) &&
            !isAlwaysMode()
        ) {
            Color.WHITE
        } else {
            Color.BLACK
        }
        if (!expect.isNullOrEmpty()) {
            defaultColor = ThemeColorAdapter.adaptColor(expect, defaultColor)
        }
        return defaultColor
    }

    /**
     * Picks between setting the drawable at once, when the cache is -1, and moving from the cached
     * color to the new one.
     */
    private fun refreshBackground() {
        colorAnimator.cancel()
        if (cachedBackgroundColor == -1) {
            cachedBackgroundColor =
                ThemeColorAdapter.adaptColor(backgroundColor, defaultBackgroundColor)
            val background = ColorDrawable(cachedBackgroundColor)
            // Scroll-effect modes start with scroll-based alpha: auto with threshold 480 and
            // scroll 240 gives progress 0.5 and alpha 127, while always mode gives 0.
            if (isScrollEffectMode()) {
                if (isAutoMode()) {
                    val progress = if (currentScrollY() >= fadeThreshold) {
                        1f
                    } else {
                        currentScrollY() / fadeThreshold
                    }
                    val alpha = (255 * progress).toInt()
                    background.alpha = alpha
                } else {
                    background.alpha = 0
                }
            }
            setBackground(background)
        } else {
            // Transition path: an unchanged color returns early; other modes recolor the current
            // drawable in place, and auto mode animates.
            val startColor = cachedBackgroundColor
            val targetColor = ThemeColorAdapter.adaptColor(backgroundColor, defaultBackgroundColor)

            if (cachedBackgroundColor == targetColor) {
                return
            }
            if (!isAutoMode()) {
                val bg = background
                if (bg is ColorDrawable) {
                    bg.color = targetColor
                    // Alpha is set again after the color so the scroll fade is kept.
                    bg.alpha = scrollAlpha()
                } else {
                    setBackground(ColorDrawable(targetColor))
                }
            } else {
                colorAnimator.apply {
                    duration = 300
                    interpolator = AccelerateDecelerateInterpolator()
                    // The animator is reused, so old listeners are dropped to keep only this start
                    // and target pair.
                    removeAllUpdateListeners()
                    addUpdateListener { animator ->
                        val fraction = animator.animatedValue as Float
                        val blendedColor = ColorUtils.blendColors(
                            fraction,
                            startColor,
                            targetColor
                        )
                        val bgDrawable = background
                        if (bgDrawable is ColorDrawable) {
                            bgDrawable.color = blendedColor
                            bgDrawable.alpha = scrollAlpha()
                        } else {
                            setBackground(ColorDrawable(blendedColor))
                        }
                    }
                    start()
                }
            }
        }
        // The cache holds the target even while the animation runs, so the next refresh starts
        // from the target color, not a mid-blend one.
        cachedBackgroundColor =
            ThemeColorAdapter.adaptColor(backgroundColor, defaultBackgroundColor)
    }

    /**
     * Reads only when XML attributes exist; the typed array is recycled once the three values are
     * read.
     */
    private fun readAttributes(attrs: AttributeSet?) {
        if (attrs != null) {
            val array = context.obtainStyledAttributes(
                attrs,
                R.styleable.ExtToolbar,
                0,
                0
            )
            initialTitle = array.getString(R.styleable.ExtToolbar_title)
            finishOnLeftClick =
                array.getBoolean(R.styleable.ExtToolbar_finish_on_left_click, false)
            textColor = array.getColor(
                R.styleable.ExtToolbar_text_color,
                defaultTextColor
            )
            array.recycle()
        }
    }

    private fun applyScrollProgress(scrollY: Int) {
        // A repeated value returns here before any alpha or color work, unless a style collector
        // asked for it to be applied again.
        if (this.scrollY == scrollY && !forceScrollRefresh) {
            return
        }
        forceScrollRefresh = false
        // The scroll value is stored even outside auto mode, so a later forced refresh uses the
        // newest position.
        this.scrollY = scrollY

        if (!isAutoMode()) {
            return
        }

        // Without a background drawable, the alpha, tint and title work below are all skipped.
        val background = getBackground() ?: return

        // Progress runs 0..1 over the threshold, for example 300 / 600 = 0.5, and stays at 1 past
        // it.
        val progress = if (scrollY >= fadeThreshold) {
            1f
        } else {
            scrollY / fadeThreshold
        }
        val alpha = (progress * 255).toInt()
        background.setAlpha(alpha)

        // The image tint blends from the title color at the top to the dynamic color at full
        // progress.
        if (titleDynamicColor.isNotEmpty()) {
            val titleColor = resolveColor(titleStyle)
            val dynamicColor = resolveColor(titleDynamicColor)
            val blendedColor = ColorUtils.blendColors(progress, titleColor, dynamicColor)
            ViewUnit.applyTintByTag(this, blendedColor, "img")
        }

        if (titleDynamic.isNotEmpty()) {
            val oldText = title.text
            // With no static title, the dynamic text shows as soon as any scroll occurs and is
            // cleared again at zero progress.
            if (titleText.isEmpty()) {
                val shouldUpdate = progress > 0

                if (shouldUpdate) {
                    if (oldText != titleDynamic) {
                        title.text = titleDynamic
                    }
                    val textAlpha = (progress * 255).toInt()
                    // Only the alpha byte is replaced and the RGB kept: progress 0.5 gives alpha
                    // 127, so white becomes 0x7FFFFFFF.
                    val newColor = (textAlpha shl 24) or (title.currentTextColor and 0xFFFFFF)
                    title.setTextColor(newColor)
                } else {
                    if (oldText.isNotEmpty()) {
                        title.text = ""
                    }
                }
            } else {
                // The static title swaps to the dynamic one at half of the threshold,
                // fading out before and back in after the swap.
                var newText: String? = null
                if (oldText != titleDynamic && progress >= 0.5f) {
                    newText = titleDynamic
                }
                if (oldText != titleText && progress < 0.5f) {
                    newText = titleText
                }

                if (newText != null) {
                    title.text = newText
                }
                // Alpha is the distance from the midpoint over half the threshold: with threshold
                // 400, scroll 0 gives 255, 100 gives 127, 200 gives 0, and 300 gives 127 again.
                var textAlpha = 255
                if (scrollY < fadeThreshold) {
                    val absA = abs((fadeThreshold / 2) - scrollY) / (fadeThreshold / 2)
                    textAlpha = (absA * 255).toInt()
                }
                val newColor = (textAlpha shl 24) or (title.currentTextColor and 0xFFFFFF)
                title.setTextColor(newColor)
            }
        }
    }

    /**
     * The threshold is 20% of screen height, for example 400 px on a 2000 px screen; the height
     * stays WRAP_CONTENT, and params are made if none exist yet.
     */
    private fun updateLayoutHeight() {
        fadeThreshold = if (!isScrollEffectMode()) {
            0f
        } else {
            DeviceInfo.getScreenHeight(context) * 0.2f
        }
        val layoutParams = layoutParams ?: ViewGroup.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        )
        layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT
        setLayoutParams(layoutParams)
    }

    /**
     * Fullscreen style hides the spacer whatever the flag says; otherwise the flag decides.
     */
    private fun applyStatusBarSpacer(enableStatusBarSpacer: Boolean) {
        val isFullscreen = style == "fullscreen"
        val showSpacer = if (isFullscreen) {
            logger?.debug("[ExtToolbar] statusBarSpacer: GONE (Fullscreen mode)")
            false
        } else {
            val visibilityText = if (enableStatusBarSpacer) "VISIBLE" else "GONE"
            logger?.debug("[ExtToolbar] statusBarSpacer: $visibilityText (enableStatusBarSpacer=$enableStatusBarSpacer)")
            enableStatusBarSpacer
        }
        statusBarSpacer.visibility = if (showSpacer) VISIBLE else GONE
    }

    /**
     * The subtitle falls back to the title's resolved color when its own style string does not
     * resolve.
     */
    private fun updateTextColors() {
        val textColorResolve = resolveColor(titleStyle)
        // Tints the child views tagged "img" with the title color.
        ViewUnit.applyTintByTag(this, textColorResolve, "img")
        title.setTextColor(textColorResolve)
        val subTitleColorResolve = ThemeColorAdapter.adaptColor(subTitleStyle, textColorResolve)
        subTitle.setTextColor(subTitleColorResolve)
    }

    /**
     * The forced clear removes everything; otherwise the loop runs backward so removals do not
     * shift children yet to be visited, and it keeps the menu icon.
     */
    private fun clearRightItems(isForce: Boolean) {
        if (isForce) {
            rightItemContainer.removeAllViews()
        } else {
            var totalChildCount = rightItemContainer.childCount - 1
            while (totalChildCount >= 0) {
                val childView = rightItemContainer.getChildAt(totalChildCount)
                if (childView != null &&
                    menuIcon != childView
                ) {
                    rightItemContainer.removeView(childView)
                }
                totalChildCount--
            }
        }
    }

    /**
     * Puts the menu icon back at the end of the right container if it is detached, such as after a
     * forced clear.
     */
    fun ensureMenuIcon(): ImageView {
        if (menuIcon.getParent() == null) {
            rightItemContainer.addView(menuIcon)
        }
        return menuIcon
    }

    /**
     * A null or unknown style leaves visibility as it is; "always" and "none" behave the same
     * here.
     */
    private fun applyMode(mode: String?) {
        when (mode) {
            "always", "none" -> {
                logger?.debug("[ExtToolbar] Always mode: visible")
                visibility = VISIBLE
                contentContainer.visibility = VISIBLE
            }

            "hidden" -> {
                logger?.debug("[ExtToolbar] Hidden mode: hiding content container")
                visibility = VISIBLE
                contentContainer.visibility = GONE
            }

            "auto" -> {
                logger?.debug("[ExtToolbar] Auto mode: using topPadding for scroll animation")
                visibility = VISIBLE
                contentContainer.visibility = VISIBLE
            }

            "fullscreen" -> {
                logger?.debug("[ExtToolbar] Fullscreen mode: fully hidden")
                // Fullscreen hides the whole toolbar along with the spacer and the content row.
                visibility = GONE
                statusBarSpacer.visibility = GONE
                contentContainer.visibility = GONE
            }
        }
    }

    fun isAlwaysMode() =
        style?.equals("always") ?: false

    fun isAutoMode() =
        style?.equals("auto") ?: false

    /**
     * True for "always" or "auto"; these two modes get a fade threshold and a scroll-based
     * background alpha.
     */
    fun isScrollEffectMode() =
        style?.equals("always") ?: false || style?.equals("auto") ?: false

    /**
     * Resetting the cache to -1 makes the background apply at once instead of animating.
     */
    fun refreshStyle() {
        updateTextColors()
        cachedBackgroundColor = -1
        refreshBackground()
    }

    fun setTitle(text: CharSequence?) {
        title.text = text
    }

    fun setSubTitle(sequence: CharSequence?) {
        // An empty or null value neither hides nor clears a subtitle shown before.
        if (contentEnabled && sequence.isNullOrEmpty().not()) {
            subTitle.visibility = VISIBLE
            subTitle.text = sequence
        }
    }

    fun setLeftIconVisible(isVisible: Boolean) {
        leftIcon.visibility = if (isVisible) VISIBLE else GONE
    }

    fun setLeftIconClickListener(listener: View.OnClickListener?) {
        leftIcon.setOnClickListener(listener)
    }

    fun setLeftXIconVisible(isVisible: Boolean) {
        leftXIcon.visibility = if (isVisible) VISIBLE else GONE
    }

    fun setLeftXIconClickListener(listener: View.OnClickListener?) {
        leftXIcon.setOnClickListener(listener)
    }

    fun setItemCallback(callback: ResultCallback<Any?>?) {
        itemCallback = callback
    }

    fun setTitleCallback(callback: ResultCallback<Any?>?) {
        titleCallback = callback
    }

    fun setMenuIconVisible(isVisible: Boolean) {
        ensureMenuIcon().visibility = if (isVisible) VISIBLE else GONE
    }

    fun setMenuIconClickListener(listener: View.OnClickListener?) {
        ensureMenuIcon().setOnClickListener(listener)
    }

    fun setMenuIconRes(@DrawableRes resId: Int) {
        ensureMenuIcon().setImageResource(resId)
        updateTextColors()
    }

    fun setTitleClickListener(listener: View.OnClickListener) {
        title.setOnClickListener(listener)
    }

    fun withTitleClickListener(l: View.OnClickListener): ExtToolbar {
        setTitleClickListener(l)
        return this
    }

    /**
     * Replaces any earlier left-icon listener; l runs first and then, if requested, the activity
     * finishes.
     */
    fun setFinishOnClick(
        finishOnClick: Boolean = true,
        l: View.OnClickListener? = null
    ): com.tencent.fennovex.widget.base.page.widget.ExtToolbar {
        leftIcon.setOnClickListener { view ->
            l?.onClick(view)
            if (finishOnClick) {
                context.getActivity()?.let { activity ->
                    activity.finish()
                }
            }
        }
        return this
    }

    fun setTitleIcon(icon: String) {
        if (contentEnabled) {
            // Strings starting with "local" use the bundled image, "http" ones load through Glide,
            // and "data:image" ones decode inline; other strings change nothing.
            if (icon.startsWith("local")) {
                val bitmap = ImageUtils.decodeBase64Bitmap(
                    "data:image/png;base64,iVBORw0KGgoAAAANSUhEUgAAAAwAAAAUBAMAAABL3sEiAAAAFVBMVEUAAAAAAAAAAAAAAAAAAAAAAAAAAAASAQCkAAAAB3RSTlMAzH+mDU1MEqmq8AAAACVJREFUCNdjgIEEMMkkBKacBRVAFIshkVwoBREkzEFYxBDAgAAAtIAGIwxHAiwAAAAASUVORK5CYII="
                )
                titleIcon.setImageBitmap(bitmap)
            } else if (icon.startsWith("http")) {
                Glide.with(context).load(icon).format(DecodeFormat.PREFER_RGB_565).into(titleIcon)
            } else if (icon.startsWith("data:image")) {
                val bitmap = ImageUtils.decodeBase64Bitmap(icon)
                titleIcon.setImageBitmap(bitmap)
            }
        }
    }

    fun setTitleLogo(logo: String) {
        if (contentEnabled) {
            Glide.with(context).load(logo).format(DecodeFormat.PREFER_RGB_565).into(titleLogo)
        }
    }

    fun setDividerColor(color: String?) {
        // An unusable color string falls back to 0, a transparent divider.
        divider.setBackgroundColor(ThemeColorAdapter.adaptColor(color, 0))
    }

    /**
     * Right items are always cleared first, keeping the menu icon, so an empty or null list leaves
     * only that icon.
     */
    fun setRightItems(value: List<Map<String, Any?>>?) {
        if (value == null || value.isEmpty()) {
            clearRightItems(false)
            return
        }
        clearRightItems(false)
        val mapTotalCount = value.size - 1
        for (map in 0..mapTotalCount) {
            // Only indices 0 to 2 are used, so at most three items are added.
            if (map > 2) {
                return
            }
            val mapItem = value[map]
            // imgUrl is preferred with icon as fallback, and callback is preferred with action,
            // each defaulting to empty.
            val img = JsonValues.asString(mapItem["imgUrl"], JsonValues.asString(mapItem["icon"], ""))
            val cb = JsonValues.asString(mapItem["callback"], JsonValues.asString(mapItem["action"], ""))
            val imageView = ImageView(context)
            // Each item copies the menu icon's size, padding, bounds and scale type so they look
            // alike.
            val layoutParams = LayoutParams(
                menuIcon.layoutParams.width,
                menuIcon.layoutParams.height
            )
            imageView.layoutParams = layoutParams
            imageView.setPadding(
                menuIcon.paddingLeft,
                menuIcon.paddingTop,
                menuIcon.paddingRight,
                menuIcon.paddingBottom
            )
            imageView.minimumWidth = menuIcon.minimumWidth
            imageView.minimumHeight = menuIcon.minimumHeight
            imageView.maxWidth = menuIcon.maxWidth
            imageView.maxHeight = menuIcon.maxHeight
            imageView.scaleType = menuIcon.scaleType
            Glide.with(context).load(img).override(ViewUnit.dpToPx(20F)).into(imageView)
            imageView.setOnClickListener {
                itemCallback?.onResult(true, 0, "", cb)
            }
            // Inserting at index 0 reverses the order: items 0, 1, 2 end up laid out as 2, 1, 0,
            // before the menu icon.
            rightItemContainer.addView(imageView, 0, layoutParams)
        }
        updateTextColors()
    }

    private val defaultBackgroundColor: Int
        get() = ContextCompat.getColor(context, R.color.custom_toolbar_background_color)

    private val defaultTextColor: Int
        get() = ContextCompat.getColor(context, R.color.text_color)

    /**
     * Each collector is tied to lifecycleOwner and writes fields or calls setters; several flows
     * feed slots other than their names suggest, as the collectors below show.
     */
    fun bindState(
        lifecycleOwner: LifecycleOwner,
        toolBarState: WebPageState
    ) {
        toolBarState.isReady.collectOnLifeCycle(lifecycleOwner) { enable ->
            logger?.debug("[ExtToolbar] enable: $enable")
            // false hides everything; true applies the current style and the current isFloating
            // value again.
            if (!enable) {
                visibility = GONE
                statusBarSpacer.visibility = GONE
                contentContainer.visibility = GONE
            } else {
                applyMode(style)
                applyStatusBarSpacer(toolBarState.isFloating.value)
            }
        }

        // Values from the title flow set the logo; empty or null values are ignored.
        toolBarState.title.collectOnLifeCycle(lifecycleOwner) { titleLogo ->
            logger?.debug("[ExtToolbar] titleLogo: $titleLogo")
            if (titleLogo?.isNotEmpty() == true) {
                setTitleLogo(titleLogo)
            }
        }
        // Values from the url flow set the title icon.
        toolBarState.url.collectOnLifeCycle(lifecycleOwner) { titleIcon ->
            logger?.debug("[ExtToolbar] titleLogo: $titleIcon")
            if (titleIcon?.isNotEmpty() == true) {
                setTitleIcon(titleIcon)
            }
        }

        // Values from the referrer flow become the static title, with null as an empty string.
        toolBarState.referrer.collectOnLifeCycle(lifecycleOwner) { title ->
            logger?.debug("[ExtToolbar] title: $title")
            titleText = title ?: ""
            setTitle(titleText)
        }

        toolBarState.userAgent.collectOnLifeCycle(lifecycleOwner) { subTitle ->
            logger?.debug("[ExtToolbar] subtitle: $subTitle")
            setSubTitle(subTitle)
        }
        toolBarState.favicon.collectOnLifeCycle(lifecycleOwner) { dividerColor ->
            logger?.debug("[ExtToolbar] dividerColor: $dividerColor")
            setDividerColor(dividerColor)
        }

        toolBarState.cookie.collectOnLifeCycle(lifecycleOwner) { value ->
            logger?.debug("[ExtToolbar] titleDynamic: $value")
            titleDynamic = value ?: ""
        }

        // A new dynamic color forces the current scroll to be applied again so the tint updates
        // right away.
        toolBarState.script.collectOnLifeCycle(lifecycleOwner) { value ->
            logger?.debug("[ExtToolbar] titleDynamicColor: $value")
            titleDynamicColor = value ?: ""
            forceScrollRefresh = true
            applyScrollProgress(this.scrollY)
        }

        // The title style changes colors and forces a scroll reapply, since the tint blend starts
        // from this style.
        toolBarState.html.collectOnLifeCycle(lifecycleOwner) { value ->
            logger?.debug("[ExtToolbar] textStyle: $value")
            titleStyle = value ?: ""
            updateTextColors()
            forceScrollRefresh = true
            applyScrollProgress(this.scrollY)
        }
        toolBarState.encoding.collectOnLifeCycle(lifecycleOwner) { value ->
            logger?.debug("[ExtToolbar] subTextStyle: $value")
            subTitleStyle = value ?: ""
            updateTextColors()
        }

        // A new style sets visibility, spacer, colors, fade threshold and background in that
        // order; refreshBackground reads the threshold updateLayoutHeight sets just before.
        toolBarState.loadStatus.collectOnLifeCycle(lifecycleOwner) { value ->
            logger?.debug("[ExtToolbar] style: $value")
            style = value
            applyMode(value)
            applyStatusBarSpacer(toolBarState.isFloating.value)
            updateTextColors()
            updateLayoutHeight()
            refreshBackground()
        }

        // A new background color changes the default text color choice too, so text colors update
        // before the background.
        toolBarState.errorMessage.collectOnLifeCycle(lifecycleOwner) { value ->
            logger?.debug("[ExtToolbar] backgroundColor: $value")
            backgroundColor = value ?: ""
            updateTextColors()
            refreshBackground()
        }

        toolBarState.canScroll.collectOnLifeCycle(lifecycleOwner) { value ->
            logger?.debug("[ExtToolbar] enableBack: $value")
            setLeftIconVisible(value)
        }

        toolBarState.isRefreshing.collectOnLifeCycle(lifecycleOwner) { enableClose ->
            logger?.debug("[ExtToolbar] enableClose: $enableClose")
            setLeftXIconVisible(enableClose)
        }

        // The menu icon shows only while both flows are true.
        combine(
            toolBarState.canGoBack,
            toolBarState.isFullScreen
        ) { value1, value2 -> Pair(value1, value2) }
            .collectOnLifeCycle(lifecycleOwner) { pair ->
                val (value1, value2) = pair
                logger?.debug("[ExtToolbar] enableMenu: $value1, hasMenu: $value2")
                setMenuIconVisible(value1 && value2)
            }

        toolBarState.pendingMessage.collectOnLifeCycle(lifecycleOwner) { value ->
            logger?.debug("[ExtToolbar] menuIconRes: $value")
            // A null resource falls back to the default "more" drawable.
            setMenuIconRes(value ?: R.drawable.custom_ic_more)
        }

        toolBarState.pendingCallback.collectOnLifeCycle(lifecycleOwner) { value ->
            logger?.debug("[ExtToolbar] rightItems: $value")
            setRightItems(value)
        }

        toolBarState.scrollY.collectOnLifeCycle(lifecycleOwner) { value ->
            logger?.debug("[ExtToolbar] scrollY: $value")
            applyScrollProgress(scrollY = value)
        }

        // Any emission redoes colors and the background, resetting the cache so no animation runs.
        toolBarState.isVisible.collectOnLifeCycle(lifecycleOwner) {
            updateTextColors()
            cachedBackgroundColor = -1
            refreshBackground()
        }

        // Sets the menu icon directly, without ensureMenuIcon; this and the combined collector
        // write the same view, so the latest emission wins.
        toolBarState.canGoForward.collectOnLifeCycle(lifecycleOwner) { enableForward ->
            menuIcon.setVisibility(if (enableForward) VISIBLE else GONE)
        }

        toolBarState.isFloating.collectOnLifeCycle(lifecycleOwner) { enableStatusBarSpacer ->
            logger?.debug("[ExtToolbar] enableStatusBarSpacer: $enableStatusBarSpacer")
            applyStatusBarSpacer(enableStatusBarSpacer)
        }
    }
}
