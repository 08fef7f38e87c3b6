/*
 * Builds a horizontal bar in code: a message that takes all spare width, then an optional action
 * text and an optional close mark. Tapping either one removes the bar from its parent first and
 * then tells the listener which was tapped.
 */
package yk

import android.content.Context
import android.graphics.Color
import android.view.Gravity
import android.widget.LinearLayout
import android.widget.TextView

/**
 * A one-line bar over the top of a page: a message, an action button ("confirm") and, when
 * closeable, a close mark ("close"); either removes the bar.
 */
class TipsBar(context: Context, message: String, button: String, closeable: Boolean, listener: OnActionListener?) :
    LinearLayout(context) {

    interface OnActionListener {
        fun onAction(action: String, data: Any?)
    }

    init {
        orientation = HORIZONTAL
        gravity = Gravity.CENTER_VERTICAL
        setBackgroundColor(Color.parseColor("#FFF4E5"))
        // The padding is 12dp turned into pixels by the screen density. At density 2 that is 24 px
        // on the sides and 12 px at the top and bottom.
        val pad = (12 * resources.displayMetrics.density).toInt()
        setPadding(pad, pad / 2, pad, pad / 2)
        addView(TextView(context).apply {
            text = message
            setTextColor(Color.parseColor("#333333"))
        }, LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f))
        // An empty button label means the bar has no action text.
        if (button.isNotEmpty()) {
            addView(TextView(context).apply {
                text = button
                setTextColor(Color.parseColor("#E8541E"))
                setPadding(pad, 0, 0, 0)
                setOnClickListener { dismiss(); listener?.onAction("confirm", null) }
            })
        }
        if (closeable) {
            addView(TextView(context).apply {
                text = "×"
                setTextColor(Color.parseColor("#999999"))
                setPadding(pad, 0, 0, 0)
                setOnClickListener { dismiss(); listener?.onAction("close", null) }
            })
        }
    }

    /**
     * Does nothing when the bar has no ViewGroup parent, so a second tap or an early call leaves
     * the views as they are.
     */
    fun dismiss() {
        (parent as? android.view.ViewGroup)?.removeView(this)
    }
}
