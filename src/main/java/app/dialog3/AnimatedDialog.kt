/*
 * Shows a view as a dialog inside a host ViewGroup, fading it in and out over 200 ms. Call bind
 * first to choose the container and store the config. setContentView then applies the config's
 * gravity and bottom margin, show adds the view and fades it in, and dismiss fades it out,
 * detaches it and calls clear. The showing flag follows the latest show or dismiss call, not the
 * animation's progress.
 */
package app.dialog3

import android.animation.Animator
import android.app.Activity
import android.view.View
import android.view.ViewGroup
import android.view.animation.DecelerateInterpolator
import android.widget.FrameLayout
import app.util5.ViewUtils
import app.dialog2.BaseDialog
import dialogconfig.DialogConfig
import com.tencent.fennovex.basemodule.ViewUnit
import com.tencent.fennovex.widgetframework_impl.dialogv2.model.DialogModel.Context

class AnimatedDialog : BaseDialog {
    var view: View? = null
        private set
    private var container: ViewGroup? = null
    private var showing: Boolean = false
    private var dialogContext: Context? = null
    private var config: DialogConfig? = null
    private var tag: String = ""
    /**
     * This leaves tag and showing unchanged.
     */
    override fun clear() {
        view = null
        container = null
        dialogContext = null
        config = null
    }

    fun bind(context: Context, config: DialogConfig) {
        this.dialogContext = context
        this.config = config

        // A live weak reference to a ViewGroup wins. Otherwise an Activity's android.R.id.content
        // is used, and if neither applies the container keeps its earlier value.
        val vg = context.weakReference?.get() as ViewGroup?
        if (vg != null) {
            container = vg
        } else {
            val act = context.containerContext
            if (act is Activity) {
                container = act.findViewById<ViewGroup>(android.R.id.content)
            }
        }
    }

    override fun dismiss() {
        showing = false
        view?.animate()
            ?.alpha(0f)
            ?.setDuration(200)
            ?.setInterpolator(DecelerateInterpolator())
            ?.setListener(object : android.animation.Animator.AnimatorListener {
                override fun onAnimationStart(animation: Animator) {

                }

                // End and cancel both detach and clear, so an interrupted fade still removes the
                // view.
                override fun onAnimationEnd(animation: Animator) {
                    ViewUtils.removeFromParent(view)
                    clear()
                }

                override fun onAnimationCancel(animation: Animator) {
                    ViewUtils.removeFromParent(view)
                    clear()
                }

                override fun onAnimationRepeat(animation: Animator) {

                }

            })
            ?.start()
    }

    override fun isShowing(): Boolean {
        return showing
    }

    override fun setContentView(view: View) {
        this.view = view
        // The view's params change only if they are FrameLayout.LayoutParams. Inside that block
        // gravity and config are forced non-null, so bind must run first. A bottomMargin of 0
        // keeps the existing margin.
        val gravity = config?.gravity
        (view.layoutParams as? FrameLayout.LayoutParams)?.apply {
            this.gravity = gravity!!
            if (config!!.bottomMargin != 0f) {
                bottomMargin = ViewUnit.dpToPx(config!!.bottomMargin)
            }
        }
    }

    override fun setTag(tag: String) {
        this.tag = tag
    }

    override fun show() {
        showing = true
        view?.let { container?.addView(it) }
        // Alpha is reset to 0 after adding, so the fade starts fully transparent.
        view?.alpha = 0f
        view?.animate()
            ?.alpha(1f)
            ?.setDuration(200)
            ?.setInterpolator(DecelerateInterpolator())
            ?.start()
    }
}
