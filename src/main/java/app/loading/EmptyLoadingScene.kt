/*
 * Provides a scene that never reports loading and ignores visibility changes and reset; it only
 * shows messages as toasts through ToastHelper.
 */
package app.loading

import com.tencent.fennovex.wxmininprogram.loading.SceneAdaptor
import app.toast.ToastHelper

class EmptyLoadingScene: SceneAdaptor() {

    override fun setVisible(visible: Boolean) {
    }

    override fun isLoading(): Boolean {
        return false
    }

    override fun showMessage(message: String) {
        ToastHelper.showText(message)
    }

    override fun reset() {

    }

    companion object
}
