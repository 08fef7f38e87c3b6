/*
 * Shows a content view as an overlay inside a host ViewGroup, fading it in on show and out on
 * dismiss. attachContext must run first: it stores the config and picks the container, and
 * setContentView reads that config for the view's gravity. show adds the stored view to the
 * container and fades its alpha from 0 to 1 over 200 ms. dismiss runs the reverse fade and hands
 * the view to ViewDetacher once the fade ends or is cancelled.
 */
package dialogview

import android.animation.Animator
import android.app.Activity
import android.view.View
import android.view.ViewGroup
import android.view.animation.DecelerateInterpolator
import android.widget.FrameLayout
import app.dialog3.DialogController
import app.display.ViewDetacher
import com.tencent.fennovex.widgetframework_impl.dialogv2.model.DialogModel
import dialogconfig.DialogConfig

/**
 * DialogController
 *
 * 弹出层Dialog Controller
 */
class DialogView : DialogController {

    private var view: View? = null

    private var config: DialogConfig? = null

    private var container: ViewGroup? = null

    private var dialogContext: DialogModel.Context? = null

    override fun attachContext(dialogContext: DialogModel.Context, config: DialogConfig) {
        this.dialogContext = dialogContext

        this.config = config

        if (dialogContext.container() != null) {
            container = dialogContext.container()
        } else if (dialogContext.context() is Activity) {
            // Without an explicit container, an Activity's content root is used; for any other
            // context, container stays null and show adds nothing.
            container = (dialogContext.context() as Activity).findViewById<View>(android.R.id.content) as ViewGroup
        }
    }

    override fun dismiss() {
        view?.animate()
            ?.alpha(0f)
            ?.setDuration(200)?.setInterpolator(DecelerateInterpolator())
        view?.animate()
            ?.setListener(object : Animator.AnimatorListener {
                override fun onAnimationStart(animation: Animator) {}
                override fun onAnimationEnd(animation: Animator) {
                    ViewDetacher.detach(view)
                }

                override fun onAnimationCancel(animation: Animator) {
                    ViewDetacher.detach(view)
                }

                override fun onAnimationRepeat(animation: Animator) {}
            })
            ?.start()
    }

    override fun setContentView(view: View) {
        this.view = view

        val gravity = config?.gravity()
        if (this.view?.layoutParams is FrameLayout.LayoutParams) {
            (this.view?.layoutParams as FrameLayout.LayoutParams).gravity = gravity!!
        }

    }

    override fun show() {
        container?.addView(view)

        view?.alpha = 0f
        // setListener(null) clears the listener left by dismiss, because View.animate() keeps
        // returning the same animator for a view.
        view?.animate()
            ?.setListener(null)
            ?.alpha(1f)
            ?.setDuration(200)?.setInterpolator(DecelerateInterpolator())
        view?.animate()?.start()
    }

    fun getView(): View? {
        return view
    }


}
