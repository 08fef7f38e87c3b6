/*
 * Moves the root view's bottom padding frame by frame while an IME inset animation runs, so
 * content sits above the keyboard or at least above the navigation bar. onPrepare records the
 * starting padding and raises the animating flag, onProgress recomputes the padding from the
 * current IME inset and the provider's navigation bar inset, and onEnd clears that state.
 * DISPATCH_MODE_STOP keeps the animation from being dispatched to the root view's children.
 */
package insets

import android.view.View
import androidx.core.view.WindowInsetsAnimationCompat
import androidx.core.view.WindowInsetsCompat

class ImePaddingCallback(
    private val rootView: View,
    private val navigationBarBottomInsetProvider: () -> Int
) : WindowInsetsAnimationCompat.Callback(WindowInsetsAnimationCompat.Callback.DISPATCH_MODE_STOP) {
    private var frameCount = 0
    private var originalPaddingBottom = 0
    private var animating = false
    fun isAnimating(): Boolean = animating

    override fun onStart(
        animation: WindowInsetsAnimationCompat,
        bounds: WindowInsetsAnimationCompat.BoundsCompat
    ): WindowInsetsAnimationCompat.BoundsCompat {
        // Bounds are passed through unchanged, since only padding is adjusted.
        return bounds
    }

    override fun onPrepare(animation: WindowInsetsAnimationCompat) {
        originalPaddingBottom = rootView.paddingBottom
        animating = true
    }

    override fun onProgress(
        insets: WindowInsetsCompat,
        runningAnimations: MutableList<WindowInsetsAnimationCompat>
    ): WindowInsetsCompat {
        val imeTarget = insets.getInsets(WindowInsetsCompat.Type.ime()).bottom
        val navigationBarInset = navigationBarBottomInsetProvider.invoke()
        // While the IME is hidden, keep the original padding clamped to the navigation bar inset
        val newPaddingBottom =
            if (imeTarget == 0 && originalPaddingBottom > navigationBarInset) {
                navigationBarInset
            } else {
                // Example: IME bottom 800 and navigation bar 48 gives 800; IME bottom 0 and
                // padding already 48 gives 48.
                Math.max(imeTarget, navigationBarInset)
            }
        frameCount++

        rootView.setPadding(
            rootView.paddingLeft,
            rootView.paddingTop,
            rootView.paddingRight,
            newPaddingBottom
        )
        // Insets are returned unconsumed, so they still reach the rest of the dispatch.
        return insets
    }

    override fun onEnd(animation: WindowInsetsAnimationCompat) {
        animating = false
        // Reset so the next animation starts from a fresh onPrepare snapshot.
        originalPaddingBottom = 0
        frameCount = 0
    }
}
