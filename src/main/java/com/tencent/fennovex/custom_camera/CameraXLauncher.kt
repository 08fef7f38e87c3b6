/*
 * Opens a camera screen for an activity and hands the result back through a callback. The Builder
 * fills a LaunchState that the launcher shares, and start() launches only when an activity was
 * given. The launcher asks for camera permission and, only if it is granted, finds or adds a
 * tagged full-screen host view. It then adds CameraXFragment to the back stack, using the
 * configured CameraConfig or a two-mode default. A capture is processed off the main thread under
 * a loading dialog; a cancel reports only an index; both then pop the fragment.
 */
package com.tencent.fennovex.custom_camera

import android.app.Activity
import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.Toast
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager
import com.tencent.fennovex.widget.widget.permission.LCTPermission
import com.tencent.fennovex.widgetframework_impl.dialog.KLoading
import coroutine.AppCoroutineScope
import app.res2.ImageProcessor
import java.util.concurrent.ConcurrentHashMap
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import app.permission.PermissionConfig

class CameraXLauncher private constructor(
    private val activity: FragmentActivity?,
    private val fragment: Fragment?,
    private val state: LaunchState
) {
    /**
     * The Builder and the launcher it creates hold the same instance, so values set before start()
     * are the ones launch() reads.
     */
    class LaunchState {
        var containerId: Int = -1
            private set
        var callback: ((Map<String, Any?>) -> Unit)? = null
        var config: CameraConfig? = null
    }

    companion object {
        private val launchers = ConcurrentHashMap<Any, Any>()
        /**
         * Lets ensureContainerId find a host layout added by an earlier launch and reuse it
         * instead of adding another.
         */
        private const val CONTAINER_TAG = "CameraXLauncherContainer"

        fun builder(activity: FragmentActivity): Builder = Builder(activity)
    }

    class Builder(private val activity: FragmentActivity?) {
        private val state = LaunchState()

        fun setCallback(callback: (Map<String, Any?>) -> Unit): Builder {
            state.callback = callback
            return this
        }

        fun setConfig(config: CameraConfig): Builder {
            state.config = config
            return this
        }

        /**
         * The builder always passes a null fragment, so launch() takes its context and
         * FragmentManager from the activity; with a null activity nothing happens.
         */
        fun start() {
            if (activity != null) {
                CameraXLauncher(activity, null, state).launch()
            }
        }
    }

    private fun requestPermissionThen(context: Context, action: () -> Unit) {
        val permission = LCTPermission()
        // The action only runs from onPermissionResult, so everything after the permission request
        // waits for the user's answer.
        permission.requestWithDesc(
            context,
            listOf(PermissionConfig.cameraPermission),
            PermissionConfig.cameraRationale
        ) { permissions, all ->
            onPermissionResult(action, context, permissions, all)
        }
    }

    private fun onPermissionResult(
        action: () -> Unit,
        context: Context,
        permissions: List<*>,
        all: Boolean
    ) {
        // Unless every requested permission is granted, the action is dropped after a short toast
        // and the callback is never invoked.
        if (all) {
            action.invoke()
        } else {
            Toast.makeText(context, "权限未授予", Toast.LENGTH_SHORT).show()
        }
    }

    // Adds a full-screen container to the activity's content view to host the camera fragment.
    private fun ensureContainerId(context: Context): Int {
        if (state.containerId != -1) {
            return state.containerId
        }
        val activityC = context as? Activity
        val contentView = activityC?.window
            ?.decorView
            ?.findViewById<ViewGroup>(android.R.id.content)
        // A container left by an earlier launch is reused by its id, so repeated launches share
        // one host view.
        contentView?.findViewWithTag<View>(CONTAINER_TAG)?.let {
            return it.id
        }
        val newId = View.generateViewId()
        // When the context is not an Activity or the content view is missing, no layout is added,
        // yet newId is still returned.
        contentView?.let {
            val layout = FrameLayout(context)
            layout.id = newId
            layout.tag = CONTAINER_TAG
            layout.layoutParams = ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
            )
            it.addView(layout)
        }
        return newId
    }

    private fun launch() {
        // Prefers the activity and falls back to the fragment; if both are null, launch returns
        // silently.
        val context = activity ?: fragment?.requireContext() ?: return
        val fm = activity?.supportFragmentManager ?: fragment?.childFragmentManager ?: return
        requestPermissionThen(context) {
            // The container is resolved inside the grant callback, so no view is added when
            // permission is refused.
            val containerId = ensureContainerId(context)
            AppCoroutineScope.scope().launch {
                val defaultConfig = CameraConfig(
                    defaultIndex = 0,
                    configs = listOf(
                        CameraSetting(
                            identifier = "nugget",
                            tips = "拍摄任意物品 AI分析投资机会",
                            title = "拍照掘金"
                        ),
                        CameraSetting(
                            identifier = "ask",
                            tips = "拍摄金融相关内容来提问",
                            title = "拍照提问"
                        )
                    ),
                    highlightTitleColor = "#2470EB"
                )
                // A config from setConfig replaces the whole default, including its defaultIndex
                // of 0.
                val cfg = state.config ?: defaultConfig
                val fragment = CameraXFragment()
                fragment.config = cfg
                fragment.onResult = { bytes, selectContent ->
                    AppCoroutineScope.scope().launch {
                        val pd = KLoading(context)
                        pd.show()
                        // Image processing runs on Dispatchers.Default. The dialog is shown before
                        // it and dismissed after it, on the scope's own dispatcher.
                        val result = withContext(Dispatchers.Default) {
                            ImageProcessor.processImages(
                                context,
                                bytes,
                                selectContent ?: "",
                                cfg.maxSize
                            )
                        }
                        pd.dismiss()
                        state.callback?.invoke(result)
                        // Flag 1 is POP_BACK_STACK_INCLUSIVE, so the named entry added below is
                        // removed along with anything above it.
                        fm.popBackStack("CameraXFragment", 1)
                    }
                }
                // A cancel skips processing and the dialog, and passes its data under the key
                // "index".
                fragment.onCancel = { data ->
                    state.callback?.invoke(mapOf("index" to data))
                    fm.popBackStack("CameraXFragment", 1)
                }
                // commitAllowingStateLoss does not throw if the activity's state has already been
                // saved, but the transaction may then be lost.
                fm.beginTransaction()
                    .add(containerId, fragment)
                    .addToBackStack("CameraXFragment")
                    .commitAllowingStateLoss()
            }
        }
    }
}
