/*
 * Base class for loading-scene UIs, with no-op hooks that subclasses override. Its final methods
 * map download events onto those hooks: start calls onStart, a successful finish hides
 * non-immediately, and a failed finish or onFailed hides immediately.
 */
package com.tencent.fennovex.wxmininprogram.loading

import android.os.Handler
import android.os.Looper

open class SceneAdaptor {

    /**
     * Main-looper Handler, created lazily on the first getHandler call so subclasses can post UI
     * work to the main thread.
     */
    private val mainHandler by lazy {
        Handler(Looper.getMainLooper())
    }

    /**
     * 设置loading的可见性
     */
    open fun setVisible(isVisible: Boolean) {}

    protected fun getHandler(): Handler {
        return mainHandler
    }

    open fun isLoading(): Boolean {
        return false
    }

    open fun showMessage(message: String) {

    }

    open fun reset() {

    }

    /** Hooks of the loading scenes that the launch flow drives (see WXMiniprogramService). */
    open fun isShowing(): Boolean {
        return false
    }

    open fun onStart() {}

    open fun onProgress(loaded: Int, total: Int) {}

    open fun onMessage(message: String) {}

    open fun hide(immediate: Boolean) {}

    fun onDownloadStart() {
        onStart()
    }

    fun onDownloadFinished(success: Boolean) {
        hide(!success)
    }

    /**
     * Shows the message first, then hides at once.
     */
    fun onFailed(message: String) {
        onMessage(message)
        hide(true)
    }
}
