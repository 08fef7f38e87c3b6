/*
 * Springs the view's real alpha toward finalValue as converted by AnimationUtils2.toFloatValue, or
 * toward fully opaque 1 when finalValue is null, starting from the view's current alpha.
 */
package app.animation

import android.view.View
import androidx.dynamicanimation.animation.DynamicAnimation
import androidx.dynamicanimation.animation.FloatPropertyCompat
import app.util.AnimationUtils2

class AlphaAnimator : SpringAnimator() {
    override val endValue: Float
        get() {
            val endValue = this.finalValue
            return if (endValue != null) AnimationUtils2.toFloatValue(endValue) else 1f
        }

    override fun createProperty(target: View): FloatPropertyCompat<View> {
        return DynamicAnimation.ALPHA
    }
}
