/*
 * Shows a loading dialog that the user cannot cancel, with a caption and an optional Lottie
 * animation. Setters only store their values until onCreate has inflated the layout and set the
 * created flag. After that, initView and updateText push the stored values into the views. Later
 * setter calls repaint at once. The show and dismiss overrides log exceptions instead of throwing
 * them.
 */
package com.tencent.fennovex.widgetframework_impl.dialog

import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.graphics.Color
import android.os.Bundle
import android.view.KeyEvent
import android.view.View
import android.view.animation.AccelerateDecelerateInterpolator
import android.view.animation.Animation
import android.view.animation.TranslateAnimation
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import com.airbnb.lottie.LottieAnimationView
import interceptor.CookieStrategy
import app.device2.NavBarState
import logging.Logger3
import res.DialogLayouts
import res.DialogStyles
import res.DialogViewIds

class KLoading(context: Context, theme: Int) : Dialog(
    context, theme
),
    CookieStrategy {

    /**
     * Uses the loading dialog style when no theme is given.
     */
    constructor(context: Context) : this(context, DialogStyles.loadingDialog)

    /**
     * Guards the setters: the lazy views below call findViewById, which only works once onCreate
     * has set the content view.
     */
    private var created = false

    private val _loadingBg: LinearLayout by lazy { findViewById(DialogViewIds.loadingBg) }
    private val _titleText: TextView by lazy { findViewById(DialogViewIds.titleText) }
    private val _loadingImgHolder: FrameLayout by lazy { findViewById(DialogViewIds.loadingImgHolder) }

    /**
     * Default caption, shown until setLoadingText replaces it.
     */
    private var loadingTxt = "请稍后..."
    
    private lateinit var lottieAnimationView: LottieAnimationView
    /**
     * Asset name and loop flag; while null, the layout's own image stays in the holder.
     */
    private var lottieAnimInfo: Pair<String, Boolean>? = null

    private fun setupBackground() {
        _loadingBg.setBackgroundColor(Color.TRANSPARENT)

        // Assumes the background's parent is a RelativeLayout, otherwise this cast throws
        // ClassCastException; the height is then stretched to the full screen height.
        val params = _loadingBg.layoutParams as RelativeLayout.LayoutParams
        params.height = NavBarState.getScreenHeight(context)
        _loadingBg.layoutParams = params

        // Built and configured here but never started
        val shimmerAnimation = TranslateAnimation(
            Animation.RELATIVE_TO_SELF, -1.0f,
            Animation.RELATIVE_TO_PARENT, 1.0f,
            Animation.RELATIVE_TO_SELF, 0.0f,
            Animation.RELATIVE_TO_SELF, 0.0f
        )
        shimmerAnimation.interpolator = AccelerateDecelerateInterpolator()
        shimmerAnimation.duration = 800
        shimmerAnimation.repeatCount = -1

    }

    private fun initView() {
        setCancelable(false)
        // Must exist before updateText runs below, since updateText calls addLottieView, which
        // uses this view.
        lottieAnimationView = LottieAnimationView(context)
        setOnKeyListener { dialog, keyCode, event -> onSearchKey(dialog, keyCode, event) }
        setupBackground()
        updateText()
    }

    private fun addLottieView() {
        lottieAnimInfo?.let { (animAssetName, loop) ->
            val oldImgView = _loadingImgHolder.findViewById<View>(DialogViewIds.loadingImg)
            _loadingImgHolder.removeView(oldImgView)

            // Removing before adding lets repeated setter calls re-add the same view without
            // giving it a second parent; a repeat count of -1 loops forever and 0 plays once.
            _loadingImgHolder.removeView(lottieAnimationView)
            _loadingImgHolder.addView(lottieAnimationView.apply {
                setAnimation(animAssetName)
                repeatCount = if (loop) -1 else 0
                playAnimation()
            })
        }
    }

    private fun updateText() {
        _titleText.text = loadingTxt
        _titleText.setTextColor(Color.WHITE)
        addLottieView()
    }

    override fun dismiss() {
        // Skips dialogs that are not showing and logs anything super.dismiss throws.
        if (isShowing) {
            try {
                super.dismiss()
            } catch (t: Throwable) {
                Logger3.log("dissmiss: ${t.message}")
            }
        }
    }

    fun setLottieAnimInfo(lottieAnimInfo: Pair<String, Boolean>): KLoading {
        this.lottieAnimInfo = lottieAnimInfo
        if (created) {
            updateText()
        }
        return this
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(DialogLayouts.loadingDialog)
        created = true
        initView()
    }

    fun setLoadingText(loadingTxt: String): KLoading {
        this.loadingTxt = loadingTxt
        if (created) {
            updateText()
        }
        return this
    }

    override fun show() {
        try {
            super.show()
        } catch (t: Throwable) {
            Logger3.log("show: ${t.message}")
        }
    }

    private fun onSearchKey(dialog: DialogInterface, keyCode: Int, event: KeyEvent): Boolean {
        // Consumes only the first Search key press; repeats and all other keys return false and
        // get normal handling, while back is already blocked by setCancelable(false).
        return if (keyCode == KeyEvent.KEYCODE_SEARCH && event.repeatCount == 0) {
            true
        } else {
            false
        }
    }
}
