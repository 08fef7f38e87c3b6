/*
 * Per-activity controller for a float window. On stop it may store a tag from
 * FloatWindowCore.createTag, depending on whether the provider is playing and on the flag's keep
 * and restore options; the next resume dismisses the float for that tag and clears it. Replacing
 * the view provider while a tag is held re-creates the float on the main looper. A permanent flag
 * registers a foreground observer that asks for float-window permission each time the app comes to
 * the foreground, unless the process is excluded or a request failed within the last 12 hours.
 */
package com.tencent.fennovex.widget_impl.base.page.helper.floatwindow

import android.content.Context
import android.os.Handler
import android.os.Looper
import app.lifecycle.ActivityTracker
import app.lifecycle.ForegroundListener
import app.common2.AppContext
import app.config.ConfigCenter
import com.tencent.fennovex.widget_impl.base.page.BaseActivity
import process.ProcessChecker
import log.Logger
import floatview.FloatViewProvider
import floatview.FloatWindowFlag
import app.system.ResultCallback

class FloatWindowManager(private var activity: BaseActivity) {

    companion object

    /**
     * One shared observer instance, so removeForegroundObserver receives the same object that was
     * added; release also removes it.
     */
    private val permissionListener = FloatWindowPermissionChecker()
    private var floatViewProvider: FloatViewProvider? = null

    /**
     * Stays FloatWindowFlag.create() until updateFlag replaces it, and onActivityStop reads it.
     */
    private var flag: FloatWindowFlag = FloatWindowFlag.create()

    private fun addPermissionListener() {
        val application = AppContext.getApplication()
        // Excluded processes never register the observer, and onForeground repeats this check each
        // time it runs.
        if (ProcessChecker.isExcludedProcess(application)) {
            return
        }
        ActivityTracker.getInstance().addForegroundObserver(permissionListener)
    }

    private fun removePermissionListener() {
        ActivityTracker.getInstance().removeForegroundObserver(permissionListener)
    }

    /**
     * Set on stop. A non-null value means a float is outstanding for this activity until the next
     * resume or clearTag.
     */
    private var tag: String? = null

    /**
     * Dismisses the current float with byUser false, then takes a fresh tag for this activity.
     */
    private fun refloat() {
        Logger.log("Danny setCustomFloatViewProvider refloat")
        FloatWindowCore.dismissFloat(tag!!, byUser = false)
        tag = FloatWindowCore.createTag(activity)
    }

    /**
     * When no provider has been set, builds a default provider over the activity's custom root the
     * first time it is requested.
     */
    fun getFloatViewProvider(): FloatViewProvider {
        if (floatViewProvider == null) {
            floatViewProvider = FloatWindowCore.DefaultFloatViewProvider(activity.getCustomRoot())
        }
        return floatViewProvider!!
    }

    fun onActivityResume(context: Context) {
        Logger.debug("Danny floatWindow, activity onResume:${activity.hashCode()}, tag: $tag")
        tag?.let {
            FloatWindowCore.dismissFloat(it)
            tag = null
        }
    }

    fun onActivityStop(context: Context) {
        // Without a provider, isPlaying counts as false, so the method returns early and no tag is
        // created.
        val isPlaying: Boolean = floatViewProvider?.isPlaying() ?: false
        if (!isPlaying || !flag.isPermanent()) {
            Logger.debug("Danny floatWindow, activity onStop 2:${activity.hashCode()}, tag: $tag, isPlaying: $isPlaying")
            return
        }
        val finishing = activity.isFinishing()
        // Worked cases: with keep-on-stop set and restore-on-back unset, a stop that is not
        // finishing creates a tag but a finishing stop does not. With only restore-on-back set,
        // the reverse holds. With both set, either kind of stop creates a tag.
        if (flag.isKeepOnStop() && flag.isRestoreOnBack()) {
            tag = FloatWindowCore.createTag(activity)
        } else if (flag.isKeepOnStop() && !finishing) {
            tag = FloatWindowCore.createTag(activity)
        } else if (flag.isRestoreOnBack() && finishing) {
            tag = FloatWindowCore.createTag(activity)
        }
        Logger.debug("Danny floatWindow, activity onStop:${activity.hashCode()}, tag: $tag, isPlaying: $isPlaying")
    }

    fun setFloatViewProvider(value: FloatViewProvider) {
        Logger.log("Danny setCustomFloatViewProvider")
        floatViewProvider = value
        tag?.let {
            // Posting to the main looper runs refloat after this call returns, even when the
            // caller is already on the main thread.
            Handler(Looper.getMainLooper()).post {
                refloat()
            }
        }
    }

    fun updateFlag(flag: FloatWindowFlag) {
        this.flag = flag
        // A flag that is not permanent removes the observer whether or not it was ever added.
        if (this.flag.isPermanent()) {
            addPermissionListener()
        } else {
            removePermissionListener()
        }
    }

    fun setVisible(visible: Boolean) {
        FloatWindowCore.setVisible(visible)
    }

    fun getFlag(): FloatWindowFlag {
        return flag
    }

    fun release() {
        removePermissionListener()
    }

    fun onDestroy() {
    }

    /**
     * Drops the tag without dismissing its float, so the next resume has nothing to dismiss.
     */
    fun clearTag(resetTag: Boolean) {
        tag = null
    }

    private class FloatWindowPermissionChecker : ForegroundListener {
        override fun onForeground() {
            val lastRequest = ConfigCenter.getKv(null).getLong2("FloatWindowPermissionsHint", 0)
            // 1000 * 3600 * 12 = 43,200,000 ms, which is 12 hours. When no time has been stored,
            // the default of 0 lets the check pass.
            if (System.currentTimeMillis() - lastRequest < 1000 * 3600 * 12) {
                return
            }
            val application = AppContext.getApplication()
            if (ProcessChecker.isExcludedProcess(application)) {
                return
            }
            val activity = ActivityTracker.getInstance().currentActivity()
            FloatWindowCore.requestPermission(activity, PermissionRequestCallback())
        }

        override fun onBackground() {
        }

        private class PermissionRequestCallback : ResultCallback<Int> {
            override fun onResult(success: Boolean, code: Int, message: String?, data: Int?) {
                // Only failed requests record the time, so a failure suppresses the prompt for 12
                // hours, while a success sets no such wait.
                if (!success) {
                    ConfigCenter.getKv(null).putLong2(
                        "FloatWindowPermissionsHint",
                        System.currentTimeMillis()
                    )
                }
            }
        }
    }
}
