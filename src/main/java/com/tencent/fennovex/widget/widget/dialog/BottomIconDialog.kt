/*
 * A dialog whose dismiss slides its content container down and fades it out before the dialog
 * really closes; Item holds the fields of one icon entry.
 */
package com.tencent.fennovex.widget.widget.dialog

import android.animation.Animator
import android.app.Dialog
import android.content.Context
import android.view.View
import android.view.animation.DecelerateInterpolator
import dimen.dp
import resources.R

class BottomIconDialog(context: Context) : Dialog(context) {
  data class Item(
      val icon: Int,
      val iconNet: String,
      val text: String,
      val tag: Int,
      val row: Int,
      val rowName: String
  )

  /**
   * Only when the window has a view with id container does it move 150dp down to zero alpha over
   * 200 ms and close at animation end; without one it closes at once.
   */
  override fun dismiss() {
    val container = window?.findViewById<View>(R.id.container)
    if (container != null) {
      container.animate().translationY(150.0F.dp).alpha(0.0F)
        .setInterpolator(DecelerateInterpolator()).setDuration(200)
        .setListener(object : Animator.AnimatorListener {
          override fun onAnimationRepeat(animation: Animator) {
          }

          override fun onAnimationEnd(animation: Animator) {
            dismissImmediately()
          }

          override fun onAnimationCancel(animation: Animator) {
          }

          override fun onAnimationStart(animation: Animator) {
          }

        }).start()
    } else {
      super.dismiss()
    }
  }

  /**
   * Calls Dialog's dismiss directly; the animation's end callback needs this, because calling
   * dismiss() there would start the animation again.
   */
  fun dismissImmediately() {
    super.dismiss()
  }
}
