/*
 * Shows an audio widget as a single EasyFloat window tagged "audio_floating_widget", through one
 * shared instance. The window can stay on screen across activities when overlay permission is
 * held; otherwise it is tied to the current activity. In that per-activity case, lifecycle and
 * fold listeners run: each resume saves the window position, dismisses the window and re-creates
 * it 200 ms later on the new activity. The flags showing, widget, savedPosition and
 * pendingRunnable are shared by show, the listeners and the drag callbacks, so destroy resets all
 * of them and also the singleton.
 */
package com.tencent.fennovex.media.audio_player.floating

import android.app.Activity
import android.os.Handler
import android.os.Looper
import android.view.Gravity
import android.view.View
import android.view.WindowManager
import app.callback.ToggleListener
import com.lzf.easyfloat.EasyFloat
import com.lzf.easyfloat.enums.ShowPattern
import com.lzf.easyfloat.enums.SidePattern
import com.tencent.fennovex.foldscreen.FoldScreenManager
import app.common2.AppContext
import app.lifecycle2.ActivityCallbacksAdapter
import app.lifecycle2.ActivityTracker2
import logging.Logger3
import permission.OverlayPermission
import pay.hotfix.WidgetStyle
import app.util5.ViewUtils

class FloatingWindowManager private constructor() {

    /**
     * Set true by show and false by hide, dismiss and destroy; the lifecycle callbacks do nothing
     * while it is false, and show skips the entry animator when it is already true.
     */
    private var showing = false
    /**
     * A two-element x,y buffer created on first write and then reused; show passes it to
     * setLocation so a re-created window reappears where it was.
     */
    private var savedPosition: IntArray? = null
    private var activityCallbacks: ActivityCallbacksAdapter? = null
    private var foldListener: ToggleListener? = null
    private var widget: AudioFloatingWidget? = null
    private val handler = Handler(Looper.getMainLooper())
    /**
     * The delayed re-show posted on resume; it is kept so a later resume or a pause can cancel it
     * before it runs.
     */
    private var pendingRunnable: Runnable? = null

    /**
     * Dismisses every EasyFloat window when the toggle turns on, but leaves showing unchanged, so
     * the next activity resume can bring the widget back.
     */
    private class FoldStateListener : ToggleListener {
        override fun onToggle(enabled: Boolean) {
            if (enabled) {
                EasyFloat.dismissAll()
            }
        }
    }

    companion object {
        @Volatile
        private var instance: FloatingWindowManager? = null

        /**
         * Double-checked locking: the volatile read avoids the lock once an instance exists, and
         * the second check inside the lock stops two threads from each creating one.
         */
        fun getOrCreateInstance(): FloatingWindowManager =
            instance ?: synchronized(this) {
                instance ?: FloatingWindowManager().also { instance = it }
            }

        /**
         * Overlay permission allows a window that persists across activities; without it the
         * window is limited to the current activity.
         */
        fun getShowPattern(): ShowPattern {
            val app = AppContext.getApplication()
            return if (OverlayPermission.hasPermission(app)) ShowPattern.ALL_TIME
            else ShowPattern.CURRENT_ACTIVITY
        }
    }

    private fun registerListeners() {
        if (activityCallbacks == null) {
            activityCallbacks = object : ActivityCallbacksAdapter() {
                override fun onActivityResumed(activity: Activity) {
                    if (!showing) return
                    widget ?: return
                    // Cancelling the earlier post means only the latest resume re-shows the
                    // window, even when several resumes happen within 200 ms.
                    pendingRunnable?.let { handler.removeCallbacks(it) }
                    savePosition()
                    // Re-attach the float to the newly resumed activity after a short delay
                    val runnable = Runnable { showAfterResume() }
                    pendingRunnable = runnable
                    handler.postDelayed(runnable, 200)
                }

                // A pause before the 200 ms delay ends drops the re-show, so the window is not
                // attached to an activity that is leaving.
                override fun onActivityPaused(activity: Activity) {
                    pendingRunnable?.let {
                        handler.removeCallbacks(it)
                        pendingRunnable = null
                    }
                }
            }
            // The null check above makes registration happen at most once until
            // unregisterListeners clears the field.
            ActivityTracker2.getInstance().addLifecycleObserver(activityCallbacks!!)
        }
        if (foldListener == null) {
            foldListener = FoldStateListener()
            FoldScreenManager.addListener(foldListener!!)
        }
    }

