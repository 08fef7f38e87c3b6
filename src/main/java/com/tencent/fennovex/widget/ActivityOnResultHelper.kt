package com.tencent.fennovex.widget

import android.app.Activity
import android.content.Intent
import com.tencent.fennovex.sdk_impl.bridge.ActivityResultListener as OnActivityResultListener
import logging.Logger3
import java.util.LinkedHashMap

/**
 * Listeners are keyed by the key's hashCode, not the key itself. Each key holds one pending
 * listener, and registering again under the same hash replaces the earlier one.
 */
object ActivityOnResultHelper {
    private val listeners = LinkedHashMap<Int, OnActivityResultListener>()

    /**
     * Should call in [Activity.onActivityResult]
     *
     * @param activity back to activity instance
     * @param requestCode same meaning of [Activity.startActivityForResult]
     * @param resultCode same meaning of [Activity.startActivityForResult]
     * @param intent same meaning of [Activity.startActivityForResult]
     */
    @JvmStatic
    fun dispatchActivityResult(
        activity: Activity,
        requestCode: Int,
        resultCode: Int,
        intent: Intent?
    ) {
        val hash = activity.hashCode()
        Logger3.info("activity: $activity hashCode: [$hash] resultMap: $listeners")
        // Removed before invoking, so a listener fires at most once. Any result for this activity
        // consumes it, whatever the requestCode.
        val listener = listeners.remove(hash)
        Logger3.info("onActivityResult() listener: $listener")
        listener?.onActivityResult(requestCode, resultCode, intent)
    }

    /**
     * When activity is destroyed and dont want received any call in this, should call this.
     *
     * @param key delete the key you used for start a new activity.
     */
    @JvmStatic
    fun unregister(key: Any) {
        // Only the hash is used, so pass the same object that was used at registration.
        val hash = key.hashCode()
        listeners.remove(hash)
        Logger3.info("remove: $key hashCode: $hash resultMap: $listeners")
    }

    /**
     * Runs the action, then registers the listener under the hash of the key.
     *
     * @param key the key to this result, usually it should be a Activity maybe.
     * @param onActivityResultListener listener to receive result callback.
     * @param action the action that starts the new activity.
     */
    @JvmStatic
    fun runAndRegister(key: Any, onActivityResultListener: OnActivityResultListener, action: () -> Unit) {
        // The action runs first. If it throws, no listener is registered.
        action()

        listeners[key.hashCode()] = onActivityResultListener
    }

    /**
     * Delegate for [Activity.startActivityForResult] with a callback.
     *
     * @param activity which to startActivityForResult through it
     * @param intent the same param as [Activity.startActivityForResult]
     * @param requestCode the same param as [Activity.startActivityForResult]
     * @param onActivityResultListener listener to receive result callback.
     */
    @JvmStatic
    fun startActivityForResult(
        activity: Activity,
        intent: Intent,
        requestCode: Int,
        onActivityResultListener: OnActivityResultListener
    ) {
        Logger3.info("activity: $activity resultMap: $listeners")

        runAndRegister(activity, onActivityResultListener) {
            activity.startActivityForResult(intent, requestCode)
        }
    }
}
