/*
 * Acts only when an animation ends. It reaches the fragment manager through host's activity and
 * removes panel there, so it does nothing once host has no activity.
 */
package app.picture.panel

import android.animation.Animator

// Removes the panel fragment once the exit animation has finished
class AnimatorEndListener(private val host: PicturePanelFragment, private val panel: PicturePanelFragment) :
    Animator.AnimatorListener {
    override fun onAnimationStart(animation: Animator) {
    }

    override fun onAnimationEnd(animation: Animator) {
        val transaction = host.activity?.supportFragmentManager?.beginTransaction()
        transaction?.remove(panel)
        transaction?.commitAllowingStateLoss()
        // Committing while allowing state loss, then running pending transactions, removes the
        // panel right away, even after the activity saved state.
        host.activity?.supportFragmentManager?.executePendingTransactions()
    }

    override fun onAnimationCancel(animation: Animator) {
    }

    override fun onAnimationRepeat(animation: Animator) {
    }
}
