/*
 * Reports screen captures on Android 14 and later through the platform screen capture callback,
 * which is registered on each activity when it starts and removed when it stops. onMessage stores
 * the consumer and subscribes to lifecycle events once. Each capture is delivered on the main
 * thread, then a coroutine looks up the latest screenshot and hands it on.
 */
package com.tencent.fennovex.business.snapshot.observers

import android.app.Activity
import android.app.Application
import android.graphics.Bitmap
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import androidx.annotation.RequiresApi
import app.common2.AppContext
import app.event.MessageListener
import app.lifecycle2.ActivityTracker2 as ActivityTracker
import com.tencent.fennovex.business.snapshot.SnapshotPicFinder
import kotlinx.coroutines.launch
import log.Logger
import coroutine.AppCoroutineScope

/**
 * 通过监听ScreenCapture回调判断是否有截屏
 */
@RequiresApi(Build.VERSION_CODES.UPSIDE_DOWN_CAKE)
class SnapshotObserverByApiDelegate: MessageListener, Application.ActivityLifecycleCallbacks {
    /**
     * Set to null by onClose, after which onScreenCaptured drops every capture.
     */
    private var callback: ((Bitmap?, Boolean) -> Unit)? = null

    /**
     * Keeps the lifecycle subscription from being added twice when onMessage runs repeatedly.
     */
    private var observerAdded = false

    /**
     * A single shared instance, so the object registered in onActivityStarted is the same one
     * unregistered in onActivityStopped.
     */
    @RequiresApi(Build.VERSION_CODES.UPSIDE_DOWN_CAKE)
    private val screenCaptureCallback = Activity.ScreenCaptureCallback {
        onScreenCaptured()
    }

    val handler: Handler by lazy {
        Handler(Looper.getMainLooper())
    }

    /**
     * Serves as the Executor for the platform callback, so captures are handled on the main
     * looper.
     */
    private fun postToHandler(command: Runnable) {
        handler.post(command)
    }

    private fun onScreenCaptured() {
        if (callback == null) return
        Logger.info("ScreenCaptureCallback launch...")
        // The bitmap comes from a new lookup, not from the capture event. The flag is true only
        // when a bitmap was found.
        AppCoroutineScope.scope().launch {
            val result = SnapshotPicFinder.getLatestScreenshot(AppContext.getApplication())
            this@SnapshotObserverByApiDelegate.callback?.invoke(result, result != null)
        }
    }

    override fun onMessage(callback: (Bitmap?, Boolean) -> Unit) {
        this.callback = callback
        if (!observerAdded) {
            ActivityTracker.getInstance().addLifecycleObserver(this@SnapshotObserverByApiDelegate)
            observerAdded = true
        }
    }

    override fun onClose() {
        callback = null
    }

    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {

    }

    override fun onActivityStarted(activity: Activity) {
        activity.registerScreenCaptureCallback(this::postToHandler, screenCaptureCallback)
    }

    override fun onActivityResumed(activity: Activity) {
    }

    override fun onActivityPaused(activity: Activity) {
    }

    override fun onActivityStopped(activity: Activity) {
        activity.unregisterScreenCaptureCallback(screenCaptureCallback)
    }

    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {
    }

    override fun onActivityDestroyed(activity: Activity) {

    }

}
