/* Stand-in for EasyFloat's missing classes (com.github.princekin-f:EasyFloat, not on Maven Central): called members only. */
package floatmanager

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.graphics.PixelFormat
import android.os.Build
import android.view.Gravity
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.WindowManager
import com.lzf.easyfloat.data.FloatConfig
import com.lzf.easyfloat.enums.ShowPattern
import floatwindow.FloatAnimatorHolder

/** Adds, finds and removes the floating windows, one per tag. */
object FloatWindowManager {
    class FloatWindow(val config: FloatConfig, val view: View, val windowManager: WindowManager, val params: WindowManager.LayoutParams)

    private const val DEFAULT_TAG = "default"
    private val windows = LinkedHashMap<String, FloatWindow>()

    @SuppressLint("ClickableViewAccessibility")
    fun show(context: Context, config: FloatConfig) {
        val tag = config.floatTag ?: DEFAULT_TAG
        // A repeated tag just returns here, with no result callback and no log, whereas EasyFloat
        // reports a failed create result for a repeated tag and logs a warning.
        if (windows.containsKey(tag)) return
        val view = config.layoutView
            ?: LayoutInflater.from(context).inflate(config.layoutId!!, null).also { config.layoutView = it }
        val wm = context.getSystemService(Context.WINDOW_SERVICE) as WindowManager
        val params = WindowManager.LayoutParams().apply {
            type = if (config.showPattern == ShowPattern.ALL_TIME && Build.VERSION.SDK_INT >= 26)
                WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
            else WindowManager.LayoutParams.TYPE_APPLICATION
            if (config.showPattern != ShowPattern.ALL_TIME && context is Activity) token = context.window.decorView.windowToken
            format = PixelFormat.RGBA_8888
            flags = WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL or
                (if (config.hasEditText) 0 else WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE)
            gravity = if (config.locationSet) Gravity.START or Gravity.TOP else config.gravity
            width = if (config.widthMatch) WindowManager.LayoutParams.MATCH_PARENT else WindowManager.LayoutParams.WRAP_CONTENT
            height = if (config.heightMatch) WindowManager.LayoutParams.MATCH_PARENT else WindowManager.LayoutParams.WRAP_CONTENT
            x = if (config.locationSet) config.locationPair.first else config.offsetPair.first
            y = if (config.locationSet) config.locationPair.second else config.offsetPair.second
        }
        // Dragging here only moves the window and keeps it inside the config's borders. EasyFloat
        // also applies the config's side pattern, for example snapping to an edge on release,
        // which this stub never does.
        if (config.dragEnable) {
            var lastX = 0f
            var lastY = 0f
            view.setOnTouchListener { v, event ->
                when (event.action) {
                    MotionEvent.ACTION_DOWN -> { lastX = event.rawX; lastY = event.rawY }
                    MotionEvent.ACTION_MOVE -> {
                        params.x = (params.x + (event.rawX - lastX)).toInt().coerceIn(config.leftBorder, config.rightBorder)
                        params.y = (params.y + (event.rawY - lastY)).toInt().coerceIn(config.topBorder, config.bottomBorder)
                        lastX = event.rawX; lastY = event.rawY
                        wm.updateViewLayout(v, params)
                        config.floatCallbacks?.builder?.dragAction?.invoke(v, event)
                    }
                    MotionEvent.ACTION_UP -> config.floatCallbacks?.builder?.dragEndAction?.invoke(v)
                }
                config.floatCallbacks?.builder?.touchAction?.invoke(v, event)
                false
            }
        }
        (config.invokeView as? floating.InvokeView)?.invoke(view)
        wm.addView(view, params)
        windows[tag] = FloatWindow(config, view, wm, params)
        FloatAnimatorHolder(view, params, wm, config).createShowAnimator()?.start()
        config.callbacks?.onShow(view)
        config.floatCallbacks?.builder?.showAction?.invoke(view)
        config.floatCallbacks?.builder?.resultAction?.invoke(true, "", view)
    }

    fun getWindow(tag: String?): FloatWindow? = windows[tag ?: DEFAULT_TAG]

    /** Shows or hides a window's view, keeping the window. */
    fun setVisible(tag: String?, visible: Boolean) {
        getWindow(tag)?.view?.visibility = if (visible) View.VISIBLE else View.GONE
    }

    fun dismissAll(force: Boolean) {
        windows.keys.toList().forEach { dismiss(it, force) }
    }

    fun dismiss(tag: String?, force: Boolean) {
        val window = windows.remove(tag ?: DEFAULT_TAG) ?: return
        val exit = if (force) null else FloatAnimatorHolder(window.view, window.params, window.windowManager, window.config).createDismissAnimator()
        // A window with an exit animator leaves once it has run.
        if (exit != null) {
            exit.addListener(object : android.animation.AnimatorListenerAdapter() {
                override fun onAnimationEnd(animation: android.animation.Animator) = window.windowManager.removeView(window.view)
            })
            exit.start()
        } else if (force) window.windowManager.removeViewImmediate(window.view) else window.windowManager.removeView(window.view)
        window.config.callbacks?.dismiss()
        window.config.floatCallbacks?.builder?.dismissAction?.invoke()
    }
}
