/*
 * Reports whether a widget pin request took effect by checking the widget host again after a
 * delay. pinWidget records the caller's callback and schedules a PinChecker on the main-thread
 * executor. scheduleCheck cancels any earlier checker, so only one check is pending at a time. The
 * checker snapshots the provider's widget ids when it is created, waits until a usable activity is
 * on top, then compares and reports a code and message once.
 */
package widget

import android.appwidget.AppWidgetManager
import android.content.ComponentName
import app.common2.AppContext
import app.lifecycle2.ActivityTracker2
import app.system.MainThreadExecutor
import callback.ResultCallback2
import com.tencent.fennovex.widgetframework_impl.base.UnBusinessEnhanceActivity
import java.lang.ref.WeakReference

object WidgetPinner {
    /**
     * Delay before the first check; the checker reuses its own delay for every retry.
     */
    private val delayMs = 1000L

    private var pendingChecker: PinChecker? = null
    /**
     * Weak reference used to deliver the result; pendingCallback holds the same object strongly
     * until then.
     */
    private var callbackRef: WeakReference<ResultCallback2?>? = null
    /** Keeps the pending request's callback alive until its result: callers (the bridge) hold no other reference to it. */
    private var pendingCallback: ResultCallback2? = null

    private val callback get() = callbackRef

    private fun setPendingChecker(checker: PinChecker?) {
        pendingChecker = checker
    }

    fun pinWidget(widgetProvider: Class<*>, callback: ResultCallback2?) {
        // A newer request replaces the callback of an older one, which then never receives a
        // result.
        callbackRef?.clear()
        callbackRef = WeakReference(callback)
        pendingCallback = callback
        scheduleCheck(widgetProvider, delayMs)
    }

    fun scheduleCheck(widgetProvider: Class<*>, delay: Long, widgetId: Int? = null) {
        MainThreadExecutor.cancel(pendingChecker)
        pendingChecker = PinChecker(widgetProvider, widgetId, delay)
        MainThreadExecutor.postDelayed(pendingChecker, delay)
    }

    private class PinChecker(
        private val widgetClass: Class<*>,
        private val widgetId: Int?,
        private val timeoutMs: Long
    ) : Runnable {
        /**
         * Taken when the checker is constructed, at scheduling time and before the delay, so ids
         * added while waiting count as new.
         */
        private val initialWidgetIds: IntArray = AppWidgetManager.getInstance(AppContext.application)
            .getAppWidgetIds(ComponentName(AppContext.application, widgetClass))

        override fun run() {
            val activeActivity = ActivityTracker2.instance.topActivity
            if (activeActivity == null) {
                // With no activity on top, or with a paused UnBusinessEnhanceActivity on top, the
                // check is postponed by the same delay again, with no limit on retries.
                MainThreadExecutor.postDelayed(this, timeoutMs)
                return
            }

            if (activeActivity is UnBusinessEnhanceActivity && activeActivity.isPaused) {
                MainThreadExecutor.postDelayed(this, timeoutMs)
                return
            }

            // Removes any other queued run of this checker and clears pendingChecker before the
            // result is computed, so the result is reported once.
            MainThreadExecutor.cancel(this)
            setPendingChecker(null)

            val appWidgetManager = AppWidgetManager.getInstance(activeActivity)
            // With a widgetId, success means the host knows that id, otherwise -9. Without one,
            // success means the provider now has more ids. For example, 2 before and 3 now gives
            // 0, while still 2 gives -7.
            val (code, msg) = if (widgetId != null) {
                val appWidgetInfo = appWidgetManager.getAppWidgetInfo(widgetId)
                if (appWidgetInfo != null) {
                    0 to "success"
                } else {
                    -9 to "unknown error"
                }
            } else {
                val newWidgetIds = appWidgetManager.getAppWidgetIds(ComponentName(activeActivity, widgetClass))
                if (newWidgetIds.size > initialWidgetIds.size) {
                    0 to "success"
                } else {
                    -7 to "timeout"
                }
            }

            // The callback is read from the shared field at run time, so it is whichever callback
            // pinWidget stored last.
            callback?.get()?.invoke(code, msg)
            callback?.clear()
            pendingCallback = null
        }
    }
}