    private fun unregisterListeners() {
        activityCallbacks?.let { ActivityTracker2.getInstance().removeLifecycleObserver(it) }
        activityCallbacks = null
        foldListener?.let { FoldScreenManager.removeListener(it) }
        foldListener = null
    }

    /**
     * Clearing pendingRunnable first marks the post as consumed. The widget is detached from its
     * old parent before show because a View can have only one parent.
     */
    private fun showAfterResume() {
        pendingRunnable = null
        if (!showing) return
        val w = widget ?: return
        try {
            EasyFloat.dismissAll()
        } catch (e: Exception) {
        }
        ViewUtils.removeFromParent(w)
        show(w)
    }

    /**
     * If the window already exists in persistent mode, it is simply unhidden. In per-activity mode
     * it is rebuilt: the position is saved, the window dismissed and the widget detached, then
     * created again on the current activity.
     */
    fun show(widget: AudioFloatingWidget) {
        this.widget = widget
        val easyFloat = EasyFloat
        if (easyFloat.getFloatView("audio_floating_widget") != null) {
            if (getShowPattern() == ShowPattern.ALL_TIME) {
                easyFloat.show("audio_floating_widget")
                showing = true
                return
            }
            savePosition()
            try {
                easyFloat.dismissAll()
            } catch (e: Exception) {
            }
            ViewUtils.removeFromParent(widget)
        }

        val pattern = getShowPattern()
        // Listeners are needed only in per-activity mode; in persistent mode they are removed, so
        // a permission change between calls switches the behavior.
        if (pattern == ShowPattern.CURRENT_ACTIVITY) registerListeners() else unregisterListeners()

        EasyFloat.with(AppContext.getApplication())
                .setLayout(widget)
                .setShowPattern(pattern)
                .setSidePattern(SidePattern.RESULT_HORIZONTAL)
                .setFloatTag("audio_floating_widget")
                .setDragEnable(true)
                .setHasEditText(false)
                .setGravity(Gravity.END or Gravity.CENTER_VERTICAL, 0, 0)
                .setLayoutChangedGravity(Gravity.END)
                .setBorder(0, 0, getScreenWidth(), getScreenHeight())
                .setMatchSize(false, false)
                .setFloatAnimator(if (showing) null else WidgetStyle()).setFloatCallbacks {
                    onResult { _, _, _ -> }
                    onDrag { _, _ ->
                        widget.updateBackground(true)
                    }
                    // Saving on drag end is what lets the next rebuild restore the position the
                    // user dragged to.
                    onDragEnd { view ->
                        rememberPosition(view)
                        widget.updateBackground(false)
                    }
                }
                .also {
                    val location = savedPosition
                    if (location != null) {
                        it.setLocation(location[0], location[1])
                    }
                }.show()
        showing = true
    }

    /**
     * The view is kept and only hidden; if hiding throws, showing stays true.
     */
    fun hide() {
        try {
            EasyFloat.hide("audio_floating_widget")
            showing = false
        } catch (e: Exception) {
            Logger3.error("AudioFloatingWindowManager hide error: $e")
        }
    }

    /**
     * Dismissing and cancelling the pending re-show before unregistering keeps a queued runnable
     * from re-showing the widget after teardown.
     */
    fun destroy() {
        try {
            dismiss()
            pendingRunnable?.let { handler.removeCallbacks(it) }
            pendingRunnable = null
            unregisterListeners()
            widget = null
            savedPosition = null
            showing = false
            // The next getOrCreateInstance call builds a fresh manager.
            instance = null
        } catch (e: Exception) {
            Logger3.error("AudioFloatingWindowManager destroy error: $e")
        }
    }

