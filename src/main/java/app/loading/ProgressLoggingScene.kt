/*
 * Reports loading with toasts instead of a dialog, and every message is toasted directly. Each
 * instance shows at most one progress toast, throttled by a five-second timestamp that all
 * instances share through the companion.
 */
package app.loading

import com.tencent.fennovex.wxmininprogram.loading.SceneAdaptor
import toast.ToastUtils

/**
 * 资源下载中toast提示
 */
class ProgressLoggingScene : SceneAdaptor() {
    companion object {
        private var lastLogTime = 0L
    }

    private var logged = false

    override fun onProgress(loaded: Int, total: Int) {
        // Because lastLogTime is shared, a new scene stays silent until 5,000 ms have passed since
        // another scene's toast.
        if (!logged && System.currentTimeMillis() - lastLogTime > 5_000) {
            ToastUtils.showMessage("资源加载中，预计等待${estimateSeconds(loaded, total)}秒...")
            lastLogTime = System.currentTimeMillis()
            logged = true
        }
    }

    override fun onMessage(message: String) {
        ToastUtils.showMessage(message)
    }

    override fun hide(immediate: Boolean) {

    }

    override fun onStart() {

    }

    /**
     * Always false, so callers never treat this scene as visible.
     */
    override fun isShowing(): Boolean {
        return false
    }
}
