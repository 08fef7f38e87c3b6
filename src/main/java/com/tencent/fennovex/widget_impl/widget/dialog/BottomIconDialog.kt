/*
 * Shows a bottom icon panel built from a list of items. The panel slides up and fades in when
 * shown, and slides down and fades out when dismissed. The Builder collects items and options
 * first; buildContent then creates the dialog and a SharePanelView and binds the items and the
 * close action. Only after that can show run, since show applies the window layout and starts the
 * entry animation.
 */
package com.tencent.fennovex.widget_impl.widget.dialog

import android.animation.Animator
import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.animation.DecelerateInterpolator
import com.tencent.fennovex.widget_impl.widget.share.SharePanelView
import res.IdRes
import app.display.DensityUtil

/**
 * 底部对话框
 */
class BottomIconDialog(context: Context) : Dialog(context) {


    /**
     * The panel slides 150dp down and fades out over 200ms, and only then is the dialog really
     * dismissed. If there is no window or no panel view, it dismisses at once.
     */
    override fun dismiss() {
        window?.findViewById<View>(IdRes.panel)?.run {
            animate()
                .translationY(DensityUtil.dpToPx(150f).toFloat())
                .alpha(0f)
                .setInterpolator(DecelerateInterpolator())
                .setDuration(200)
                .setListener(object : Animator.AnimatorListener {
                    override fun onAnimationRepeat(animation: Animator) {
                    }

                    override fun onAnimationEnd(animation: Animator) {
                        dismissWithoutAnimation()
                    }

                    override fun onAnimationCancel(animation: Animator) {
                    }

                    override fun onAnimationStart(animation: Animator) {
                    }

                })
                .start()
        } ?: super.dismiss()
    }

    /**
     * Bypasses the exit animation; the animation end calls this, because calling dismiss there
     * would start the animation again.
     */
    fun dismissWithoutAnimation() {
        super.dismiss()
    }


    /**
     * Required order: addItem and the setters, then buildContent, then show. show and animateIn
     * read the lateinit dialog and content, and they throw if buildContent has not run.
     */
    class Builder(private val activity: Activity) {
        companion object {
            private const val DURATION = 200L
        }

        private var dimBackground: Boolean = true
        private val items = arrayListOf<Item>()
        private lateinit var dialog: BottomIconDialog
        private lateinit var content: SharePanelView

        private var listener: OnItemClickListener? = null

        fun addItem(item: Item) {
            items.add(item)
        }

        fun setDimBackground(dimBackground: Boolean): Builder {
            this.dimBackground = dimBackground
            return this
        }

        fun setListener2(listener: OnItemClickListener): Builder {
            this.listener = listener
            return this
        }

        fun buildContent(): Builder {
            dialog = BottomIconDialog(activity)
            content = SharePanelView(activity)
            content.setPanelGravity(Gravity.BOTTOM)
            content.setCloseListener { dialog.dismiss() }
            // The listener is read at click time, so setListener2 still takes effect after
            // buildContent; with no listener, clicks do nothing.
            content.bindItems(items) { listener?.onItemClick(dialog, it) }
            return this
        }

        fun show() {
            dialog.setCanceledOnTouchOutside(true)
            dialog.show()
            // The content view and the full-screen, bottom-gravity attributes are applied to the
            // window that show() has just created.
            dialog.window?.run {
                setContentView(content)
                setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
                attributes = attributes?.apply {
                    height = ViewGroup.LayoutParams.MATCH_PARENT
                    width = ViewGroup.LayoutParams.MATCH_PARENT
                    gravity = Gravity.BOTTOM
                    // dimAmount is 0.6 when dimming is on and 0 when it is off.
                    dimAmount = if (dimBackground) 0.6f else 0f
                }
            }
            animateIn()
        }

        fun animateIn() {
            // Starts from the same 150dp offset and zero alpha that dismiss animates to, using the
            // same 200ms duration, so entry and exit mirror each other.
            content.translationY = DensityUtil.dpToPx(150f).toFloat()
            content.alpha = 0f
            val animator = content.animate()
                .translationY(0f)
                .alpha(1f)
                .setInterpolator(DecelerateInterpolator())
                .setDuration(DURATION)
            animator.start()
        }
    }

    interface OnItemClickListener {
        fun onItemClick(dialog: BottomIconDialog, v: View)
    }

    data class Item(val icon: Int, val text: String, val tag: Int, val row: Int, val rowName: String)
}