    fun dismiss() {
        try {
            val easyFloat = EasyFloat
            // The widget is detached from its parent before dismissing, so it can be attached
            // again later.
            easyFloat.getFloatView("audio_floating_widget")?.let { ViewUtils.removeFromParent(it) }
            easyFloat.dismiss("audio_floating_widget")
            showing = false
        } catch (e: Exception) {
            Logger3.error("AudioFloatingWindowManager dismiss error: $e")
        }
    }

    /**
     * Prefers the on-screen location and falls back to computing it from the window params when
     * that location is not usable.
     */
    fun getScreenLocation(): IntArray? {
        val view = EasyFloat.getFloatView("audio_floating_widget") ?: return null
        return try {
            readScreenLocation(view) ?: computeLayoutPosition(view)
        } catch (e: Exception) {
            Logger3.error("AudioFloatingWindowManager getScreenLocation error: $e")
            null
        }
    }

    /**
     * Window params give gravity-relative offsets; other views fall back to the on-screen
     * location, which is stored only when its y is positive.
     */
    private fun savePosition() {
        val view = EasyFloat.getFloatView("audio_floating_widget") ?: return
        val lp = view.layoutParams
        if (lp is WindowManager.LayoutParams) {
            val buf = savedPosition ?: IntArray(2).also { savedPosition = it }
            buf[0] = lp.x
            buf[1] = lp.y
        } else {
            val tmp = IntArray(2)
            view.getLocationOnScreen(tmp)
            if (tmp[1] > 0) {
                val buf = savedPosition ?: IntArray(2).also { savedPosition = it }
                buf[0] = tmp[0]
                buf[1] = tmp[1]
            }
        }
    }

    private fun rememberPosition(view: View) {
        val lp = view.layoutParams as? WindowManager.LayoutParams ?: return
        // Negative offsets are ignored, so the last non-negative position is kept.
        if (lp.x < 0 || lp.y < 0) return
        val buf = savedPosition ?: IntArray(2).also { savedPosition = it }
        buf[0] = lp.x
        buf[1] = lp.y
    }

    // Converts gravity-relative window offsets into absolute screen coordinates
    private fun computeLayoutPosition(view: View): IntArray? {
        // Example: END gravity, screen width 1080, view width 200, lp.x 40 gives 1080-40-200 =
        // 840. CENTER_VERTICAL, screen height 2400, view height 300, lp.y 100 gives
        // (2400-300)/2+100 = 1150.
        val lp = view.layoutParams as? WindowManager.LayoutParams ?: return null
        val dm = AppContext.getApplication().resources.displayMetrics
        val h = when (lp.gravity and Gravity.HORIZONTAL_GRAVITY_MASK) {
            Gravity.CENTER_HORIZONTAL ->
                (dm.widthPixels - view.width) / 2 + lp.x
            Gravity.RIGHT, Gravity.END ->
                dm.widthPixels - lp.x - view.width
            else -> lp.x
        }
        val v = when (lp.gravity and Gravity.VERTICAL_GRAVITY_MASK) {
            Gravity.CENTER_VERTICAL ->
                (dm.heightPixels - view.height) / 2 + lp.y
            Gravity.BOTTOM ->
                dm.heightPixels - lp.y - view.height
            else -> lp.y
        }
        return intArrayOf(h, v)
    }

    /**
     * A y of zero or less is treated as unusable and returns null, which sends the caller to
     * computeLayoutPosition.
     */
    private fun readScreenLocation(view: View): IntArray? {
        val tmp = IntArray(2)
        view.getLocationOnScreen(tmp)
        return if (tmp[1] > 0) tmp else null
    }

    /**
     * Together with getScreenWidth, it sets the drag border passed to setBorder in show.
     */
    private fun getScreenHeight(): Int {
        val dm = AppContext.getApplication().resources.displayMetrics
        return dm.heightPixels
    }

    private fun getScreenWidth(): Int {
        val dm = AppContext.getApplication().resources.displayMetrics
        return dm.widthPixels
    }
}
