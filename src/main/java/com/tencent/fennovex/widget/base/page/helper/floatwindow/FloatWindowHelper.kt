/*
 * Decides when a hosted page turns into a floating window and when it comes back. When the page
 * stops, it floats the page through FloatWindowCore if the provider reports playing and the flag
 * allows push or pop, and it keeps the returned tag. When the page resumes, that tag is unfloated
 * and cleared. The tag is shared state: coroutines in onPageStop and setCustomFloatViewProvider
 * write it, while onPageResume and clearTag clear it. setFloatFlag also adds or removes a
 * foreground observer that asks for overlay permission, waiting at least 12 hours after each
 * denial.
 */
package com.tencent.fennovex.widget.base.page.helper.floatwindow

import android.content.Context
import android.os.Bundle
import app.system.ResultCallback
import app.common2.AppContext
import coroutine.AppCoroutineScope
import app.navigation2.StackTransition as FloatFlag
import app.navigation2.Player as FloatViewProvider
import kotlinx.coroutines.launch
import app.lifecycle2.ActivityTracker2 as ActivityTracker
import app.lifecycle2.ForegroundObserver
import log.Logger
import page.PageHost
import permission.OverlayPermissions
import storage.ResultFactory

class FloatWindowHelper(var pageContainer: PageHost) {

    /**
     * Non-null only while this page is floated; it is the key used to unfloat it.
     */
    private var tag: String? = null
    private var customFloatViewProvider: FloatViewProvider? = null
    private var floatFlag = FloatFlag.getDefault()
    private val permissionListener = FloatPermissionListener()

    fun onPageCreate() {
    }

    fun onPageResume(context: Context) {
        Logger.log("floatWindow, activity onResume:${pageContainer.pageActivity.hashCode()}, tag: $tag")
        tag?.let {
            FloatWindowCore.unfloat(it)
            tag = null
        }
    }

    private fun registerPermissionListener() {
        val context = AppContext.getApplication()
        // The observer is added only while overlay permission is missing.
        if(!OverlayPermissions.canDrawOverlays(context)) {
            ActivityTracker.getInstance().addForegroundObserver(permissionListener)
        }
    }

    private fun unregisterPermissionListener() {
        ActivityTracker.getInstance().removeForegroundObserver(permissionListener)
    }

    /**
     * Runs in a coroutine, so the tag is set after this call returns. A null provider counts as
     * not playing and floats nothing. Past that check, a flag that is both push and pop always
     * floats. A push-only flag floats only when the activity is not finishing, for example when it
     * is covered. A pop-only flag floats only when the activity is finishing.
     */
    fun onPageStop(context: Context, bundle: Bundle) {
        AppCoroutineScope.getScope().launch {
            val isPlaying = customFloatViewProvider?.isPlaying() ?: false
            if (!(isPlaying && floatFlag.isPushOrPop())) {
                Logger.log("floatWindow, activity onStop 2:${pageContainer.pageActivity.hashCode()}, tag: $tag, isPlaying: $isPlaying")
                return@launch
            }
            val isFinishing = pageContainer.pageActivity.isFinishing
            if (floatFlag.isPush() && floatFlag.isPop()) {
                tag = FloatWindowCore.float(pageContainer, bundle)
            } else if (floatFlag.isPush() && !isFinishing) {
                tag = FloatWindowCore.float(pageContainer, bundle)
            } else if (floatFlag.isPop() && isFinishing) {
                tag = FloatWindowCore.float(pageContainer, bundle)
            }
            Logger.log("floatWindow, activity onStop:${pageContainer.pageActivity.hashCode()}, tag: $tag, isPlaying: $isPlaying")
        }
    }

    fun clearTag(isClear: Boolean) {
        tag = null
    }

    fun setCustomFloatViewProvider(value: FloatViewProvider) {
        AppCoroutineScope.getScope().launch {
            Logger.log("setCustomFloatViewProvider")
            customFloatViewProvider = value
            // If the page is already floated, it is unfloated and floated again with an empty
            // Bundle, so the new provider takes effect.
            tag?.let {
                Logger.log("setCustomFloatViewProvider refloat")
                FloatWindowCore.unfloat(it, false)
                tag = FloatWindowCore.float(pageContainer, Bundle())
            }
        }
    }

    fun setFloatEnabled(enabled: Boolean) {
        FloatWindowCore.unfloatAll(enabled)
    }

    fun setFloatFlag(flag: FloatFlag) {
        floatFlag = flag
        // Permission is only needed for flags that can float the page.
        if (flag.isPushOrPop()) {
            registerPermissionListener()
        } else {
            unregisterPermissionListener()
        }
    }

    fun detachPermissionListener() {
        unregisterPermissionListener()
    }

    fun getOrCreateFloatViewProvider(): FloatViewProvider {
        if (customFloatViewProvider == null) {
            // Created lazily from customRoot and kept, so later calls return the same provider.
            customFloatViewProvider = FloatWindowCore.StaticFloatViewProvider(pageContainer.customRoot)
        }
        return customFloatViewProvider!!
    }

    fun getFloatFlag(): FloatFlag {
        return floatFlag
    }

    class FloatPermissionListener : ForegroundObserver {

        override fun onBecomeForeground() {
            // With nothing stored the default is 0, so the first foreground always passes the
            // interval check.
            val hintTime = ResultFactory.getStorage().getLong(FLOAT_WINDOW_PERMISSIONS_HINT, 0)
            val currentTime = System.currentTimeMillis()
            // For example, after a denial at time T, returning to the foreground at T+6h returns
            // here, while doing so at T+13h asks again.
            if (currentTime - hintTime < REQUEST_INTERVAL) return

            val context = AppContext.getApplication()
            if (!OverlayPermissions.canDrawOverlays(context)) {
                // With no top activity there is nothing to show the request from, so it waits for
                // the next foreground.
                val activity = ActivityTracker.getInstance().topActivity ?: return
                FloatWindowCore.requestOverlayPermission(activity, PermissionResultCallback())
            }
        }

        override fun onBecomeBackground() {
        }

        class PermissionResultCallback : ResultCallback<Any?> {

            override fun onResult(isGranted: Boolean, removeCallback: Int, permission: String?, requestCode: Any?) {
                // Only a denial records the time; a grant leaves the stored value as it was.
                if (!isGranted) {
                    ResultFactory.getStorage().putLong(FLOAT_WINDOW_PERMISSIONS_HINT, System.currentTimeMillis())
                }
            }

        }
    }

    companion object {
        private const val FLOAT_WINDOW_PERMISSIONS_HINT = "FloatWindowPermissionsHint"
        // 12 hours in milliseconds
        private const val REQUEST_INTERVAL = 12 * 60 * 60 * 1000L
    }

}
