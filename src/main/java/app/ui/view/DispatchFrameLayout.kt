/*
 * A frame layout that fires OnFirstLayoutListener once, after its first layout pass. When config
 * enables interception, it sends back-key presses to BackHandler. On detach it resets config
 * before running the builder's back action. touchForwarded is cleared at each dispatch, so it
 * records whether onInterceptTouchEvent already handed the event to touchListener.
 */
package app.ui.view

import android.content.Context
import android.util.AttributeSet
import android.view.KeyEvent
import android.view.MotionEvent
import android.widget.FrameLayout
import pageconfig.ViewConfig
import app.actionbuilder.TouchListener
import navigation.BackHandler

class DispatchFrameLayout(
    context: Context,
    private val config: ViewConfig,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
) : FrameLayout(context, attrs, defStyleAttr) {

    var layoutListener: OnFirstLayoutListener? = null
    var touchListener: TouchListener? = null

    private var laidOut = false

    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        super.onLayout(changed, left, top, right, bottom)
        // laidOut is never cleared, so later layouts and re-attaching do not fire the listener
        // again.
        if (!laidOut) {
            laidOut = true
            layoutListener?.onFirstLayout()
        }
    }

    override fun dispatchKeyEventPreIme(event: KeyEvent?): Boolean {
        config.takeIf { it.isBackInterceptEnabled() }?.let {
            // Only ACTION_DOWN triggers dispatch, so one press sends once rather than also on
            // ACTION_UP, and the event still goes on to super.
            if (event != null && event.action == KeyEvent.ACTION_DOWN && event.keyCode == KeyEvent.KEYCODE_BACK) {
                BackHandler.dispatch(config.backTarget())
            }
        }
        return super.dispatchKeyEventPreIme(event)
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        config.reset()
        config.actionBuilder()?.getBuilder()?.getBackAction()?.invoke()
    }

    private var touchForwarded = false

    override fun dispatchTouchEvent(event: MotionEvent?): Boolean {
        // Cleared on every dispatch so that an earlier event's interception does not suppress
        // forwarding in onTouchEvent.
        touchForwarded = false
        return super.dispatchTouchEvent(event)
    }

    /**
     * The touch listener sees every event once, here or in onTouchEvent. While config consumes touches,
     * children never receive them.
     */
    override fun onInterceptTouchEvent(event: MotionEvent?): Boolean {
        event?.let { touchListener?.onTouchEvent(it) }
        touchForwarded = true
        return config.isTouchConsumed() || super.onInterceptTouchEvent(event)
    }

    override fun onTouchEvent(event: MotionEvent?): Boolean {
        // Forwards only when interception did not run for this event, for example when the view
        // group skipped it.
        if (!touchForwarded) event?.let { touchListener?.onTouchEvent(it) }
        return config.isTouchConsumed() || super.onTouchEvent(event)
    }

    interface OnFirstLayoutListener {
        fun onFirstLayout()
    }
}
