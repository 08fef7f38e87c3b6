/*
 * Holds a dialog button's label resource, text color and click callback; performClick runs that
 * callback.
 */
package app.dialog2

import android.graphics.drawable.Drawable
import androidx.annotation.ColorInt
import androidx.annotation.StringRes
import kotlin.jvm.functions.Function0 as ZeroArgFunction

open class DialogButton(
        private val icon: Drawable?,
        @ColorInt val textColor: Int,
        @StringRes val textRes: Int,
        private val dismissOnClick: Boolean,
        private val clickAction: ZeroArgFunction<Unit>
) {
    /**
     * DialogHelper calls this when the positive button is pressed.
     */
    fun performClick() {
        clickAction.invoke()
    }
}
